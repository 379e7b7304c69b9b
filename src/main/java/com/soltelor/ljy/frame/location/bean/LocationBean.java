/*
 * Plain serializable holder for a location fix: latitude and longitude as doubles plus region and
 * place text, each with a getter and setter. Being Serializable lets FileCache.save write it,
 * because that cache stores values with ObjectOutputStream.
 */
package com.soltelor.ljy.frame.location.bean;

import java.io.Serializable;

/**
 * 定位结果
 */
public class LocationBean implements Serializable {

    /**
     * Coordinates default to 0.0 and the text fields to null until set.
     */
    private double geoLat;
    private double geoLng;
    private String adCode;
    private String cityName;
    private String cityCode;
    private String poiName;

    public double getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(double geoLat) {
        this.geoLat = geoLat;
    }

    public double getGeoLng() {
        return geoLng;
    }

    public void setGeoLng(double geoLng) {
        this.geoLng = geoLng;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
