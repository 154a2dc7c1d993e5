package com.dorrobex.shop.utils.roomutil.commondef;

/**
 * 直播间成员 of Live/getUserInfo.
 */
public class PlayerInfo {
}
