package com.dorrobex.shop.ui.liveroom;

/**
 * 直播间：推流本身属于设备，这里只作类型使用（LiveRoomActivityInterface.getLiveRoom）。
 */
public interface LiveRoom {
}
