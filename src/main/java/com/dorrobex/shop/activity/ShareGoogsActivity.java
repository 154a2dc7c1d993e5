/*
 * Shows a product-order web page in a CommWebView and closes when the page asks it to. initView
 * gives the web view this activity, a GoodsHandLer and the application context, then loads the
 * order page for the "productOrder" extra. The web view's close messages reach GoodsHandLer, which
 * takes the "cb" name from the message map and passes it to onCallBack. onCallBack runs that name
 * as a JavaScript function only if it matches CALLBACK_NAME, then returns result 1 and finishes.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.view.CommWebView;

import java.util.Map;
import java.util.regex.Pattern;

public class ShareGoogsActivity extends PubActivity implements CommWebView.OnTitleListener {


    /**
     * Accepts a bare identifier or a dotted chain of them, such as "page.onClose", but not
     * "close()" or "a;b", so nothing beyond a function name is put into the javascript: URL.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    @BindView(R.id.second_webview)
    CommWebView commWebView;



    @Override
    public void initView() {


        commWebView.setActivity(ShareGoogsActivity.this);
        commWebView.setHandler(new GoodsHandLer());
        commWebView.setContext(getApplicationContext());

        // The starting intent must carry extras; if the key is absent, getString gives null and
        // the URL ends in "id=null".
        String productOrder = getIntent().getExtras().getString("productOrder");
        commWebView.loadUrl(Config.getBaseHost() + "home/shake/productorder?id=" + productOrder);
    }



    public void back(View view) {
        this.finish();
    }

    @Override
    public void setTitle(String string) {

    }

    /**
     * Only MESSAGE_CLOSE_ACTION is acted on; any other message code falls through and is ignored.
     */
    public class GoodsHandLer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> data;
            switch (msg.what) {
                case Config.MESSAGE_CLOSE_ACTION:
                    // msg.obj must be a Map; a missing "cb" entry gives null, which onCallBack
                    // ignores.
                    data = (Map<String, Object>) msg.obj;
                    String callbackName = (String) data.get("cb");
                    onCallBack(callbackName);
                    break;
                default:
                    break;
            }
        }
    }

    public void onCallBack(String name) {
        // An empty or non-matching name does nothing and leaves this screen open. A valid one runs
        // the function, sets result 1 with the name under "data" and then closes the screen.
        if (!TextUtils.isEmpty(name) && CALLBACK_NAME.matcher(name).matches()) {
            commWebView.loadUrl("javascript:" + name + "()");
            setResult(1, new Intent().putExtra("data", name));
            finish();
        }
    }


    @Override
    public int getLayoutView() {
        return R.layout.activity_yao_googs;
    }
}
