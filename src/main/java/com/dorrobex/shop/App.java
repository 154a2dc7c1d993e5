package com.dorrobex.shop;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrobex.shop.activity.HomeActivity;
import com.dorrobex.shop.entity.User;
import com.dorrobex.shop.utils.PreferenceManager;
import com.dorrobex.shop.utils.SharedPreferencesUtil;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：持有当前用户，初始化偏好设置、xUtils 和聊天；记录打开的页面以便整体退出。
 */
public class App extends Application {

    private static App instance;

    /** 当前登录用户的昵称 */
    public static String currentUserNick = "";

    private final User user = new User();

    private HomeActivity homeActivity;

    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceManager.init(this);
        x.Ext.init(this);
        EmHelper.getInstance().init(this);

        String nick = PreferenceManager.getInstance().getCurrentUserNick();
        if (!TextUtils.isEmpty(nick)) {
            currentUserNick = nick;
        }
        String wxtoken = SharedPreferencesUtil.getStringData(this, "wxtoken", "");
        if (!TextUtils.isEmpty(wxtoken)) {
            user.setWxToken(wxtoken);
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (activity == homeActivity) {
                    homeActivity = null;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public User getUserInfo() {
        return user;
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /** 关闭首页和其它所有打开的页面，退出应用界面 */
    public void exitHomeActivity() {
        if (homeActivity != null) {
            homeActivity.finish();
            homeActivity = null;
        }
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
