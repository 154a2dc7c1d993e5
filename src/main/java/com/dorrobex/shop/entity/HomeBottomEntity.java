/*
 * Wraps the list of bottom navigation items read from the server.
 */
package com.dorrobex.shop.entity;

import java.util.List;

/**
 * 首页底部导航.
 */
public class HomeBottomEntity {

    private List<BottomEntity> list;

    public List<BottomEntity> getList() {
        return list;
    }
}
