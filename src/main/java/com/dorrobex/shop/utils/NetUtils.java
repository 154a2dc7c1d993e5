/*
 * Reports whether an active network is connected, using the context from UIUtils.
 */
package com.dorrobex.shop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    private static final NetUtils instance = new NetUtils();

    public static NetUtils getInstance() {
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) UIUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network, which counts as not connected.
        return info != null && info.isConnected();
    }
}
