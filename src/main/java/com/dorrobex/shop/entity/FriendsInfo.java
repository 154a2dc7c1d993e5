package com.dorrobex.shop.entity;

/**
 * 好友信息.
 */
public class FriendsInfo {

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
