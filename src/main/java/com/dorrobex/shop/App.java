/*
 * Application subclass that sets up preferences, xUtils and the chat helper when the process
 * starts. It then copies any saved nickname into currentUserNick and any saved wxtoken into the
 * one shared User. It also keeps a reference to the home screen, so exitHomeActivity can finish it
 * from elsewhere.
 */
package com.dorrobex.shop;

import android.app.Application;
import android.text.TextUtils;

import com.dorrobex.shop.activity.HomeActivity;
import com.dorrobex.shop.entity.User;
import com.dorrobex.shop.utils.PreferenceManager;
import com.dorrobex.shop.utils.SharedPreferencesUtil;

import org.xutils.x;

/**
 * 应用入口：持有当前用户，初始化偏好设置、xUtils 和聊天；持有首页以便登录时关闭。
 */
public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static App instance;

    /** 当前登录用户的昵称 */
    public static String currentUserNick = "";

    private final User user = new User();

    private HomeActivity homeActivity;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before the PreferenceManager.getInstance() reads further down in this method.
        PreferenceManager.init(this);
        x.Ext.init(this);
        EmHelper.getInstance().init(this);

        String nick = PreferenceManager.getInstance().getCurrentUserNick();
        // An empty saved nickname leaves the default empty string in place.
        if (!TextUtils.isEmpty(nick)) {
            currentUserNick = nick;
        }
        String wxtoken = SharedPreferencesUtil.getStringData(this, "wxtoken", "");
        if (!TextUtils.isEmpty(wxtoken)) {
            user.setWxToken(wxtoken);
        }
    }

    public User getUserInfo() {
        return user;
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /** 关闭首页 */
    public void exitHomeActivity() {
        if (homeActivity != null) {
            homeActivity.finish();
            // Cleared so that a second call does nothing and the finished screen isn't kept alive.
            homeActivity = null;
        }
    }
}
