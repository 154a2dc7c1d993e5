/*
 * Gathers the app's message codes and server addresses, and builds complete request URLs from
 * them. Each URL builder takes a base picked by the debug flag, appends a relative path from
 * LbsAction, then adds the shared query suffix from getPubParams, which reads the saved wxtoken
 * and channelnum, the user's location and the device id. Base addresses pass through backend once,
 * at class load, so the shop.backend system property must be set before Config is first used.
 * Static fields initialise top to bottom, which is why debug and baseHost are already set when
 * UPLOAD_AVATAR is computed.
 */
package com.dorrobex.shop.config;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorrobex.shop.App;
import com.dorrobex.shop.utils.SharedPreferencesUtil;
import com.dorrobex.shop.utils.UIUtils;

public class Config {
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    public static final String TIME_CHANGED_ACTION = "time_changed_action";

    public static final String DIALOG = "dialog";

    public static final String EVALUATION = "EVALUATION";

    private static final String TAG = Config.class.getSimpleName();

    //发消息的位置
    public static final int MESSAGE_FILEPATH = 10;
    //关闭界面回退到主页面
    public static final int MESSAGE_TRIGGER_BACK = 11;
    //上传
    public static final int MESSAGE_UPLOAD_MSG = 12;
    //上传
    public static final int MESSAGE_UPLOAD = 13;
    //查看图片
    public static final int MESSAGE_SHOW_IMAGES = 14;
    //关闭查看图片
    public static final int MESSAGE_TRIGGER_CLOSE = 15;
    //摇一摇
    public static final int MESSAGE_GO_SHAKE = 16;
    //开始直播
    public static final int MESSAGE_GO_LIVE = 17;
    //关闭H5 ACTION
    public static final int MESSAGE_CLOSE_ACTION = 18;
    //客服信息
    public static final int MESSAGE_KEFU_INFO = 19;

    /**
     * These share one int space with the codes above; 3 through 19 are all distinct, so a single
     * switch on a message's code can tell every one apart.
     */
    public static final int MESSAGE_GO_SHOP_CAR = 3;
    public static final int MESSAGE_GO_MINE = 4;
    public static final int MESSAGE_GO_ORDER_DETAIL = 5;
    public static final int MESSAGE_GO_HOME = 6;
    public static final int MESSAGE_SHOW_SHARE_ICON = 7;

    public static final int MESSAGE_PAY_ACTION = 8;

    public static final int MESSAGE_SEARCH = 9;
    /**
     * Read on every call to the three host getters, so flipping it at runtime moves later URLs
     * between the test and normal bases; UPLOAD_AVATAR is fixed at class load and keeps the base
     * in force then.
     */
    public static boolean debug = false;

    public static String HOST = backend("http://userapi.alpha.example/");
    private static String test_host = backend("http://lbsapi3a.shop.example");
    private static String lbs_test_host = backend("http://lbsapi3a.shop.example/Wxshop/");
    private static String host = backend("http://lbsapi3a.shop.example");
    private static String lbs_host = backend("http://lbsapi3a.shop.example/Wxshop/");
    private static String baseHost = backend("http://userapi.shop.example/");
    /**
     * Not passed through backend, so this and UPLOAD_IMAGE keep their host even when shop.backend
     * is set.
     */
    public static final String LOGO_URL = "http://p0.shop.example/Resource/scloud/images/logo.jpg";
    public static String SHARE_ICON = LOGO_URL;
    public static String UPLOAD_IMAGE = "http://p0.shop.example/Uploads/uploadImg.php";
    //保存用户修改的头像
    public static String UPLOAD_AVATAR = getBaseHost() + "user/uploadimg_avatar";

    /**
     * 系统属性 shop.backend（如 http://127.0.0.1:8080）设置时，用它替换地址的协议和主机部分。
     */
    private static String backend(String url) {
        String backend = System.getProperty("shop.backend");
        if (backend == null)
            return url;
        // Finds the first slash after the scheme to split off the path. Example: with shop.backend
        // set, a base ending in /Wxshop/ keeps /Wxshop/ after the new host, while a base with no
        // slash after its host gives -1 and becomes the backend value alone.
        int path = url.indexOf('/', "http://".length());
        return backend + (path < 0 ? "" : url.substring(path));
    }

    public static String getBaseHost() {
        if (debug)
            return HOST;
        return baseHost;
    }

    public static String getLbsHost() {
        if (debug)
            return lbs_test_host;
        return lbs_host;
    }

    public static String getLbsHostBase() {
        if (debug)
            return test_host;
        return host;
    }

    /**
     * 支付结果接口
     *
     * @param isSuccess 支付是否成功
     * @param data      后台返回的结果
     * @return
     */
    public static String getPayResult(boolean isSuccess, String data) {
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(getLbsHost());
        if (!isSuccess)
            sb_url.append(Config.LbsAction.WX_HOST_PAY_RESULT_FAIL);
        else
            sb_url.append(Config.LbsAction.WX_HOST_PAY_RESULT_SUCCESS);
        // data goes in unencoded, so it must already be URL-ready; if it carries its own query,
        // getPubParams sees the '?' and joins with '&', and any key it already names is not added
        // again.
        sb_url.append(data);
        sb_url.append(getPubParams(sb_url.toString()));
        Log.i(TAG, "payResultUrl:" + sb_url.toString());
        return sb_url.toString();
    }

    /**
     * 为url添加后缀公共参数
     *
     * @param url
     * @return
     */
    public static String getHost(String url) {
        // getPubParams returns only the suffix, so this yields url plus whatever public parameters
        // it lacks; a url that already holds all of them comes back unchanged.
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(url);
        sb_url.append(getPubParams(url));
        return sb_url.toString();
    }

    public static String getLoginHost() {
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(getLbsHost());
        sb_url.append(LbsAction.WX_HOST_LOGIN);
        sb_url.append(getPubParams(sb_url.toString()));
        Log.i("Config", "getLoginHost::" + sb_url.toString());
        return sb_url.toString();
    }

    /**
     * 获取搜索url
     * @param searchContent
     * @return
     */
    public static String getSearchHost(String searchContent) {
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(getLbsHost());
        sb_url.append(LbsAction.WX_HOST_SEARCH);
        sb_url.append(getPubParams(sb_url.toString()));

        //保证在这个url中只有一个key的搜索
        if (!sb_url.toString().contains("keyword")) {
            if (sb_url.toString().contains("?"))
                sb_url.append("&");
            else
                sb_url.append("?");
            sb_url.append("keyword=" + Uri.encode(searchContent));
        }

        return sb_url.toString();
    }


    /**
     * 获取返回现金url
     *
     * @return
     */
    public static String getRedWithdrawHost() {
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(getLbsHost());
        sb_url.append(LbsAction.WX_HOST_RED_PACKET_WITHDRAW);
        return sb_url.append(getPubParams(sb_url.toString())).toString();
    }




     /**
     * 获取说明页url
     *
     * @return
     */
    public static String getExplainHost() {
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(getLbsHost());
        sb_url.append(LbsAction.WX_HOST_EXPLAIN);
        return sb_url.append(getPubParams(sb_url.toString())).toString();
    }



    /**
     * 获取摇一摇说明发布url
     *
     * @return
     */
    public static String getShakeRuleHost() {
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(getLbsHost());
        sb_url.append(LbsAction.WX_HOST_SHAKE_RULES);
        return sb_url.append(getPubParams(sb_url.toString())).toString();
    }

    /**
     * 添加公共参数，wxtoken、channelNum、经纬度、deviceId和app标记
     *
     * @param url
     * @return
     */
    private static String getPubParams(String url) {
        // Works on a copy of url and returns only the appended part, cut off by the substring at
        // the end. Presence checks test the original url, while separator checks test the growing
        // copy, so when url has no query only the first added parameter gets '?'. Example: no
        // query, a saved wxtoken of abc and no channelnum give
        // ?wxtoken=abc&latitude=…&longitude=…&deviceId=…&app=true.
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(url);
        // Read from SharedPreferences on every call; an empty or missing value leaves the
        // parameter out, and a present value is appended without encoding.
        String wxToken = SharedPreferencesUtil.getStringData(UIUtils.getContext(), "wxtoken", "");
        if (!TextUtils.isEmpty(wxToken) && !url.contains("wxtoken")) {
            if (!sb_url.toString().contains("?"))
                sb_url.append("?");
            else
                sb_url.append("&");
            sb_url.append("wxtoken=" + wxToken);
        }
        String channelNum = SharedPreferencesUtil.getStringData(UIUtils.getContext(), "channelnum", "");
        if (!TextUtils.isEmpty(channelNum) && !url.contains("channelnum")) {
            if (!sb_url.toString().contains("?"))
                sb_url.append("?");
            else
                sb_url.append("&");
            sb_url.append("channelnum=" + channelNum);
        }

        //如果url中含有latitude，就用中的，否则就加上当前值
        if (!url.contains("latitude")) {
            if (!sb_url.toString().contains("?"))
                sb_url.append("?");
            else
                sb_url.append("&");
            Log.e("tttt", App.getInstance().getUserInfo().getLocation().getLatitude() + "");
            sb_url.append("latitude=" + App.getInstance().getUserInfo().getLocation().getLatitude());
        }
        if (!url.contains("longitude")) {
            if (!sb_url.toString().contains("?"))
                sb_url.append("?");
            else
                sb_url.append("&");
            sb_url.append("longitude=" + App.getInstance().getUserInfo().getLocation().getLongitude());
        }
        if (!url.contains("deviceId")) {
            if (!sb_url.toString().contains("?"))
                sb_url.append("?");
            else
                sb_url.append("&");
            sb_url.append("deviceId=" + UIUtils.getDeviceId(UIUtils.getContext()));
        }
        if (!url.contains("app=true")) {
            if (!sb_url.toString().contains("?"))
                sb_url.append("?");
            else
                sb_url.append("&");
            sb_url.append("app=true");
        }
        String pubParams = sb_url.toString().substring(url.length(), sb_url.toString().length());
        Log.i(TAG, "public params:" + pubParams);
        return pubParams;
    }


    /**
     * Relative paths appended right after getLbsHost, whose values end in a slash, so none of
     * these begin with one; the fields are not final and can be reassigned at runtime.
     */
    public static class LbsAction {
        public static String WX_HOST_MAINPAGE = "Index/mainpage";
        public static String WX_HOST_LOGIN = "User/appLogin";
        public static String WX_HOST_PAY_RESULT_SUCCESS = "ShoppingCart/paySuccess";
        public static String WX_HOST_PAY_RESULT_FAIL = "ShoppingCart/payError";
        public static String WX_HOST_SEARCH = "search/searchProducts";
        public static String WX_HOST_RED_PACKET_WITHDRAW = "userCenter/withdraw";
        public static String WX_HOST_SHAKE_RULES = "Question/wjyyRule";
        public static String WX_HOST_EXPLAIN = "Question/cloudLetter";
    }





}
