package com.dorrobex.shop.utils.roomutil.commondef;

/**
 * 直播间成员 of Live/getUserInfo.
 */
public class PlayerInfo {

    private String userID;
    private String userName;
    private String userAvatar;

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
