/*
 * Holds one region's id and name. It is Serializable so that ProvinceActivity can put the chosen
 * regions straight into result Intent extras.
 */
package com.dorrobex.shop.model;

import java.io.Serializable;

/**
 * 地区 (省/市/县/街道).
 */
public class Region implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
