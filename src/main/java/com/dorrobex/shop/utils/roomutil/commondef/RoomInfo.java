package com.dorrobex.shop.utils.roomutil.commondef;

/**
 * 直播间 of Live/getLiveList: the room and its host, as given to Chat/createRoom.
 */
public class RoomInfo {
}
