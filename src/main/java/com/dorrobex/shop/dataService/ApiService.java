/*
 * Builds the two Retrofit proxies of Api and the query parameters their requests carry. Both
 * proxies share one interceptor class, 60-second timeouts and lenient Gson; one targets the base
 * host and the other the LBS host. The interceptor adds device_type to every request. For any path
 * without a getToken or getVersion segment it also adds the token, signature, location, uid and
 * device id, read from App when the request is sent. generateUrl applies the same parameters to a
 * URL built by hand.
 */
package com.dorrobex.shop.dataService;

import android.text.TextUtils;
import android.util.Log;

import com.dorrobex.shop.App;
import com.dorrobex.shop.config.Config;
import com.dorrobex.shop.model.RegionCombination;
import com.dorrobex.shop.model.Token;
import com.dorrobex.shop.utils.Md5Code;
import com.dorrobex.shop.utils.SharedPreferencesUtil;
import com.dorrobex.shop.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class ApiService {

    public static Api getInstance() {
        return Instance.INSTANCE.getInstance();
    }

    public static Api getInstanceLbsApi() {
        return InstanceLbsApi.INSTANCE.getInstance();
    }

    /**
     * Builds a full URL for one path segment on the base host. Unlike the interceptor, it adds the
     * user parameters without the getToken/getVersion check, and addPathSegment encodes any slash
     * in the argument instead of splitting on it.
     */
    public static String generateUrl(String pathSegment) {
        HttpUrl.Builder builder = HttpUrl.parse(Config.getBaseHost()).newBuilder();
        builder.addPathSegment(pathSegment);
        return buildUserCommonParameter(buildCommonParameter(builder)).toString();
    }

    /**
     * Interceptor entry point: copies the request URL into a builder, adds device_type, and then
     * adds the user parameters only when checkNeedLogin says the path needs them.
     */
    private static HttpUrl.Builder buildCommonParameter(HttpUrl httpUrl) {
        HttpUrl.Builder builder = buildCommonParameter(httpUrl.newBuilder());
        if (checkNeedLogin(httpUrl))
            return buildUserCommonParameter(builder);
        return builder;
    }

    // token and version requests are sent without the user parameters
    private static boolean checkNeedLogin(HttpUrl httpUrl) {
        // Matches whole path segments, not substrings. Version/getVersion and Api/getToken are
        // exempt, but home/index/tokenGet still gets the user parameters. A null URL counts as not
        // needing login.
        return httpUrl != null
                && !(httpUrl.pathSegments().contains("getToken")
                || httpUrl.pathSegments().contains("getVersion"));
    }

    private static HttpUrl.Builder buildCommonParameter(HttpUrl.Builder builder) {
        builder.addQueryParameter("device_type", "android");
        return builder;
    }

    private static HttpUrl.Builder buildUserCommonParameter(HttpUrl.Builder builder) {
        // Seconds since the epoch: a clock reading of 1700000000123 ms gives "1700000000". The
        // same value is sent as mtime and fed into the sign.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Token token = App.getInstance().getUserInfo().getToken();
        RegionCombination combination = App.getInstance().getUserInfo().getLocation();
        String interfaceId = token.getInterfaceid();
        // The signature is the MD5 of interfaceid, mtime and key joined with no separator; for
        // example, "7" + "1700000000" + "abc" hashes "71700000000abc".
        String sign = Md5Code.getMd5Value(interfaceId + time + token.getKey());
        String wxToken = App.getInstance().getUserInfo().getWxToken();
        // When the in-memory user has no wxtoken, falls back to the one saved in shared
        // preferences; if that is missing too, an empty string is sent.
        if (TextUtils.isEmpty(wxToken)) {
            wxToken = SharedPreferencesUtil.getStringData(UIUtils.getContext(), "wxtoken", "");
        }
        // These are appended after any query the URL already has, so a path's own query, such as
        // mark=1 on the upload, is kept.
        builder.addQueryParameter("interfaceid", interfaceId)
                .addQueryParameter("mtime", time)
                .addQueryParameter("sign", sign)
                .addQueryParameter("token", token.getToken())
                .addQueryParameter("key", token.getKey())
                .addQueryParameter("longitude", String.valueOf(combination.getLongitude()))
                .addQueryParameter("latitude", String.valueOf(combination.getLatitude()))
                .addQueryParameter("uid", App.getInstance().getUserInfo().getUid())
                .addQueryParameter("wxtoken", wxToken)
                .addQueryParameter("deviceId", UIUtils.getDeviceId(UIUtils.getContext()))
                .addQueryParameter("systest","1")
                .addQueryParameter("partner_uid", token.getPartneruid());

        return builder;
    }

    /**
     * Rewrites each outgoing request's URL while keeping its method and body, so the parameters go
     * on the query string even for form and multipart posts.
     */
    static class ApiCommonParameterInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder urlBuilder = buildCommonParameter(request.url());

            Request newRequest = request.newBuilder().url(urlBuilder.build()).method(request.method(), request.body
                    ()).build();
            // Logs only the path, taken from the original request before the parameters are added.
            Log.i("url", request.url().encodedPath());
            return chain.proceed(newRequest);
        }
    }

    /**
     * Enum singleton: the proxy is built once, when the constant is first initialized, so the LBS
     * host is read from Config at that moment and later changes are not picked up.
     */
    private enum InstanceLbsApi {
        INSTANCE;

        private Api instance;

        InstanceLbsApi() {
            instance = createService();
        }

        private Api createService() {
            Gson gson = new GsonBuilder().setLenient().create();
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new ApiCommonParameterInterceptor())
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .build();
            return new Retrofit.Builder()
                    .baseUrl(Config.getLbsHost())
                    .client(okHttpClient)
                    .addConverterFactory(ApiConverterFactory.create(gson))
                    .build().create(Api.class);
        }

        public Api getInstance() {
            return instance;
        }
    }

    /**
     * Built the same way as InstanceLbsApi but against the base host, which generateUrl also uses.
     */
    private enum Instance {
        INSTANCE;

        private Api instance;

        Instance() {
            instance = createService();
        }

        private Api createService() {
            Gson gson = new GsonBuilder().setLenient().create();
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new ApiCommonParameterInterceptor())
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .build();
            return new Retrofit.Builder()
                    .baseUrl(Config.getBaseHost())
                    .client(okHttpClient)
                    .addConverterFactory(ApiConverterFactory.create(gson))
                    .build().create(Api.class);
        }

        public Api getInstance() {
            return instance;
        }
    }
}
