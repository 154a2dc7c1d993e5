/*
 * Holds one red packet grab: its type, the grabber's nickname, the amount and the time. All fields
 * are strings. grab_time suits DateUtil.secondsToDateTime, which multiplies it by 1000.
 */
package com.dorrobex.shop.model;

/**
 * 红包记录. red_type "2" 拼手气红包; grab_time in seconds.
 */
public class UserRedPacket {

    private String red_type;
    private String nickname;
    private String grab_red_money;
    private String grab_time;

    public String getRed_type() {
        return red_type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGrab_red_money() {
        return grab_red_money;
    }

    public String getGrab_time() {
        return grab_time;
    }
}
