package com.dorrobex.shop.ui.liveroom.ui;

import com.dorrobex.shop.ui.liveroom.LiveRoom;

/**
 * This is an interface declared to communicate with {@link LiveRoomActivity}.
 */
public interface LiveRoomActivityInterface {
    /**
     * Accessors below let callers reach the room and the current user without holding the
     * activity.
     */
    void printGlobalLog(String msg, Object... args);//输出消息
    void showGlobalLog(boolean visible);
    void loadFinish();

    void showTitle();
    void hideTitle();
    void setTitle(String text);

    LiveRoom getLiveRoom();
    String getSelfUserID();
    String getSelfUserName();
}
