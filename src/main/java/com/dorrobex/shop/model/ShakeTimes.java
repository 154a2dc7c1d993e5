/*
 * Holds the remaining shake count as a string, which callers must parse.
 */
package com.dorrobex.shop.model;

/**
 * 今日剩余摇一摇次数.
 */
public class ShakeTimes {

    private String times;

    public String getTimes() {
        return times;
    }
}
