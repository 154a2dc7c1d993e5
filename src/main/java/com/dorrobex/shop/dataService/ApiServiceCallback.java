/*
 * Turns Retrofit callbacks on JsonResult bodies into success and failure hooks. A body with code
 * 0, 200 or 4010 passes its data to onSuccessful. Any other code, a missing body or a transport
 * failure goes to onFailed, which by default shows a short toast.
 */
package com.dorrobex.shop.dataService;

import android.util.Log;
import android.widget.Toast;

import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.model.JsonResult;
import com.dorrobex.shop.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiServiceCallback<T> implements Callback<JsonResult<T>> {
    private static final int OK = 200;
    private static final int BAD_REQUEST = -1;
    private static final int ERROR = 4000;
    private static final int MISS_PARAM = 4001;
    private static final int BAD_PARAM = 4002;
    private static final int EXIST_USER = 4003;
    private static final int NONE_USER = 4004;
    private static final int LOW_VERSION = 4005;
    private static final int OVERFLOW_MAX = 4006;
    private static final int OVERTIME = 4007;
    private static final int INVALID_CODE = 4008;
    private static final int INVALID_PARAM = 4009;
    private static final int NULL_DATA = 4010;

    public abstract void onSuccessful(T t);

    protected void onFailed(String msg) {
        Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<JsonResult<T>> call, Response<JsonResult<T>> response) {

        // A missing body is reported as a data error; in debug builds the request URL is appended
        // to the message to help locate the call.
        if (response == null || response.body() == null) {
            onFailed(Config.debug ? "接口返回数据异常" + response.raw().request().url() : "接口返回数据异常");
            return;
        }
        JsonResult<T> resultJson = response.body();
        int code = resultJson.getCode();
        // 4010 is treated as success, so subclasses receive whatever data comes with that code in
        // onSuccessful.
        if (code == 0 || code == OK||code==NULL_DATA) {


            onSuccessful(resultJson.getData());
        } else {
            // The server's msg is passed to onFailed unchanged.
            String msg = resultJson.getMsg();
            onFailed(msg);
        }
    }

    @Override
    public void onFailure(Call<JsonResult<T>> call, Throwable t) {
        // Only the URL path is logged and shown, so query parameters such as token and sign stay
        // out of the log line and the toast.
        Log.e("error","请求数据失败"+call.request().url().url().getPath());
        onFailed("请求数据失败" + call.request().url().url().getPath());
    }
}
