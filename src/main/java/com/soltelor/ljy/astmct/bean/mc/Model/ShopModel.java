package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;

/**
 * Holds a shop's icon URL, name and address as three strings, with plain getters and setters and
 * no checks on their content.
 */
public class ShopModel implements Serializable {
    private String iconUrl;
    private String name;
    private String address;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
