/*
 * Abstract base for a page view, often backed by a WebView, driven by a host through a Handler.
 * The constructor stores the context and handler, then calls initView and syncLoginInfo in that
 * order, so subclasses build their view and webView there. Subclasses supply the button
 * visibility, URL and lifecycle hooks, while openPage, syncLoginInfo and PushJs default to doing
 * nothing.
 */
package com.dorrobex.shop.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dorrobex.shop.App;

public abstract class IPage {
    protected Context context;

    /**
     * Replaceable later through setHandler, so a page can outlive the handler it was built with.
     */
    protected Handler handler;

    protected View view;

    protected WebView webView;

    protected String url;

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * initView runs from this constructor before a subclass's own field initializers have run, so
     * overrides must not rely on those fields being set yet.
     */
    public IPage(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initView();
        syncLoginInfo();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 显示“更换城市”按钮
     */
    public abstract void showChangeCityBtn();

    /**
     * 隐藏“更换城市”按钮
     */
    public abstract void hideChangeCityBtn();

    /**
     * 显示关闭按钮
     */
    public abstract void showCloseBtn();

    /**
     * 显示二维码按钮
     */
    public abstract void showCodeBtn();

    /**
     * 隐藏关闭按钮
     */
    public abstract void hideCloseBtn();

    /**
     * 隐藏后退按钮
     */
    public abstract void hideBackBtn();


    /**
     * 设置加载地址
     *
     * @param url
     */
    public abstract void setUrl(String url);


    /**
     * 设置是否需要重新加载
     */
    public abstract void setNeedReload(boolean needReload);

    /**
     * 打开新页面，加载本地页面
     *
     * @param url
     */
    public void openPage(String url) {
    }

    public View getView() {
        return view;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Does nothing until a subclass has assigned webView.
     */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void syncLoginInfo() {
    }

    public void PushJs(App mApp, String function, int callbackId) {
    }

    /**
     * 加载
     */
    public abstract void viewDidLoad();

    /**
     * 销毁
     */
    public abstract void viewDidUnload();

    public abstract void onDestroy();
}
