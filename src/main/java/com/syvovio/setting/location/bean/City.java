/*
 * Holds one city record: its display name, the id of its province, its own id and a unique code,
 * all set by the constructor and changeable through setters.
 */
package com.syvovio.setting.location.bean;

/**
 *城市的信息
 *包括城市名、省份id、城市id以及城市编码
 */
public class City {
	
    private String name;    //城市名
    private int province_code;  //所属省份id
    private int code;  //城市id
    private int unique_code;  //唯一编码

    public City(String name, int province_code, int code, int unique_code) {
        this.name = name;
        this.province_code = province_code;
        this.code = code;
        this.unique_code = unique_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProvince_code() {
        return province_code;
    }

    public void setProvince_code(int province_code) {
        this.province_code = province_code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getUnique_code() {
        return unique_code;
    }

    public void setUnique_code(int unique_code) {
        this.unique_code = unique_code;
    }

    /**
     * Returns only the name, so list adapters and text views that call toString show the bare city
     * name.
     */
    @Override
    public String toString() {
        return name;
    }
}
