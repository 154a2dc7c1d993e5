/*
 * Holds a chat contact's username, nickname and image URL. It has getters only, so the fields can
 * be filled only by reflection, for example by a JSON parser.
 */
package com.dorrobex.shop.model;

/**
 * 环信用户资料.
 */
public class EmContactInfo {

    private String username;
    private String nickname;
    private String imageurl;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImageurl() {
        return imageurl;
    }
}
