/*
 * Holds one friend notice: sender, reason, time and status.
 */
package com.dorrobex.shop.bean;

/**
 * 好友通知: an invitation or an answer to one, as stored by InviteMessgeDao.
 */
public class InviteMessage {

    /** 对方请求加你为好友 / 对方同意了你的请求 / 对方拒绝了你的请求 */
    public enum Status {BEINVITEED, BEAGREED, BEREFUSED}

    private String from;
    private String reason;
    /**
     * Stored notices are ordered by this value, then by row id.
     */
    private long time;
    /**
     * Saved to the database as its ordinal, so reordering Status would change how existing rows
     * read back.
     */
    private Status status;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
