/*
 * Holds the user's current position and the chosen province, city and county. MapUtils writes only
 * latitude and longitude, on each location fix. The ids and names have setters only here.
 */
package com.dorrobex.shop.model;

/**
 * 当前位置: coordinates and the chosen province, city and county.
 */
public class RegionCombination {

    /**
     * Primitive doubles default to 0.0, so before the first fix the coordinates read as 0,0 and
     * not as missing.
     */
    private double latitude;
    private double longitude;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
