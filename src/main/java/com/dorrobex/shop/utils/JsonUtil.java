/*
 * Parses JSON with fastjson and turns any parse exception into null, so callers must check for
 * null.
 */
package com.dorrobex.shop.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 工具
 */
public class JsonUtil {

    /** 解析失败时返回 null */
    public static <T> T getObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
