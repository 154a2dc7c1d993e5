/*
 * Holds a share's title and description; it has setters only, so these values are written here and
 * not read back.
 */
package com.dorrobex.shop.model;

/**
 * 分享内容 of WebPage, parsed with fastjson.
 */
public class AppShare {

    private String title;
    private String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
