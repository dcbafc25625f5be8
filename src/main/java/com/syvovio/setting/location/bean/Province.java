package com.syvovio.setting.location.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份的信息：省份名、省份id以及所属城市
 */
public class Province {

	private String name;
	private int code;
	private List<City> cities = new ArrayList<City>();

	public Province(String name, int code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public List<City> getCities() {
		return cities;
	}

	@Override
	public String toString() {
		return name;
	}
}
