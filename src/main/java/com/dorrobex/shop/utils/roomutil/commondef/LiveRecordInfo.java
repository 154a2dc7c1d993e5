/*
 * A plain bean for one locally recorded video: its file path, its creation time and its cover
 * image path. LiveRecordListAdapter reads all three and multiplies createTime by 1000, so the time
 * is held in seconds.
 */
package com.dorrobex.shop.utils.roomutil.commondef;

/**
 * 本地录制的视频: file path, modified time in seconds and cover image path.
 */
public class LiveRecordInfo {

    private String videoName;
    private long createTime;
    private String frontcover;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public void setFrontcover(String frontcover) {
        this.frontcover = frontcover;
    }
}
