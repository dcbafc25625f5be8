/*
 * Holds one delivery address as province, city, area, postcode, street detail, contact name and
 * phone strings, plus an int default flag. Setters store their argument as given, null included,
 * and getters return it unchanged, so no format or completeness rule is enforced here.
 */
package com.syvovio.clound.account.model;

public class DeliveryAddr {
    private String lProvince;
    private String lCity;
    private String lArea;
    /**
     * Stored as text rather than a number, so a postcode with leading zeros keeps them.
     */
    private String lPostcode;
    private String addrDetail;
    private String linkmanName;
    private String linkmanTel;
    /**
     * Any int can be stored, since nothing restricts it to 0 and 1, and it reads 0 until set.
     */
    private int isDefault;


    public String getAddrDetail() {
        return addrDetail;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public String getLinkmanTel() {
        return linkmanTel;
    }

    public String getlArea() {
        return lArea;
    }

    public String getlCity() {
        return lCity;
    }

    public String getlPostcode() {
        return lPostcode;
    }

    public String getlProvince() {
        return lProvince;
    }

    public void setAddrDetail(String addr) {
        this.addrDetail = addr;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setLinkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }

    public void setLinkmanTel(String linkmanTel) {
        this.linkmanTel = linkmanTel;
    }

    public void setlArea(String area) {
        this.lArea = area;
    }

    public void setlCity(String city) {
        this.lCity = city;
    }

    public void setlPostcode(String postcode) {
        this.lPostcode = postcode;
    }

    public void setlProvince(String province) {
        this.lProvince = province;
    }
}
