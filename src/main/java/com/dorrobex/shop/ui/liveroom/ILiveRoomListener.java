/*
 * Callbacks a live room reports to its listener: incoming text messages, member changes, room
 * closure, errors and debug log lines.
 */
package com.dorrobex.shop.ui.liveroom;

public interface ILiveRoomListener {
    void onRecvRoomTextMsg(String roomID, String userid, String userName, String userAvatar, String msg);
    void onMemberChanged();
    void onRoomClosed(String roomID);
    void onError(int errorCode, String errorMsg);
    void onDebugLog(String log);
}
