/*
 * Shares a web link with a title, description and icon through the Umeng ShareAction builder. Both
 * public methods funnel into the private share(), which sets platform, texts, link, icon and
 * callback and then fires the share. The first fixes the platform and takes a listener; the second
 * picks the platform by ordinal index and passes no listener.
 */
package com.dorrobex.shop.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享网页
 */
public class ShareOne {

    /**
     * 分享网页到微信好友，结果回调给 listener
     */
    public static void shareToWeixin(Activity activity, String title, String desc, String icon, String url, UMShareListener listener) {
        // This method receives icon before url, while share() expects url before icon, so the two
        // are swapped here on purpose.
        share(activity, SHARE_MEDIA.WEIXIN, title, desc, url, icon, listener);
    }

    /**
     * 分享网页，不回调
     *
     * @param platform 平台，按 SHARE_MEDIA 的顺序：0 微信好友，1 朋友圈，2 QQ，3 新浪微博
     */
    public static void shareWeb(Activity activity, String title, String desc, String url, String icon, int platform) {
        // platform indexes SHARE_MEDIA.values(), so a value below 0 or not less than the array
        // length throws ArrayIndexOutOfBoundsException before anything is shared.
        share(activity, SHARE_MEDIA.values()[platform], title, desc, url, icon, null);
    }

    private static void share(Activity activity, SHARE_MEDIA platform, String title, String desc, String url, String icon, UMShareListener listener) {
        new ShareAction(activity).setPlatform(platform)
                .withTitle(title)
                .withText(desc)
                .withUrl(url)
                .withIcon(icon)
                .setCallback(listener)
                .share();
    }
}
