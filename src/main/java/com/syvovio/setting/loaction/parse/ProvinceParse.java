package com.syvovio.setting.loaction.parse;

import android.content.Context;

import com.syvovio.setting.location.bean.City;
import com.syvovio.setting.location.bean.Province;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the provinces and their cities from two raw JSON lists; a city joins the province whose
 * code is its province_code.
 */
public class ProvinceParse {

	private final List<Province> provinces = new ArrayList<Province>();

	public static ProvinceParse build(Context context, int provinceRes, int cityRes) {
		ProvinceParse parse = new ProvinceParse();
		try {
			JSONArray provinces = new JSONArray(read(context, provinceRes));
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject p = provinces.getJSONObject(i);
				parse.provinces.add(new Province(p.getString("name"), p.getInt("code")));
			}
			JSONArray cities = new JSONArray(read(context, cityRes));
			for (int i = 0; i < cities.length(); i++) {
				JSONObject c = cities.getJSONObject(i);
				City city = new City(c.getString("name"), c.getInt("province_code"), c.getInt("code"),
						c.getInt("unique_code"));
				for (Province province : parse.provinces) {
					if (province.getCode() == city.getProvince_code()) {
						province.getCities().add(city);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parse;
	}

	private static String read(Context context, int res) throws Exception {
		InputStream in = context.getResources().openRawResource(res);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	public List<Province> getProvinces() {
		return provinces;
	}
}
