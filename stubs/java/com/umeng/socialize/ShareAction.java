// Stand-in for the UMeng social share SDK (com.umeng.socialize.ShareAction). Social apps are hosts: the
// share is kept in ShareAction.lastShared instead of being sent to one.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One share request: a web page (title, text, url, icon) sent to one platform.
 */
public class ShareAction {
    /** The last request shared, or null before any. */
    public static volatile ShareAction lastShared;

    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String url;
    private String icon;
    private UMShareListener listener;

    /** The activity is the one sharing; nothing here needs it. */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareAction withIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Records this request as the last shared one, then reports onStart and onResult to the listener on
     * the main thread.
     */
    public void share() {
        lastShared = this;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
