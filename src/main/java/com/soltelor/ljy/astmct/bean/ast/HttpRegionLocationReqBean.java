/*
 * Request body with a city id and a latitude and longitude pair, used to look up communities.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpRegionLocationReqBean implements Serializable {
    private String cityId;
    /**
     * Coordinates travel as strings, so the caller sets their precision and format; the bean does
     * no conversion.
     */
    private String latitude;
    private String longitude;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
