/*
 * Hosts a CommWebView page and acts on the messages that page posts to the InstructionHandLer:
 * going home to a tab, showing a share icon, starting payment, revealing a search bar, stepping
 * back several pages, or picking an image. The fields map, callBack, upLoadUrl, backPage and
 * isReLoad are shared state: each message overwrites them, and later steps (search, share result,
 * crop result, upload reply, back presses, title changes) read whatever the last message left. The
 * image path runs initPop, then the camera or gallery, then onActivityResult, then
 * startCropActivity, then UCrop's result back in onActivityResult. That result either feeds the
 * WebView's file-chooser callbacks or goes to upLoadImg, whose JSON reply is handed to a page
 * JavaScript function.
 */
package com.dorrobex.shop.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrobex.shop.App;
import com.dorrobex.shop.LogUtil;
import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.pay.PayOrderOptionActivity;
import com.dorrobex.shop.base.PubActivity;
import com.dorrobex.shop.bean.ShareInfo;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.config.Constant;
import com.dorrobex.shop.entity.User;
import com.dorrobex.shop.utils.FileUtils;
import com.dorrobex.shop.utils.ShareOne;
import com.dorrobex.shop.utils.SharedPreferencesUtil;
import com.dorrobex.shop.utils.UIUtils;
import com.dorrobex.shop.view.CommWebView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.internal.platform.Platform;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SecondActivity extends PubActivity implements CommWebView.OnTitleListener, ShareNewsActivity {
    private final static String TAG = SecondActivity.class.getSimpleName();
    //------界面控件-----------//
    @BindView(R.id.close_button)
    Button closeButton;
    @BindView(R.id.back_layout)
    RelativeLayout backButton;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.web_layout)
    LinearLayout webLayout;
    @BindView(R.id.share_imageview)
    ImageView shareImageView;
    @BindView(R.id.second_webview)
    CommWebView customWebView;//自定义的webView控件
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;//搜索栏
    @BindView(R.id.other_layout)
    RelativeLayout otherLayout;
    @BindView(R.id.search_edittext)
    EditText searchEditText;//搜索框
    //------------常量-----------------//
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * Path turned into a page address by Config.getHost; replaced by every updateFromIntent call
     * and becomes null when the intent lacks the "receive_url" extra.
     */
    private String receiveUrl = "";
    //-------变量----------//
    private InstructionHandLer handler = new InstructionHandLer();
    /**
     * Payload of the most recent handler message; the search action reads its "cb" entry, so
     * whichever message came last decides how a search is sent.
     */
    private Map<String, String> map;
    /**
     * Number of history steps for the next back press; -1 (or any value up to 0) means a plain
     * single-step back.
     */
    private int backPage = -1;


    /**
     * Only the exact string "true" triggers a reload; setTitle clears it to "" after acting, so
     * each trigger reloads once.
     */
    private String isReLoad;//界面的状态是否需要刷新
    private String isReLoadUrl;//刷新的url
    private PopupWindow popupWindow;
    //---------图片上传相关----------
    private String tempName = null;
    /**
     * Holds either a real upload endpoint or the markers "selectPhoto" or "selectPhoto5", which
     * send the cropped image to the WebView file-chooser callbacks instead of uploading it.
     */
    private String upLoadUrl; //上传图片url 需要动态获得
    /**
     * Name of the page JavaScript function to call back; share, pay and upload messages each
     * overwrite it, so a share or upload result calls whichever name was stored last.
     */
    private String callBack;//回调
    private ShareInfo shareInfo;

    @Override
    public void initView() {
        // Must run before initData, which loads receiveUrl as set here.
        updateFromIntent(getIntent());
        Log.i(TAG, "receiver:" + receiveUrl);
        customWebView.setOnTitleListener(this);
        customWebView.setContext(getApplicationContext());
        customWebView.setActivity(this);
        customWebView.setHandler(handler);
        // Assumes the intent carries an extras bundle; getExtras() returning null would throw
        // here.
        String url = getIntent().getExtras().getString("productUrl");
        //与js交互,页面可调用backPage关闭界面
        customWebView.addJavascriptInterface(new BackPageInterface(), "changeSuccess");

        // When both productUrl and receive_url are present, two loads are issued and the one from
        // initData comes second.
        if (url != null) {
            customWebView.loadUrl("http://" + url);
        }
        initToolbar();
        initData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            initPhotoError();
        }
    }


    private void updateFromIntent(Intent intent) {
        if (intent != null) {
            receiveUrl = intent.getStringExtra("receive_url");
            String searchFlag = intent.getStringExtra("receive_search");
            String searchContent = intent.getStringExtra("receive_search_content");
            // Only the exact flag value "receive_search" opens the search bar; other values leave
            // the toolbar unchanged.
            if (!TextUtils.isEmpty(searchFlag) && "receive_search".equals(searchFlag)) {
                showSearchView(true);
            }
            if (!TextUtils.isEmpty(searchContent)) {
                searchEditText.setText(searchContent);
            }

        }
    }

    /**
     * 是否显示搜索界面
     */
    public void showSearchView(boolean show) {
        // The search bar and the other toolbar content swap places, so exactly one of them is
        // visible after the call.
        if (searchLayout != null) {
            if (show) {
                searchLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 是否显示右侧的分享图标
     */
    public void showShareIcon(boolean show) {
        if (shareImageView != null) {
            if (show) {
                shareImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                shareImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.back_layout)
    void back() {
        backPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            updateFromIntent(intent);
            // A new intent reuses this screen; the page from the new receive_url replaces the
            // current one, while the old history stays in the WebView.
            customWebView.load(Config.getHost(receiveUrl));
        }
        super.onNewIntent(intent);
    }

    /**
     * 关闭页面
     */
    @OnClick(R.id.close_button)
    void close() {
        finish();
    }

    /**
     * 分享页面
     */
    @OnClick(R.id.share_imageview)
    void share() {
        // shareInfo is set only after a share message whose JSON parsed; without it the tap does
        // nothing.
        if (shareInfo != null) {
            ShareOne.shareWeb(this, shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getUrl(), shareInfo.getIcon(), 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, because backPage returns true on every path.
            return backPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一个页面
     */
    private boolean backPage() {
        // With no WebView history left, back closes the screen instead of navigating.
        if (customWebView == null || !customWebView.canGoBack()) {
            finish();
        } else {
            //后退
            if (backPage > 0) {
                // Jumps several entries at once, e.g. tier "3" gives goBackOrForward(-3); the
                // count is then reset so the next back press is a single step again.
                customWebView.goBackOrForward(-backPage);
                backPage = -1;
                // isReLoad is not cleared here; setTitle clears it when the next title arrives.
                if ("true".equals(isReLoad)) {
                    customWebView.reload();
                }
            } else {
                customWebView.goBack();
            }
        }
        return true;
    }


    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        backButton.setVisibility(View.VISIBLE);
        showShareIcon(false);
    }

    /**
     * 设置空的VmPolicy,拍照时使用file Uri
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 加载页面
     */
    private void initData() {
        if (!TextUtils.isEmpty(receiveUrl)) {
            customWebView.load(Config.getHost(receiveUrl));//跳转到指定的url
        }
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false for others lets the
                // keyboard apply its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast("\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5546\u54c1");
                        // Returning false leaves the keyboard open so the user can type a term.
                        return false;
                    }
                    UIUtils.hideSoftInput(getApplicationContext(), searchEditText);

                    // If the last message carried a "cb" name, the term goes to that page function
                    // instead of loading the search address, e.g. cb "find" with text it's becomes
                    // javascript:find('it\'s').
                    if (map == null || TextUtils.isEmpty(map.get("cb"))) {
                        customWebView.load(Config.getSearchHost(content));
                    } else {
                        //回调js方法传递字符串,转义引号避免破坏js语句
                        String callBack = map.get("cb");
                        String escaped = escapeJsString(content);
                        customWebView.loadUrl("javascript:" + callBack + "('" + escaped + "')");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }

        if (customWebView != null) {
            // The close button is only ever made visible here, never hidden, so it stays once any
            // history has existed.
            if (customWebView.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(isReLoad) && "true".equals(isReLoad)) {
            // With no refresh address the current page reloads; otherwise the address is built
            // from Config.getLbsHostBase() plus Config.getHost(isReLoadUrl).
            if (TextUtils.isEmpty(isReLoadUrl)) {
                customWebView.reload();
            } else {
                customWebView.loadUrl(Config.getLbsHostBase() + Config.getHost(isReLoadUrl));
            }
            isReLoad = "";
            isReLoadUrl = "";
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Log.i(TAG, "onComplete::");
        showToast("\u5206\u4eab\u6210\u529f");
        if (!TextUtils.isEmpty(callBack)) {
            customWebView.loadUrl("javascript:" + callBack + "()");
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        showToast("\u5206\u4eab\u5931\u8d25");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showToast("\u5206\u4eab\u53d6\u6d88");
    }


    class BackPageInterface {
        @JavascriptInterface
        public void backPage() {
            finish();
        }
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_second;
    }


    /**
     * Receives messages from CommWebView, which gets this instance in initView. For every case
     * except the home, shop-car, mine and kefu ones, msg.obj must be a Map of strings, since those
     * cases cast it directly.
     */
    public class InstructionHandLer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Config.MESSAGE_GO_MINE: //返回首页
                    goHome(Constant.HOME_TYPE_MINE);
                    break;
                case Config.MESSAGE_GO_SHOP_CAR:
                    goHome(Constant.HOME_TYPE_SHOPCAR);
                    break;
                case Config.MESSAGE_GO_HOME:
                    goHome(Constant.HOME_TYPE_MAIN);
                    break;
                case Config.MESSAGE_SHOW_SHARE_ICON://分享
                    // The payload's "data" entry is share JSON; "cb" names the function to call
                    // after a share completes.
                    map = (Map) msg.obj;
                    String value = map.get("data");
                    shareInfo = null;
                    // Any exception is swallowed; shareInfo is still null if parseObject failed,
                    // so the icon is shown only when an object was parsed.
                    try {
                        shareInfo = JSON.parseObject(value, ShareInfo.class);
                        Log.i(TAG, shareInfo.getDesc());
                    } catch (Exception e) {

                    }
                    showShareIcon(shareInfo != null);
                    callBack = map.get("cb");
                    break;
                case Config.MESSAGE_PAY_ACTION://支付
                    map = (Map) msg.obj;
                    String trade_no = map.get("tradeNo");//交易号
                    String pay_amount = map.get("amount");//金额
                    callBack = map.get("cb");
                    // "amount" must be a numeric string, since pay converts it with
                    // Double.valueOf.
                    pay(trade_no, pay_amount, callBack);
                    break;
                case Config.MESSAGE_SEARCH://搜索框
                    map = (Map) msg.obj;
                    showSearchView(true);
                    break;
                case Config.MESSAGE_TRIGGER_BACK:
                    map = (Map) msg.obj;
                    String tier = map.get("tier");//返回前几个界面
                    isReLoad = map.get("t");//界面是否要刷新
                    isReLoadUrl = map.get("refresh");//刷新的url
                    if (!TextUtils.isEmpty(tier)) {
                        // A non-numeric tier throws NumberFormatException; an empty tier keeps the
                        // previous backPage value.
                        backPage = Integer.parseInt(tier);
                    }
                    if (backPage > 0 && customWebView != null) {
                        // The jump happens at once, and backPage is left set, so the next back
                        // press in backPage() jumps the same count again and then resets it.
                        customWebView.goBackOrForward(-backPage);
                    }
                    break;
                case Config.MESSAGE_UPLOAD:
                    map = (Map) msg.obj;
                    callBack = map.get("cb");
                    // "p" becomes upLoadUrl: a real endpoint, or one of the selectPhoto markers
                    // checked in onActivityResult.
                    upLoadUrl = map.get("p");
                    LogUtil.d(TAG, "upLoadUrl:" + upLoadUrl);
                    // Opens the camera or gallery chooser at the bottom of the web layout.
                    initPop(webLayout);
                    break;
                case Config.MESSAGE_KEFU_INFO:
                    // This message is accepted and ignored.
                    break;
            }
        }
    }


    /**
     * The HOME_TYPE extra selects which home tab opens; this screen is finished so it is not left
     * behind it.
     */
    private void goHome(int type) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("HOME_TYPE", type);
        startActivity(intent);
        finish();
    }

    private void goKefu(String title, String shopId, String productImgUrl, String productDesc) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", shopId);
        intent.putExtra("shopName", title);
        intent.putExtra("shopUrl", productImgUrl);
        intent.putExtra("shopInon", productDesc);
        // Calls the stored page function before the chat screen opens, so the page is notified
        // even if the chat is left at once.
        customWebView.loadUrl("javascript:" + callBack + "()"); //向页面传值
        startActivity(intent);
    }

    /**
     * 跳转到支付选项界面
     */
    private void pay(String tradeNo, final String payAmount, final String cb) {
        // payAmount must parse as a double; a null or non-numeric amount makes Double.valueOf
        // throw. The callback name travels to the payment screen as PAY_CALL_BACK.
        Intent intent = new Intent(getApplicationContext(), PayOrderOptionActivity.class);
        intent.putExtra("trade_no", tradeNo);
        intent.putExtra("pay_amount", Double.valueOf(payAmount));
        intent.putExtra("PAY_CALL_BACK", cb);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes: gallery and camera results go to cropping, and the crop
        // result is routed by the upLoadUrl marker. A cancelled result answers any pending WebView
        // file chooser with null, so the page can open a chooser again.
        Uri imageUri = null;
        if (resultCode != RESULT_CANCELED) {
            String filePath = "";
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // Relies on a non-null data intent for gallery results; startCropActivity
                    // returns early when the Uri is null.
                    imageUri = data.getData();//获取系统返回的照片的Uri
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // Some camera apps return a data intent, others only write to EXTRA_OUTPUT, so
                    // the Uri is then rebuilt from tempName.
                    if (data != null) { // 部分手机回传data
                        imageUri = data.getData();
                    } else {
                        imageUri = FileUtils.getOutputPicUri(tempName);
                    }
                    if (imageUri == null) {
                        return;
                    }
                    startCropActivity(imageUri);
                    break;
                case UCrop.REQUEST_CROP: {
                    //剪切照片返回
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // "selectPhoto" answers the single-Uri chooser callback, while
                        // "selectPhoto5" answers the array callback with a one-element array.
                        if ("selectPhoto".equals(upLoadUrl)) {
                            if (customWebView.getUploadMessage() != null) {
                                customWebView.getUploadMessage().onReceiveValue(resultUri);
                            }
                        } else if ("selectPhoto5".equals(upLoadUrl)) {
                            Uri[] results = new Uri[1];
                            results[0] = resultUri;
                            if (customWebView.getFilePathCallback() != null) {
                                customWebView.getFilePathCallback().onReceiveValue(results);
                            }

                        } else {
                            // Only a real endpoint reaches this branch, so only then is filePath
                            // set and an upload started below.
                            filePath = resultUri.getPath();
                        }
                        // Clears the stored chooser callbacks after any crop result, so a later
                        // result cannot answer a finished request.
                        customWebView.clearFileChooser();
                    }
                }
                break;
            }
            if (!TextUtils.isEmpty(filePath)) {
                upLoadImg(filePath);//上传到服务器
            }
        } else if ("selectPhoto".equals(upLoadUrl) && customWebView.getUploadMessage() != null) {
            customWebView.getUploadMessage().onReceiveValue(null);
            customWebView.clearFileChooser();
        } else if ("selectPhoto5".equals(upLoadUrl) && customWebView.getFilePathCallback() != null) {
            customWebView.getFilePathCallback().onReceiveValue(null);
            customWebView.clearFileChooser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片上传
     */
    private void upLoadImg(String filePath) {
        // Builds a multipart POST of the file to upLoadUrl with mark=1. The token and uid query
        // parameters are added only when a user is logged in and the values are non-empty.
        if (!TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(upLoadUrl)) {
                String wxToken = "";
                String userId = "";
                User user = App.getInstance().getUserInfo();
                if (user != null) {
                    wxToken = SharedPreferencesUtil.getStringData(getApplicationContext(), "wxtoken", "");
                    userId = App.getInstance().getUserInfo().getUid();
                }
                // Logs only whether a token exists, never its value.
                LogUtil.d(TAG, "wxtoken:" + (TextUtils.isEmpty(wxToken) ? "empty" : "***"));
                RequestParams params = new RequestParams(upLoadUrl);
                params.addQueryStringParameter("mark", "1");
                if (!TextUtils.isEmpty(wxToken)) {
                    params.addQueryStringParameter("token", wxToken);
                }
                if (!TextUtils.isEmpty(userId)) {
                    params.addQueryStringParameter("uid", userId);
                }

                params.setMultipart(true);
                params.addBodyParameter("file", new File(filePath));
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, "\u56fe\u7247\u4e0a\u4f20\u6210\u529fjson\uff1a" + json);
                        JSONObject returnjson = JSON.parseObject(json);
                        // Expects a JSON object with code, msg and data; a reply without code
                        // makes unboxing to int throw.
                        int code = returnjson.getInteger("code");
                        String msg = returnjson.getString("msg");
                        if (code == 1) {
                            String data = returnjson.getString("data");
                            showToast("\u4e0a\u4f20\u6210\u529f");
                            if (customWebView != null) {
                                // On code 1 the data string is escaped and passed as one quoted
                                // argument to the stored page function.
                                customWebView.loadUrl("javascript:" + callBack + "('" + escapeJsString(data) + "')"); //向页面传值
                            }
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // 图片上传失败
                        Log.e(TAG, ex.toString());
                        showToast("上传失败");
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }


    /**
     * 转义为单引号js字符串内容
     */
    private static String escapeJsString(String value) {
        // Makes text safe inside a single-quoted JavaScript literal, e.g. a'b\ becomes a\'b\\. A
        // null value turns into the text "null" via String.valueOf.
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                case '<':
                case (char) 0x2028:
                case (char) 0x2029:
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    //裁剪
    private void startCropActivity(Uri uri) {
        // A missing Uri (empty gallery or camera result) skips cropping silently.
        if (uri == null) {
            return;
        }
        // A fixed destination name means each crop overwrites the previous output file.
        String destinationFileName = "SampleCropImage";
        // The crop is forced to a square, with the result at most 500 by 500 pixels.
        UCrop uCrop = UCrop.of(uri, FileUtils.getOutputPicUri(destinationFileName))
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(500, 500);


        uCrop = advancedConfig(uCrop);

        uCrop.start(this);

    }

    /**
     * 剪切图片参数设置
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(80);
        options.setHideBottomControls(false);
        // Free-style cropping stays off so the user cannot change the 1:1 ratio set in
        // startCropActivity.
        options.setFreeStyleCropEnabled(false);

        options.setToolbarColor(ContextCompat.getColor(SecondActivity.this, R.color.black));

        return uCrop.withOptions(options);


    }


    private void initPop(final View view) {//选择拍照选取图片的界面跳出
        // Dims the activity window to 0.4 while the chooser is shown; the dismiss listener
        // restores alpha to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        View popUpView = LayoutInflater.from(this).inflate(R.layout.user_pic_chose_layer, null);
        popupWindow = new PopupWindow(popUpView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets the outside-touchable popup close on taps outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        RelativeLayout popRoot = (RelativeLayout) popUpView.findViewById(R.id.pop_root);
        TextView tvTakePic = (TextView) popUpView.findViewById(R.id.tv_take_pic);
        TextView tvChosePic = (TextView) popUpView.findViewById(R.id.tv_chose_pic);
        TextView tvCancel = (TextView) popUpView.findViewById(R.id.tv_cancle);
        popRoot.setVisibility(View.VISIBLE);
        tvTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileUtils.hasSDCard()) {
                    // Creates the BabyImage folder on external storage when present, otherwise
                    // under the data directory.
                    FileUtils.makeDirs(Environment.getExternalStorageDirectory() + "/BabyImage");
                } else {
                    FileUtils.makeDirs(Environment.getDataDirectory() + "/BabyImage");
                }
                Log.i(TAG, "\u662f\u5426\u6709SD\u5361 =" + FileUtils.hasSDCard() + ",\u662f\u5426\u6709\u76ee\u5f55=" + FileUtils.isExistPath(Environment.getExternalStorageDirectory() + "/BabyImage"));
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Unique per shot via the current time, e.g. a null tag at 1700 ms gives
                // "null1700"; onActivityResult relies on the same name.
                tempName = view.getTag() + String.valueOf(System.currentTimeMillis());
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputPicUri(tempName));
                intentCamera.putExtra("orientation", 0);
                // With no camera app installed, only a toast appears and the popup stays open.
                if (getPackageManager().resolveActivity(intentCamera, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(SecondActivity.this, "\u8bf7\u5148\u5b89\u88c5\u76f8\u673a", Toast.LENGTH_SHORT).show();
                } else {
                    startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        tvChosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAlbum = new Intent();
                // The gallery result is read from the returned Uri, so this name is not used to
                // locate the picked image.
                tempName = view.getTag() + "";
                intentAlbum.setType("image/*");
                intentAlbum.setAction(Intent.ACTION_GET_CONTENT);//使用系统的图片浏览器
                startActivityForResult(intentAlbum, IMAGE_REQUEST_CODE);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Restores full window opacity and resets the dim values each time the popup
                // closes, whichever way it was dismissed.
                params.alpha = 1f;
                getWindow().setAttributes(params);
                WindowManager.LayoutParams dimParams = getWindow().getAttributes();
                dimParams.dimAmount = 1.0f;
                getWindow().setAttributes(dimParams);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
