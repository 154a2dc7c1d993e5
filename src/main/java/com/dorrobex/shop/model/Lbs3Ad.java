package com.dorrobex.shop.model;

import java.io.Serializable;

/**
 * 启动广告. go: "1" or "2" opens the ad target.
 */
public class Lbs3Ad implements Serializable {

    private String img;
    private String go;

    public String getImg() {
        return img;
    }

    public String getGo() {
        return go;
    }
}
