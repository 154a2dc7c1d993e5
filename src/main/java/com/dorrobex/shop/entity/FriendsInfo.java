package com.dorrobex.shop.entity;

import com.dorrobex.shop.model.EmContactInfo;

/**
 * 好友信息：与环信用户资料字段相同（username、nickname、imageurl）.
 */
public class FriendsInfo extends EmContactInfo {
}
