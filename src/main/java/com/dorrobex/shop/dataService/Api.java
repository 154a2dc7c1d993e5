/*
 * Declares the Retrofit endpoints the app calls: version and token fetches, login and
 * registration, user and region lookups, live rooms and push URLs, cart, shake draws, chat
 * contacts, red packets, uploads and error reports. Each method returns a Retrofit Call whose body
 * is a JsonResult wrapping the typed data. Paths are relative, so the host comes from whichever
 * Retrofit instance built the proxy. Form methods send their arguments as url-encoded fields, GET
 * methods send them as query parameters, and the upload sends one multipart part. The token,
 * signature and similar shared parameters are not declared here; the HTTP client's interceptor
 * appends them to the query string.
 */
package com.dorrobex.shop.dataService;

import com.dorrobex.shop.bean.RecordModel;
import com.dorrobex.shop.entity.FriendsInfo;
import com.dorrobex.shop.entity.HomeBottomEntity;
import com.dorrobex.shop.entity.LoginEntity;
import com.dorrobex.shop.entity.User;
import com.dorrobex.shop.model.EmContactInfo;
import com.dorrobex.shop.model.JsonResult;
import com.dorrobex.shop.model.Lbs3Ad;
import com.dorrobex.shop.model.LoginInfo;
import com.dorrobex.shop.model.Partner;
import com.dorrobex.shop.model.RedPacketPay;
import com.dorrobex.shop.model.Region;
import com.dorrobex.shop.model.ShakeTimes;
import com.dorrobex.shop.model.Shakes;
import com.dorrobex.shop.model.Token;
import com.dorrobex.shop.model.UserRedPacket;
import com.dorrobex.shop.model.Version;
import com.dorrobex.shop.utils.roomutil.commondef.PlayerInfo;
import com.dorrobex.shop.utils.roomutil.commondef.PushUrlInfo;
import com.dorrobex.shop.utils.roomutil.commondef.RoomInfo;
import com.dorrobex.shop.utils.roomutil.commondef.SelfAccountInfo;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 接口 请求单元
 */

public interface Api {

    /**
     * 版本信息
     */
    @POST("Version/getVersion")
    Call<JsonResult<Version>> getVersion();


    /**
     * 获取token
     */
    @POST("Api/getToken")
    Call<JsonResult<Token>> getToken();

    /**
     * 获取Token
     */
    @POST("home/index/tokenGet")
    Call<JsonResult<Token>> getParamsToken();


    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("User/userlogin")
    Call<JsonResult<LoginEntity>> doLogin(@Field("mobile") String mobile,
                                          @Field("password") String password,
                                          @Field("binding") String binding,
                                          @Field("nickname") String nickname,
                                          @Field("openid") String openid,
                                          @Field("registrationId") String registrationId, @Field("version_id") String versionId);

    /**
     * 获取当前用户基本信息
     *
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("User/getUserInfo")
    Call<JsonResult<User>> getUserInfo(@Field("mobile") String mobile);


    /**
     * Posts group_id and an integer page to Live/getUserInfo, a different path from
     * User/getUserInfo above, and parses the data as a single PlayerInfo rather than a list.
     */
    @FormUrlEncoded
    @POST("Live/getUserInfo")
    Call<JsonResult<PlayerInfo>> getPlayerInfo(@Field("group_id") String groupId,
                                               @Field("page") int page);


    /**
     * 刷新token，省市县
     *
     * @param provinceId
     * @param cityId
     * @param countyId
     * @param streetId
     * @return
     */
    @GET("User/refreshToken")
    Call<JsonResult<String>> refreshToken(@Query("provinceId") String provinceId, @Query("cityId") String cityId,
                                          @Query("countyId") String countyId, @Query("streetId") String streetId);

    /**
     * No arguments are declared, so the request carries only the query parameters the interceptor
     * appends, such as token and uid; the data arrives as a plain string.
     */
    @GET("User/getRealNameById")
    Call<JsonResult<String>> getRealNameById();


    /**
     * Sends identity and truename as form fields and gets a string back as the data.
     */
    @FormUrlEncoded
    @POST("User/setRealNameById")
    Call<JsonResult<String>> setRealNameById(@Field("identity") String identity, @Field("truename") String truename);

    /**
     * Returns a list of Region entries for the given parent id; because the result is a list, an
     * empty array is also a valid answer.
     */
    @FormUrlEncoded
    @POST("Region/getRegionById")
    Call<JsonResult<List<Region>>> getRegionById(@Field("parent") String parent);

    /**
     * Takes the three region ids as separate form fields and returns one Partner object for that
     * combination.
     */
    @FormUrlEncoded
    @POST("Partner/getPartnerCode")
    Call<JsonResult<Partner>> getPartnerCode(@Field("provinceId") String provinceId,
                                             @Field("cityId") String cityId,
                                             @Field("countyId") String countyId);

    /**
     * Takes no parameters and returns a single Lbs3Ad, not a list.
     */
    @POST("Lbs3Ad/AppStartbig")
    Call<JsonResult<Lbs3Ad>> getAppStartBig();

    //upload img
    @Multipart
    @POST("User/uploadimgComment?mark=1")
    Call<JsonResult<String>> uploadimgComment(@Part MultipartBody.Part part);


    /**
     * pay_type is an integer and trade_no is a string; the data is left as a raw Gson JsonObject
     * rather than bound to a model, so callers read the fields they need themselves.
     */
    @FormUrlEncoded
    @POST("Order/getPayInfo")
    Call<JsonResult<JsonObject>> getPayInfo(@Field("pay_type") int payType,
                                            @Field("trade_no") String tradeNo);

    /**
     * Posts with no body fields and parses the data into HomeBottomEntity.
     */
    @POST("home/index/sendindex")
    Call<JsonResult<HomeBottomEntity>> getBottomInfo();

    /**
     * A GET with no declared parameters whose data is kept as an unparsed string.
     */
    @GET("Lbs3Ad/index")
    Call<JsonResult<String>> getHome();


    /**
     * Sends two integers, page_index and page, and returns the rooms as a list of RoomInfo.
     */
    @FormUrlEncoded
    @POST("Live/getLiveList")
    Call<JsonResult<List<RoomInfo>>> getLiveList(@Field("page_index") int pageIndex, @Field("page") int page);

    /**
     * Adds buy_num units of one SKU to the cart; the ids travel as strings, and the data is typed
     * as Object, so no specific model is bound to it.
     */
    @FormUrlEncoded
    @POST("Cart/addCart")
    Call<JsonResult<Object>> addCart(@Field("uid") String uid, @Field("shop_id") String shop_id,
                                     @Field("shop_zid") String shop_zid,
                                     @Field("product_id") String product_id,
                                     @Field("sku_id") String sku_id,
                                     @Field("buy_num") int buy_num);

    /**
     * Posts uid to Shake/yao/ and returns a Shakes result; the trailing slash is part of the
     * relative path.
     */
    @FormUrlEncoded
    @POST("Shake/yao/")
    Call<JsonResult<Shakes>> getShakes(@Field("uid") String uid);

    /**
     * Declares no uid field, unlike getShakes, so only the interceptor's query parameters go with
     * it.
     */
    @POST("Shake/getTimes/")
    Call<JsonResult<ShakeTimes>> getShakesTimes();


    /**
     * Pages through shake awards; here page is a string, unlike the integer pages of the live
     * endpoints, and the path is lower-case as written.
     */
    @FormUrlEncoded
    @POST("shake/getShakeList/")
    Call<JsonResult<List<RecordModel>>> getShakeAwardList(@Field("uid") String uid, @Field("page") String page);


    /**
     * Looks up a group's name by group_id and returns it as the data string.
     */
    @FormUrlEncoded
    @POST("user/getGroupName")
    Call<JsonResult<String>> getGroupName(@Field("group_id") String group_id);

    /**
     * Posts two usernames as username1 and username2; the response data is a string.
     */
    @FormUrlEncoded
    @POST("user/balanceUser")
    Call<JsonResult<String>> balanceUser(@Field("username1") String username1,
                                         @Field("username2") String username2);

    /**
     * Despite the method name, this posts to user/getUserContacts and returns a list of
     * FriendsInfo for the given username.
     */
    @FormUrlEncoded
    @POST("user/getUserContacts")
    Call<JsonResult<List<FriendsInfo>>> getUserNickName(@Field("username") String username);


    /**
     * Returns a group's contacts as EmContactInfo entries, the same model used by the single-user
     * lookup and the nickname search below.
     */
    @FormUrlEncoded
    @POST("user/getGroupUserContacts")
    Call<JsonResult<List<EmContactInfo>>> getGroupUserContacts(@Field("group_id") String group_id);


    /**
     * Fetches SelfAccountInfo from Chat/get_im_login_info; no fields are sent beyond the common
     * query parameters.
     */
    @POST("Chat/get_im_login_info")
    Call<JsonResult<SelfAccountInfo>> getIMloginInfo();

    /**
     * Resolves one username to a single EmContactInfo.
     */
    @FormUrlEncoded
    @POST("User/getUserInfoByUserName")
    Call<JsonResult<EmContactInfo>> getUserInfoByUserName(@Field("username") String username);


    /**
     * Searches by nickname and returns every match as a list, which may be empty.
     */
    @FormUrlEncoded
    @POST("User/searchUserByNickName")
    Call<JsonResult<List<EmContactInfo>>> searchUserByNickName(@Field("nickname") String nickname);

    /**
     * Posts room_id and username to Live/pushSystemMessage; the data is a string.
     */
    @FormUrlEncoded
    @POST("Live/pushSystemMessage")
    Call<JsonResult<String>> pushSystemMessage(@Field("room_id") String room_id,
                                               @Field("username") String username);


    /**
     * Posts one user field and returns a PushUrlInfo, the same type that createRoom returns.
     */
    @FormUrlEncoded
    @POST("Live/getPushUrl")
    Call<JsonResult<PushUrlInfo>> getPushUrl(@Field("usernanme") String username);


    /**
     * Posts room_id and username to Live/switchPusher and returns a string.
     */
    @FormUrlEncoded
    @POST("Live/switchPusher")
    Call<JsonResult<String>> destroyPusher(@Field("room_id")String room_id,
                                           @Field("username")String username);


    /**
     * Creates a chat room from the user id, room name, nickname, push URL and head picture URL,
     * all sent under camel-case form keys unlike the snake-case keys elsewhere; returns a
     * PushUrlInfo.
     */
    @FormUrlEncoded
    @POST("Chat/createRoom")
    Call<JsonResult<PushUrlInfo>> createRoom(@Field("userID") String userID, @Field("roomName") String roomName,
                                          @Field("nickName") String nickName , @Field("pushURL") String pushURL,
                                          @Field("headPicUrl") String headPicUrl);


    //grant redPacket
    @FormUrlEncoded()
    @POST("Home/RedPacket/grantPacket")
    Call<JsonResult<RedPacketPay>>grantPacket(@Field("red_type") String red_type,
                                                   @Field("red_money") String money,
                                                   @Field("red_count") String red_count,
                                                   @Field("channel") int channel);
    //grant
    @POST("Home/RedPacket/grantEnvelopes")
    Call<JsonResult<List<UserRedPacket>>> grantEnvelopes();

    //account
    @POST("Home/RedPacket/accountPacket")
    Call<JsonResult<List<UserRedPacket>>> accountPacket();


    //grab
    @FormUrlEncoded()
    @POST("Home/RedPacket/grabPacket")
    Call<JsonResult<String>> grabPacket(@Field("red_id") String red_id,@Field("red_type") String red_type);


    //record
    @FormUrlEncoded()
    @POST("Home/RedPacket/recordPacket")
    Call<JsonResult<List<UserRedPacket>>> recordPacket(@Field("red_id") String red_id);

    /**
     * Registers with username, password, verifiy_code and user_from; the data is typed as Object,
     * so no model is bound to it.
     */
    @FormUrlEncoded
    @POST("User/register")
    Call<JsonResult<Object>> register(@Field("username") String username,
                                      @Field("password") String password,
                                      @Field("verifiy_code") String verifiy_code,
                                      @Field("user_from") String user_from);


    /**
     * Sends nickname, username and imageurl to User/getUpdateWxUserInfo and gets a string back.
     */
    @FormUrlEncoded
    @POST("User/getUpdateWxUserInfo")
    Call<JsonResult<String>> updateWxUserInfo(@Field("nickname") String nickname,@Field("username") String username,
                                              @Field("imageurl") String imageurl);

    /**
     * Sends error_from, app_version, device_type, os_type and content as form fields; this
     * device_type form field is separate from the device_type query parameter that the interceptor
     * adds to every request.
     */
    @FormUrlEncoded
    @POST("AppException/recordAppException")
    Call<JsonResult<String>> uploadException(@Field("error_from") String error_from,
                                              @Field("app_version") String app_version,
                                              @Field("device_type") String device_type,
                                             @Field("os_type") String os_type,
                                             @Field("content") String content
                                              );


    //扫码登录
    @FormUrlEncoded
    @POST("Home/User/scanRegister")
    Call<JsonResult<LoginInfo>> getScanInfo(@Field("url") String url,@Field("deviceId") String deviceId);
}
