/*
 * Read-only prize record with getters only, so it can be filled only by a parser that sets fields
 * by name. Codes, amounts and times are all kept as strings.
 */
package com.dorrobex.shop.bean;

/**
 * 摇一摇中奖记录. has_receive: 1 可领取, 2 已领取; status: 2 待发货, 1 已发货.
 */
public class RecordModel {

    private String id;
    private String product_img;
    private String product_name;
    private String createtime;
    /**
     * Holds a code as text, e.g. "1" or "2", not a number.
     */
    private String has_receive;
    /**
     * Also a text code, with meanings different from has_receive.
     */
    private String status;
    private String money;
    private String price;

    public String getId() {
        return id;
    }

    public String getProduct_img() {
        return product_img;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getHas_receive() {
        return has_receive;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    public String getPrice() {
        return price;
    }
}
