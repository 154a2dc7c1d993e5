/*
 * Plain holder with a getter and setter for each of the four fields. fastjson fills the fields by
 * name, so the field names must match the JSON keys.
 */
package com.dorrobex.shop.bean;

/**
 * 客服信息, parsed with fastjson from the page's set_kefu_info data: shopname, shopEmId, url, icon.
 */
public class KuFuModel {

    private String shopname;
    private String shopEmId;
    private String url;
    private String icon;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopEmId() {
        return shopEmId;
    }

    public void setShopEmId(String shopEmId) {
        this.shopEmId = shopEmId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
