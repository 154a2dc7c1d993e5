/*
 * Holds update info. version_code is a double, so compare it numerically, and force is an int
 * flag.
 */
package com.dorrobex.shop.model;

/**
 * 版本信息: apk url, version_code, force 1 强制更新.
 */
public class Version {

    private String url;
    private double version_code;
    private int force;

    public String getUrl() {
        return url;
    }

    public double getVersion_code() {
        return version_code;
    }

    public int getForce() {
        return force;
    }
}
