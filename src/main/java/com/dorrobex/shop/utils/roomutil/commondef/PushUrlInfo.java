package com.dorrobex.shop.utils.roomutil.commondef;

/**
 * 推流地址 of Live/getPushUrl, and the room created with it by Chat/createRoom.
 */
public class PushUrlInfo {

    private String pushURL;

    public String getPushURL() {
        return pushURL;
    }
}
