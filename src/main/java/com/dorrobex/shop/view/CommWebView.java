/*
 * Hosts hybrid web pages in a WebView. The constructors set up the settings and install both
 * clients. shouldOverrideUrlLoading sends each navigation one of these ways: load in place, open a
 * new SecondActivity, open a dial intent, or go to the native bridge. handWebView turns eycs
 * requests into Handler messages, dialogs or activity launches. After every finished load the raw
 * bridge script is injected and the error view removed, while onReceivedTitle can put that view
 * back into the parent. State shared across calls includes the stored url, the last page callback
 * name in method, the last parsed map in parameter and the pending file chooser callbacks. The
 * host should call setContext, setHandler and setActivity before pages load, because the
 * navigation, bridge and dialog paths dereference those fields.
 */
package com.dorrobex.shop.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.ChatActivity;
import com.dorrobex.shop.activity.SecondActivity;
import com.dorrobex.shop.bean.KuFuModel;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.entity.BottomEntity;
import com.dorrobex.shop.utils.GpsUtils;
import com.dorrobex.shop.utils.JsonUtil;
import com.dorrobex.shop.utils.NetUtils;
import com.dorrobex.shop.utils.PreferenceManager;
import com.dorrobex.shop.utils.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommWebView extends WebView {

    /**
     * Log tag, used when handWebView logs the search bar and custom button requests.
     */
    private static final String TAG = CommWebView.class.getSimpleName();

    /**
     * Last URL handed to setUrl or load. getUrl returns this field, so a redirect or a link
     * followed inside the page does not change it.
     */
    private String url;
    /**
     * Page function name taken from the cb parameter of the latest set_showalert or close_action
     * request. The alert's OK button reads it when clicked, so a newer request arriving before the
     * click replaces the function that runs.
     */
    private String method;
    /**
     * Inflated once by initErrorPage and reused each time showErrorPage inserts it into the
     * parent.
     */
    private View mErrorView;
    /**
     * Used as the owner of the alert dialogs. Also checked for being a SecondActivity, which
     * changes routing and toolbar handling.
     */
    private Activity activity;
    /**
     * Separate from getContext(). It is set through setContext and used by telPhone, loadBridge
     * and the SecondActivity launch, so it must be set before pages load.
     */
    private Context context;
    /**
     * Receives nearly every bridge request. Messages built with new Message() and no what value
     * carry what 0, so for the close trigger, date picker, contacts, comment and share requests
     * the handler can only tell them apart by obj.
     */
    private Handler handler;
    private boolean isLogin = false;

    private BottomEntity bottomEntity;
    /**
     * Single-URI callback stored by the openFileChooser variants. It stays here until the host
     * fetches it through getUploadMessage, answers it and calls clearFileChooser.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback stored by onShowFileChooser, handed out through getFilePathCallback.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * True while the error view sits in the parent. Set only when showErrorPage found a parent,
     * and cleared by hideErrorPage.
     */
    boolean mIsErrorPage;
    private OnTitleListener onTitleListener;
    /**
     * Map from the latest set_kefu_info or open_map request. A later go=kefu navigation sends it
     * as obj, so it holds whichever of those came last, or null if neither has run.
     */
    private Map<String, String> parameter;
    private OnPageFinishListener onPageFinishListener;


    /**
     * Package names that gaodeGuide and baiduGuide pass to isAvailable to decide between launching
     * the app and opening its store listing.
     */
    public static final String GAODE_PACKAGENAME = "com.autonavi.minimap";
    public static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String TENCENT_PACKAGENAME = "com.tencent.map";

    /**
     * Every constructor calls initWeb, so the settings and both clients are in place whether the
     * view is built in code or inflated from a layout.
     */
    public CommWebView(Context context) {
        super(context);
        initWeb();
    }

    public CommWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWeb();
    }

    public CommWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWeb();
    }

    public CommWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWeb();
    }

    /**
     * Host wiring. The activity owns alert dialogs, and when it is a SecondActivity every
     * non-bridge link loads in place instead of opening another screen.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnPageFinishListener(OnPageFinishListener onPageFinishListener) {
        this.onPageFinishListener = onPageFinishListener;
    }

    public void setBottomEntity(BottomEntity bottomEntity) {
        this.bottomEntity = bottomEntity;
    }

    public void setOnTitleListener(OnTitleListener onTitleListener) {
        this.onTitleListener = onTitleListener;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Lets the host answer the page's file request once a photo is chosen, then call
     * clearFileChooser.
     */
    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return mFilePathCallback;
    }

    /**
     * Forgets the chooser callbacks once the page has its answer, so the next chooser does not
     * answer them again.
     */
    public void clearFileChooser() {
        mUploadMessage = null;
        mFilePathCallback = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored field instead of the WebView's own current URL.
     */
    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Loads the stored url, which is null if neither setUrl nor load(String) has run.
     */
    public void load() {
        load(url);
    }

    /**
     * Stores the URL before loading so getUrl and load() reflect it straight away.
     */
    public void load(String url) {
        this.url = url;
        this.loadUrl(url);
    }


    /**
     * Called from every constructor. Connectivity is read once here, so the cache mode does not
     * follow later network changes.
     */
    public void initWeb() {

        WebSettings webSettings = this.getSettings();
        // Always overwritten by one of the two branches below: LOAD_DEFAULT when connected,
        // LOAD_CACHE_ELSE_NETWORK when offline, so cached pages can still show without a network.
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (NetUtils.getInstance().isConnected()) {
            this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染的优先级
        this.getSettings().setSupportMultipleWindows(true);  //多窗口
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setAppCacheEnabled(true);

        // JavaScript must be on for the bridge script injected in onPageFinished and for the
        // javascript: callbacks that run page functions.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        //设置Web视图
        this.setWebViewClient(new CustomWebViewClient());

        // The chrome client handles titles and file choosers, and the WebViewClient above handles
        // routing and page lifecycle.
        this.setWebChromeClient(new CustomWebViewChormClient());

    }

    /**
     * Watches titles for error pages and routes file chooser requests into the native upload flow.
     * Each chooser hook first answers any pending callback with null so the WebView is not left
     * waiting. It then stores the new callback and feeds a fixed upload request to handWebView.
     */
    class CustomWebViewChormClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Any title equal to the fixed text, or containing either fixed substring, shows the
            // error view. The title is still passed to the listener afterwards.
            if ("找不到网页".equals(title) || title.contains("网页") || title.contains("merchant")) {
                showErrorPage();
            }
            if (onTitleListener != null) {
                onTitleListener.setTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
            mFilePathCallback = filePathCallback;
            handWebView(null, "upload?p=selectPhoto5&cb=photo");
            return true;
        }

        /**
         * Not overrides: these older chooser entry points are found by name by older WebView
         * versions. All three request p=selectPhoto, which tells the handler to fill
         * mUploadMessage rather than mFilePathCallback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            mUploadMessage = uploadMsg;
            handWebView(null, "upload?p=selectPhoto&cb=photo");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            mUploadMessage = valueCallback;
            handWebView(null, "upload?p=selectPhoto&cb=photo");
        }

        protected void openFileChooser(ValueCallback valueCallback, String acceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            mUploadMessage = valueCallback;
            handWebView(null, "upload?p=selectPhoto&cb=photo");
        }
    }

    /**
     * Decides, for each navigation, whether the WebView loads it or the app handles it natively.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pins text zoom to 100 percent so the system font size setting does not rescale the
            // pages. It is set again in onPageFinished.
            view.getSettings().setTextZoom(100);
            if (url.startsWith("eycs")){
                return handWebView(view,url);
            }else if (url.contains("?go")) {
                handUrl(url);
                return true;
            }else if (url.contains("tel:")){
                telPhone(url);
                return true;
            }else if (url.contains("Wxshop/index/mainpage?") || url.contains("Wxshop/Question/warranty?") ||url.contains("Wxshop/ShoppingCart/car?")||url.contains("Wxshop/User/benefitcenter?")){
                return super.shouldOverrideUrlLoading(view,url);
            }else if (activity!=null&&activity instanceof SecondActivity){
                return super.shouldOverrideUrlLoading(view,url);
            }else if (url.contains("Classfiy")||url.contains("classfiy")||url.contains("ShoppingCart/car")){
                return super.shouldOverrideUrlLoading(view,url);
            }else {
                Intent secondPageIntent = new Intent(context, SecondActivity.class);
                // NEW_TASK lets the launch work from a non-Activity context. EXCLUDE_FROM_RECENTS
                // keeps the new screen out of the recent apps list.
                secondPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                secondPageIntent.putExtra("receive_url",url);
                context.startActivity(secondPageIntent);
                // Returning true stops this view from loading the URL itself, since SecondActivity
                // receives it through the receive_url extra.
                return true;
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hides SecondActivity's share icon and search view at the start of every load, so
            // what the previous page set up does not carry over.
            if (activity!=null&&activity instanceof SecondActivity) {
                ((SecondActivity) activity).showShareIcon(false);
                ((SecondActivity) activity).showSearchView(false);
            }
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setTextZoom(100);
            super.onPageFinished(view, url);
            String js = loadBridge();
            view.getSettings().setTextZoom(100);
            view.loadUrl("javascript:" + js);
            hideErrorPage();
            // 适配web页面的 页面title显示
            if (onTitleListener != null)
                onTitleListener.setTitle(view.getTitle());
        }

        /**
         * Reads the bridge resource from context on every call. The buffer is sized from
         * available() and filled by one read, then decoded as UTF-8. On IOException the trace is
         * printed and an empty string returned.
         */
        private String loadBridge() {
            String result = "";
            try (InputStream inputStream = context.getResources().openRawResource(R.raw.bridge)) {
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                result = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Hides this view, then removes the parent's children from index 0 until one remains, and
     * inserts the error view at index 0. For example, parent [web] becomes [error, web]. A second
     * call turns [error, web] into [web] and then [error, web], so the error view never doubles.
     * This relies on this view being the parent's last child.
     */
    protected void showErrorPage() {
        this.setVisibility(GONE);
        ViewGroup webParentView = (ViewGroup) this.getParent();

        initErrorPage();
        // With no parent the view is only hidden, and mIsErrorPage stays unchanged.
        if (webParentView != null) {

            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webParentView.addView(mErrorView, 0, layoutParams);
            mIsErrorPage = true;
        }
    }


    /**
     * Shows this view and drops every child placed before it. For example, [error, web] becomes
     * [web]. Any other sibling ahead of this view is removed as well.
     */
    protected void hideErrorPage() {
        this.setVisibility(VISIBLE);
        ViewGroup webParentView = (ViewGroup) this.getParent();
        mIsErrorPage = false;

        if (webParentView != null) {

            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }

        }
    }


    /**
     * Inflated only on first use. The time_out button reloads whatever the WebView currently
     * holds, so a page that failed can be retried without rebuilding the view.
     */
    protected void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = View.inflate(getContext(), R.layout.activity_net_error, null);
            mErrorView.findViewById(R.id.time_out).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommWebView.this.reload();
                }
            });
        }
    }

    /**
     * 拨打电话
     *
     * @param url
     */
    private void telPhone(String url) {
        // Returns without any message when context is null or CALL_PHONE is not granted. Otherwise
        // it starts ACTION_DIAL with the tel: URL as data.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Maps the go= value in a navigation URL to a Config message code, and the first matching
     * substring wins. Only orderDetail carries the URL, and kefu carries the parameter map, which
     * may be null. A URL whose go value matches none of these sends nothing, though the caller
     * still returns true. For example, "...?go=mine" sends MESSAGE_GO_MINE.
     */
    private void handUrl(String url) {
        Message m =null;
        if (url.contains("go=home")) {
            //首页
            m = new Message();
            m.what = Config.MESSAGE_GO_HOME;
            handler.sendMessage(m);
        } else if (url.contains("go=mine")) {
            //我的
            m = new Message();
            m.what = Config.MESSAGE_GO_MINE;
            handler.sendMessage(m);
        } else if (url.contains("go=orderDetail")) {
            //订单详情
            m = new Message();
            m.what = Config.MESSAGE_GO_ORDER_DETAIL;
            m.obj = url;
            handler.sendMessage(m);
        } else if (url.contains("go=shopCar")) {
            //购物车
            m = new Message();
            m.what = Config.MESSAGE_GO_SHOP_CAR;
            handler.sendMessage(m);
        }else if (url.contains("go=shake")) {
            //摇一摇
            m = new Message();
            m.what = Config.MESSAGE_GO_SHAKE;
            handler.sendMessage(m);
        }else if (url.contains("go=live")) {
            //视频直播
            m = new Message();
            m.what = Config.MESSAGE_GO_LIVE;
            handler.sendMessage(m);
        }else if (url.contains("go=kefu")) {
            //客服
            m = new Message();
            m.obj = parameter;
            m.what = Config.MESSAGE_KEFU_INFO;
            handler.sendMessage(m);
        }
    }

    /**
     * Bridge dispatcher for eycs requests and the chooser hooks. The first matching substring
     * wins, so order matters: a request containing both "show_images" and "upload" goes to
     * show_images. Some branches use the decoded URL and others the raw one. Every path returns
     * true, so the WebView never tries to load an eycs URL. view is null when called from the
     * chooser hooks.
     */
    private boolean handWebView(WebView view, String url) {
        //抓取拦截eycs://name/search?title=test&btType=yc_3ci
        String decodedUrl = URLDecoder.decode(url);
        // Empty message, with what 0 and obj null.
        if (url.contains("message_triiger_close")){
            Message msg = new Message();
            handler.sendMessage(msg);
        }else if (url.contains("set_datepicker")){
            String[] urls = url.split("\\?");
            if (urls.length>1){
                String[] keyValue = urls[1].split("=");
                if (keyValue.length>1){
                    if (keyValue[1].length()>0){
                        Message msg = Message.obtain();
                        msg.obj = URLDecoder.decode(keyValue[1]);
                        handler.sendMessage(msg);
                    }
                }
            }
        }else if (url.contains("set_showalert")) {
            //自定义alert
            try {
                setCustomAlertDialog(view,decodedUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }else if (url.contains("share_message")) {
            //分享
            try {
                eyaorenshare(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }else if (url.contains("set_search_bar")) {
            Log.i(TAG,"set_search_bar");
            Map<String, String> map = analysis(decodedUrl);
            Message m = new Message();
            m.obj =map;
            m.what =Config.MESSAGE_SEARCH;
            handler.sendMessage(m);
            return true;
        }else if (url.contains("set_custom_button")) {//分享
            Log.i(TAG,"set_custom_button");
            Map<String, String> map = getShareInfo(decodedUrl);
            Message m = new Message();
            m.obj =map;
            m.what =Config.MESSAGE_SHOW_SHARE_ICON;
            handler.sendMessage(m);
            return true;
        }else if (url.contains("set_kefu_info")) {//客服  set_kefu_info?data={"shopname":"店名","shopEmId":"环信ID","url":"...","icon":"..."}&cb=func
            parameter = getKefuInfo(decodedUrl);
            String shopname = parameter.get("shopname");
            String shopEmId = parameter.get("shopEmId");
            String shopurl = parameter.get("shopurl");
            String shopInon = parameter.get("shopInon");
            goKefu(shopname,shopEmId,shopurl,shopInon);
            String currentUsername = PreferenceManager.getInstance().getCurrentUsername();
            loadUrl("javascript:"+parameter.get("cb")+"('"+shopEmId+"','"+currentUsername+"',123"+")");
        }else if (url.contains("open_map")) {//地图  open_map?siteName=China%20Telecom&latitude=23.0831&longitude=113.2856&cb=func
            parameter = getNavigation(decodedUrl);
            String siteName = parameter.get("siteName");
            String latitude = parameter.get("latitude");
            String longitude = parameter.get("longitude");
            navigation(siteName, latitude, longitude);
        }else if (url.contains("show_images")){
            //查看照片
            Map<String, String> map = analysis(decodedUrl);
            Message m = new Message();
            m.obj =map;
            m.what =Config.MESSAGE_SHOW_IMAGES;
            handler.sendMessage(m);
        }else if (url.contains("show_contacts")){
            //好友通信录
            Message m = new Message();
            m.obj ="friend/phonecontacts";
            handler.sendMessage(m);
        }else if (url.contains("update_contacts")){
            Message msg = new Message();
            msg.obj = url;
            handler.sendMessage(msg);
        }else if (url.contains("show_comment")){
            String[] urls = url.split("\\?");
            if (urls.length>1){
                String[] keyValue = urls[1].split("=");
                if (keyValue.length>1){
                    if (keyValue[1].length()>0){
                        Message msg = new Message();
                        msg.obj = keyValue[1];
                        handler.sendMessage(msg);
                    }
                }
            }
        }else if (url.contains("send_pay_action")){
            Map<String, String> map = analysis(url);
            Message msg = new Message();
            msg.obj =map;
            msg.what = Config.MESSAGE_PAY_ACTION;
            handler.sendMessage(msg);
        }else if (url.contains("app_page_back")){
            Map<String, String> map = analysis(url);
            String refreshUrl = getRefreshUrl(url);
            map.put("refresh",refreshUrl );
            Message msg = new Message();
            msg.obj =map;
            msg.what = Config.MESSAGE_TRIGGER_BACK;
            handler.sendMessage(msg);
        }else if (url.contains("upload")){
            Map<String, String> map = analysis(url);
            Message msg = new Message();
            msg.obj =map;
            msg.what = Config.MESSAGE_UPLOAD;
            handler.sendMessage(msg);
        }else if (url.contains("close_action")){//关闭webview
            Map<String, String> map = analysis(url);
            method = map.get("cb");
            Message msg = new Message();
            msg.obj = map;
            msg.what = Config.MESSAGE_CLOSE_ACTION;
            handler.sendMessage(msg);
            return true;
        }

        return true;
    }


    /**
     * 自定义alert
     * set_showalert?type=2&title=in 001&content=in 001&cb=func
     * @param url
     */
    private void setCustomAlertDialog(WebView view,String url) throws UnsupportedEncodingException {

            // type "1" shows an OK-only dialog. type "2" adds Cancel, and OK runs the page
            // function named in method, read when clicked. Any other or missing type shows content
            // as a toast. For example, "set_showalert?type=2&title=a&content=b&cb=func" runs
            // javascript:func() on OK.
            Map<String, String> map = analysis(url);
            String title = map.get("title");
            String content = map.get("content");
            String type = map.get("type");
            method = map.get("cb");
            if ("1".equals(type)) {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setPositiveButton("确定", null).show();
            } else if ("2".equals(type)) {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        view.loadUrl("javascript:"+method+"()");
                    }
                }).setNegativeButton("取消", null).show();
            }else{
                UIUtils.toast(content);
            }

    }
    /**
     * Static parser for the text between the first and second '?'. It splits pairs on '&' and
     * keeps only pairs with a non-empty value, cut at any second '='. A later duplicate key
     * overwrites an earlier one. For example, "x?a=1&b=&c=2=3" gives {a=1, c=2}, and a URL without
     * '?' gives an empty map.
     */
    public static Map<String, String> analysis(String url) {
        String[] urlParts = url.split("\\?");
        Map map = new HashMap();
        if (urlParts.length > 1) {
            String[] pairs = urlParts[1].split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length > 1) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return map;
    }
    /**
     * 12 is the length of "&refreshUrl=". The parameter only matches when it follows another one,
     * and the rest of the URL is returned unchanged, or "" when it is missing.
     */
    private  String getRefreshUrl(String url){
        int i = url.indexOf("&refreshUrl=");
        return i < 0 ? "" : url.substring(i+12, url.length());
    }
    /**
     * 分享
     * set_custom_button?freeship=true&data={...}&cb=func
     * @return
     */
    private Map<String, String> getShareInfo(String url){
        // Skips a fixed number of leading characters. data runs from the first "data=" to the last
        // '&', so JSON containing '&' survives as long as &cb= comes last, and cb is everything
        // after the last "&cb=".
        String substring = url.substring(25, url.length());
        Map<String, String> map = new HashMap<>();
        String data = substring.substring((substring.indexOf("data=")+5),substring.lastIndexOf("&"));
        String cb = substring.substring(substring.lastIndexOf("&cb=")+"&cb=".length(), substring.length());
        map.put("data",data);
        map.put("cb",cb);
        return map;
    }

    /**
     * 客服
     * set_kefu_info?data={"shopname":"店名","shopEmId":"环信ID","url":"...","icon":"..."}&cb=func
     * @param url
     * @return
     */
    private Map<String, String> getKefuInfo(String url) {
        // Same data and cb extraction as getShareInfo, then the JSON is parsed into KuFuModel. The
        // url and icon fields are stored under "shopurl" and "shopInon", the names handWebView
        // reads back.
        String substring = url.substring(21, url.length());
        Map<String, String> map = new HashMap<>();
        String data = substring.substring((substring.indexOf("data=")+5),substring.lastIndexOf("&"));
        String cb = substring.substring(substring.lastIndexOf("&cb=")+"&cb=".length(), substring.length());
        //解析字符串
        KuFuModel kuFuModel = JsonUtil.getObject(data, KuFuModel.class);
        String shopname = kuFuModel.getShopname();
        String shopEmId = kuFuModel.getShopEmId();
        String shopUrl = kuFuModel.getUrl();
        String icon = kuFuModel.getIcon();
        map.put("shopname",shopname);
        map.put("shopEmId",shopEmId);
        map.put("shopurl",shopUrl);
        map.put("shopInon",icon);
        map.put("cb",cb);
        return map;
    }

    /**
     * open_map?siteName=China%20Telecom&latitude=23.0831&longitude=113.2856&cb=func
     * @param url
     * @return
     */
    private Map<String, String> getNavigation(String url) {
        //open_map?siteName=China%20Telecom&latitude=23.0831&longitude=113.2856&cb=func
        String substring = url.substring(16, url.length());
        // Only siteName, latitude and longitude are stored, and the cb value is dropped.
        Map<String, String> map = new HashMap<>();
        // indexOf(1) searches for the character with code 1. When it is absent it returns -1, plus
        // one gives 0, so the whole remainder is kept.
        String substring1 = substring.substring(Integer.parseInt(String.valueOf(substring.indexOf(1) + 1)));
        // The three values are taken by position, so the request must list siteName, latitude and
        // longitude first and in that order.
        String[] split = substring1.split("&");
        String siteName = split[0];
        String latitude = split[1];
        String longitude = split[2];
        // 9, 9 and 10 are the lengths of "siteName=", "latitude=" and "longitude=". For example,
        // "siteName=Park&latitude=23.08&longitude=113.28" gives Park, 23.08 and 113.28.
        String name = siteName.substring(9, siteName.length());
        String lat = latitude.substring(9, latitude.length());
        String lng = longitude.substring(10, longitude.length());
        map.put("siteName",name);
        map.put("latitude",lat);
        map.put("longitude",lng);
        return map;
    }

    /**
     * 处理设置分享的url
     */

    private void eyaorenshare(String url) throws UnsupportedEncodingException {
        // Decodes as UTF-8 and, when "share_message" occurs after index 0, takes everything after
        // "?msg=". For example, "...share_message?msg=hi%20there" sends "hi there". A message with
        // what 0 is sent even when nothing was found, with obj left null.
        Message m = new Message();
        String decodedUrl = URLDecoder.decode(url, "utf8");
        if (decodedUrl.indexOf("share_message") > 0) {
            String msg = decodedUrl.substring(decodedUrl.indexOf("?msg=") + "?msg=".length(), decodedUrl.length());
            if (!msg.isEmpty()) {
                m.obj = msg;
            }
        }
        handler.sendMessage(m);
    }

    /**
     * 清除session
     */
    public void sessionStorageClear() {
        // Runs in whatever page is currently loaded, clearing that page origin's sessionStorage.
        loadUrl("javascript:sessionStorage.clear();");
    }

    /**
     * 前往客服页面
     *
     * @param shopname  店名称
     * @param shopEmId  环信ID
     * @param shopurl   当前页面路径
     * @param shopInon  店logo
     */
    private void goKefu(String shopname,String shopEmId,String shopurl,String shopInon){
            // Unlike the other launches here, no NEW_TASK flag is set, so getContext() should be
            // an Activity context.
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("userId", shopEmId);
            intent.putExtra("shopName",shopname);
            intent.putExtra("shopUrl",shopurl);
            intent.putExtra("shopInon",shopInon);
            getContext().startActivity(intent);
    }

    /**
     * 跳转地图
     * @param siteName 地址
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void navigation(String siteName,String latitude,String longitude) {
        // Shows two choices: index 0 calls gaodeGuide and index 1 calls baiduGuide. Coordinates
        // stay strings until baiduGuide parses them, so a non-numeric value only throws
        // NumberFormatException when the second choice is picked.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dl_title_upload_daohang);
        String items[] = new String[]{"高德地图", "百度地图"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        gaodeGuide(getContext(), latitude, longitude, siteName);
                        break;
                    case 1:
                        baiduGuide(getContext(), latitude, longitude, siteName);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 跳转到高德地图
     *
     * @param context
     * @param latitude
     * @param longitude
     * @param siteName
     */
    public static void gaodeGuide(Context context, String latitude, String longitude, String siteName) {
        // When the package is installed, builds the navigation intent from a URI that carries the
        // app name, lat and lon. Otherwise it shows a toast and opens the store listing through a
        // market: URI. The URISyntaxException from Intent.getIntent is only printed.
        if (isAvailable(context, GAODE_PACKAGENAME)) {//高德地图APP存在
            Intent intent = null;
            try {
                intent = Intent.getIntent("androidamap://navi?sourceApplication=" + context.getResources().getString(R.string.app_name)
                        + "&poiname=我的目的地&lat=" + latitude + "&lon=" + longitude + "&dev=0");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//请先安装高德地图
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(it);
        }
    }

    /**
     * 跳转到百度地图
     *
     * @param context
     * @param latitude
     * @param longitude
     * @param siteName
     */
    public static void baiduGuide(Context context, String latitude, String longitude, String siteName) {
        //将国测局的经纬度转化为百度地图的经纬度
        double[] bd09 = GpsUtils.gcj02_To_Bd09(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // The coordinates are converted before the install check, so unparseable input throws even
        // when the app is missing. bd09[0] and bd09[1] go into the destination as latitude,
        // longitude. The URI uses the intent: form, which Intent.getIntent parses into an intent
        // bound to the listed package.
        if(isAvailable(context,BAIDU_PACKAGENAME)){//百度地图APP存在
            Intent intent = null;
            try {
                intent = Intent.getIntent("intent://map/direction?destination=latlng:"+bd09[0] + "," + bd09[1]  +"|name:我的目的地"+
                        "&mode=driving&region=&src="+context.getResources().getString(R.string.app_name)+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else{//请先安装百度地图
            Toast.makeText(context,"您尚未安装百度地图",Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(it);
        }
    }

    /*
     判断app是否安装
     @param context
     @param packageName
     @return
     */
    public static boolean isAvailable(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // getInstalledPackages(0) returns info for the installed packages. The names are
            // copied into a list and matched with contains, an exact, case-sensitive comparison.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Called from onReceivedTitle and again from onPageFinished, so one load can deliver the same
     * title twice.
     */
    public interface OnTitleListener {
        void setTitle(String title);
    }

    public interface OnPageFinishListener {
        void onPageFinish();
    }
}
