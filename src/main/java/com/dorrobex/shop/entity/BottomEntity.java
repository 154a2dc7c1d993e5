package com.dorrobex.shop.entity;

/**
 * 底部导航项: url and title come from the server; selected and unReadCount are kept on the client.
 */
public class BottomEntity {

    private String url;
    private String title;
    private boolean selected;
    private int unReadCount;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
