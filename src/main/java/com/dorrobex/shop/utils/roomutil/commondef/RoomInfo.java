package com.dorrobex.shop.utils.roomutil.commondef;

/**
 * 直播间 of Live/getLiveList: the room and its host, as given to Chat/createRoom.
 */
public class RoomInfo {

    private String roomID;
    private String roomName;
    private String userID;
    private String nickName;
    private String headPicUrl;

    public String getRoomID() {
        return roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }
}
