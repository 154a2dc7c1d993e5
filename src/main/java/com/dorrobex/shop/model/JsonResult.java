package com.dorrobex.shop.model;

/**
 * 接口返回: {"code":..,"msg":"..","data":..}. Code 0, 200 and 4010 count as success.
 */
public class JsonResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
