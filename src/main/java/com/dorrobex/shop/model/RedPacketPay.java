package com.dorrobex.shop.model;

import com.google.gson.JsonObject;

/**
 * 发红包结果: the packet id and the charge to pay.
 */
public class RedPacketPay {

    private String red_id;
    private JsonObject ch;

    public String getRed_id() {
        return red_id;
    }

    public JsonObject getCh() {
        return ch;
    }
}
