/*
 * Declares the app's HTTP API as a Retrofit 1 interface, where each method names one POST path and
 * sends its arguments as form fields (@FormUrlEncoded) or as multipart parts (@Multipart, used for
 * avatar uploads). Methods that return a Result<...> run synchronously: they block the calling
 * thread and either return the parsed body or throw a RetrofitError. Void methods take a trailing
 * Callback, return at once and report success or failure only through that callback. Calls tied to
 * an account send uid with app_id, device_id, token, ts, v and sign, and the caller supplies all
 * of these values. Catalogue, ad, config and login calls send fewer fields.
 */
package com.caltavio.app.api;

import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.AccountLog;
import com.caltavio.app.model.Address;
import com.caltavio.app.model.Ads;
import com.caltavio.app.model.Bonus;
import com.caltavio.app.model.CampaignsBody;
import com.caltavio.app.model.CenterStates;
import com.caltavio.app.model.Config;
import com.caltavio.app.model.GiftCard;
import com.caltavio.app.model.Keyword;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.OrderBody;
import com.caltavio.app.model.OrderSum;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.ProductCommentResult;
import com.caltavio.app.model.RandomCoupon;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.ShareContent;
import com.caltavio.app.model.Stock;
import com.caltavio.app.model.Tag;
import com.caltavio.app.model.UpdateOrder;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.model.User;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * No method here computes anything: token, ts, v and sign are sent exactly as the caller passes
 * them, so any signing scheme and its field order live entirely with the caller. Primitive int and
 * float fields are always sent, so 0 goes out as a real value rather than meaning absent. A null
 * String, TypedFile or Integer argument leaves that field out of the request;
 * productGetProductComment's Integer limits is the one field that can be omitted this way. Several
 * paths are shared by two methods with different field sets: /Order/UserSubmitOrder,
 * /Order/Usergetorders and /Users/UserAddresslist. A raw Callback<Result> or Result return carries
 * no typed payload, so callers of those methods get only the Result wrapper.
 */
public interface ApiClientImpl {

    /**
     * Checks a mobile number together with a code. It is sent with app_id and device_id only, with
     * no token, ts, v or sign, so it can be called before any token is held. Its response goes to
     * UserLogic.UpdateTokenCallback, the same callback type that tpLogin and usersUpdateToken use.
     * usersUserMobileLogin instead hands back a plain Callback<Result>, so a change to the
     * response handling of one login path does not reach the other. Like every void
     * method here, it returns immediately and delivers the outcome, success or failure, only
     * through the callback. Both mobile and code are Strings, so a null value omits that field
     * from the body rather than sending an empty one.
     */
    @FormUrlEncoded
    @POST("/Users/UserMobileCheck")
    void usersUserMobileCheck(
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("app_id") String appId,
            @Field("device_id") String deviceId,
            UserLogic.UpdateTokenCallback updateTokenCallback
    );

    /**
     * 更新会员中心信息
     *
     * @param uid 用户id
     */
    @FormUrlEncoded
    @POST("/Users/userCenterStats")
    void UpdateUserCenterStates(@Field("uid") int uid,
                                @Field("app_id") String appId,
                                @Field("device_id") String deviceId,
                                @Field("token") String token,
                                @Field("ts") String ts,
                                @Field("v") String v,
                                @Field("sign") String sign, Callback<Result<CenterStates>> cb);

    /**
     * 用户登录
     *
     * @param mobile         手机号码
     * @param APPID          app ID
     * @param platformSource 平台来源
     **/
    @FormUrlEncoded
    @POST("/Users/UserMobileLogin")
    void usersUserMobileLogin(@Field("mobile") String mobile,
                              @Field("app_id") String APPID,
                              @Field("device_id") String DID,
                              @Field("platform_source") String platformSource,
                              Callback<Result> cb
    );

    /**
     * 第三方登录
     *
     * @param nid          第三方平台 厂商id
     * @param nickname     昵称
     * @param avatar       头像
     * @param sex          性别
     * @param access_token 凭证
     * @param expire       有效期
     * @param app_id       app id
     * @param device_id    did
     * @param check        MD5校验
     * @param version      保留参数
     * @param cb           回调
     */
    @FormUrlEncoded
    @POST("/Users/tpLogin")
    void tpLogin(
            @Field("nid") String nid,
            @Field("nickname") String nickname,
            @Field("avatar") String avatar,
            @Field("sex") int sex,
            @Field("access_token") String access_token,
            @Field("expire") int expire,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("check") String check,
            @Field("version") String version,
            @Field("platform_source") String platform_source, UserLogic.UpdateTokenCallback cb
    );

    /**
     * 通过用户名密码登录
     *
     * @param cb       回调
     */
    @FormUrlEncoded
    @POST("/Users/updateToken")
    void usersUpdateToken(@Field("username") String username,
                          @Field("password") String password,
                          @Field("app_id") String APPID,
                          @Field("device_id") String DID,
                          UserLogic.UpdateTokenCallback cb);

    /**
     * 通过用户名重置登录密码
     *
     * @param cb       回调
     */
    @FormUrlEncoded
    @POST("/Users/UserResetPass")
    void usersUserResetPass(@Field("username") String username,
                            @Field("app_id") String APPID,
                            @Field("device_id") String DID,
                            Callback<Result> cb
    );

    /**
     * 用户注册
     *
     * @param avatar      头像
     * @param username    用户名
     * @param password    密码
     * @param check       MD5校验
     * @param version     保留参数
     * @param mobile      手机号码
     * @param email       邮箱
     * @param gender      0代表未填写，1代表男，2代表女。
     * @param reg_from    平台来源
     * @param approach_id parent_id
     * @param nickname    昵称
     */
    @Multipart
    @POST("/Users/userReg")
    void usersUserReg(@Part("avatar") TypedFile avatar,
                      @Part("username") String username,
                      @Part("password") String password,
                      @Part("check") String check,
                      @Part("version") String version,
                      @Part("mobile") String mobile,
                      @Part("email") String email,
                      @Part("gender") String gender,
                      @Part("reg_from") String reg_from,
                      @Part("parent_id") String approach_id,
                      @Part("nickname") String nickname,
                      @Part("app_id") String APPID,
                      @Part("device_id") String DID,
                      Callback<Result<User>> cb
    );

    /**
     * 激活礼品卡
     *
     * @param gc_key    礼品卡
     * @param uid       用户id
     * @param app_id    app id
     * @param device_id device id
     * @param cb        回调
     */
    @FormUrlEncoded
    @POST("/Giftcard/activate")
    void giftCardActivate(@Field("gc_key") String gc_key,
                          @Field("uid") int uid,
                          @Field("app_id") String app_id,
                          @Field("device_id") String device_id,
                          @Field("token") String token,
                          @Field("ts") String ts,
                          @Field("v") String v,
                          @Field("sign") String sign,
                          Callback<Result> cb);

    /**
     * 激活优惠券(代金券）
     *
     * @param bonus_code bonus_code
     * @param uid        用户id
     * @param app_id     app id
     * @param device_id  device id
     * @param cb         回调
     */
    @FormUrlEncoded
    @POST("/Bonus/activate")
    void bonusActivate(@Field("bonus_code") String bonus_code,
                       @Field("uid") int uid,
                       @Field("app_id") String app_id,
                       @Field("device_id") String device_id,
                       @Field("token") String token,
                       @Field("ts") String ts,
                       @Field("v") String v,
                       @Field("sign") String sign,
                       Callback<Result> cb);


    /**
     * 获取用户登陆信息
     *
     * @param uid 用户id
     * @param cb  回调
     */
    @FormUrlEncoded
    @POST("/Users/getUserbase")
    void usersGetUserBase(@Field("uid") int uid,
                          @Field("app_id") String appId,
                          @Field("device_id") String deviceId,
                          @Field("token") String token,
                          @Field("ts") String ts,
                          @Field("v") String v,
                          @Field("sign") String sign, Callback<Result<User>> cb);


    /**
     * 获取用户优惠券
     *
     * @param uid         用户id
     * @param reqType     优惠券类型
     * @param reqParam    订单金额
     * @param appId       平台id
     * @return 优惠券列表
     */
    @FormUrlEncoded
    @POST("/Users/getBonus")
    Result<ArrayList<Bonus>> getUserBonusList(@Field("uid") int uid,
                                              @Field("req_type") int reqType,
                                              @Field("req_param") String reqParam,
                                              @Field("app_id") String appId,
                                              @Field("device_id") String deviceId,
                                              @Field("token") String token,
                                              @Field("ts") String ts,
                                              @Field("v") String v,
                                              @Field("sign") String sign
    );

    /**
     * 获取用户优惠券列表
     *
     * @param uid 用户id
     * @return 优惠券列表
     */
    @FormUrlEncoded
    @POST("/Users/Userbonuslist")
    Result<ArrayList<Bonus>> usersUserBonusList(@Field("uid") int uid,
                                                @Field("app_id") String appId,
                                                @Field("device_id") String deviceId,
                                                @Field("token") String token,
                                                @Field("ts") String ts,
                                                @Field("v") String v,
                                                @Field("sign") String sign);

    /**
     * 获取用户的礼品卡
     *
     * @param uid 用户id
     * @param type    礼品卡类型
     * @param appId   平台id
     * @return 礼品卡
     */
    @FormUrlEncoded
    @POST("/Users/UserGiftcardList")
    Result<ArrayList<GiftCard>> usersGiftCardList(@Field("uid") int uid,
                                                  @Field("type") String type,
                                                  @Field("app_id") String appId,
                                                  @Field("device_id") String deviceId,
                                                  @Field("token") String token,
                                                  @Field("ts") String ts,
                                                  @Field("v") String v,
                                                  @Field("sign") String sign);


    /**
     * 用户账单
     *
     * @param uid 用户id
     * @param appId  平台id
     * @return 账单列表
     */
    @FormUrlEncoded
    @POST("/Users/accountlog")
    Result<ArrayList<AccountLog>> usersAccountLog(@Field("uid") int uid,
                                                  @Field("type") String act,
                                                  @Field("app_id") String appId,
                                                  @Field("device_id") String deviceId,
                                                  @Field("token") String token,
                                                  @Field("ts") String ts,
                                                  @Field("v") String v,
                                                  @Field("sign") String sign);

    /**
     * 获取用户收藏列表
     *
     * @param uid     用户id
     * @param app_id  平台Id
     * @param regonId 位置id
     * @return 收藏产品列表
     */
    @FormUrlEncoded
    @POST("/Users/getUserIntrest")
    Result<ArrayList<Product>> usersGetUserInterest(@Field("uid") int uid,
                                                    @Field("region_id") int regonId,
                                                    @Field("app_id") String app_id,
                                                    @Field("device_id") String did,
                                                    @Field("token") String token,
                                                    @Field("ts") String ts,
                                                    @Field("v") String v,
                                                    @Field("sign") String sign);

    /**
     * 用户收藏产品
     *
     * @param pid  产品ID
     * @param uid  用户ID
     */
    @FormUrlEncoded
    @POST("/Users/UserAddIntrest")
    void usersUserAddIntrest(@Field("pid") int pid,
                             @Field("uid") int uid,
                             @Field("app_id") String APPID,
                             @Field("device_id") String DID,
                             @Field("token") String token,
                             @Field("ts") String ts,
                             @Field("v") String v,
                             @Field("sign") String sign,
                             Callback<Result> cb);

    /**
     * 用户取消收藏产品
     *
     * @param pid  产品ID
     * @param uid  用户ID
     */
    @FormUrlEncoded
    @POST("/Users/delUserIntrest")
    void usersDelUserIntrest(@Field("pid") int pid,
                             @Field("uid") int uid,
                             @Field("app_id") String APPID,
                             @Field("device_id") String DID,
                             @Field("token") String token,
                             @Field("ts") String ts,
                             @Field("v") String v,
                             @Field("sign") String sign,
                             Callback<Result> cb);

    /**
     * 添加用户收货地址
     *
     * @param uid       用户id
     * @param province  省
     * @param city      市
     * @param district  区
     * @param address   地址
     * @param consignee 收件人
     * @param mobile    收件人手机
     * @param isdefault 是否是默认地址 1默认 0非默认
     * @param app_id    app
     * @param device_id did
     * @param cb        返回回调
     */

    @FormUrlEncoded
    @POST("/Users/UserGenaddress")
    void usersUserGenaddress(
            @Field("uid") int uid,
            @Field("province") int province,
            @Field("city") int city,
            @Field("district") int district,
            @Field("address") String address,
            @Field("consignee") String consignee,
            @Field("mobile") String mobile,
            @Field("isdefault") int isdefault,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign,
            Callback<Result<Integer>> cb);


    /**
     * 修改收货地址
     *
     * @param uid       用户id
     * @param adr_id    地址id
     * @param province  省
     * @param city      市
     * @param district  区
     * @param address   地址
     * @param consignee 收件人
     * @param mobile    收件人手机
     * @param isdefault 是否是默认地址 0代表不是，1代表是
     * @param app_id    app id
     * @param device_id device id
     */
    @FormUrlEncoded
    @POST("/Users/UserModifyaddress")
    void usersUserModifyAddress(
            @Field("uid") int uid,
            @Field("adr_id") int adr_id,
            @Field("province") int province,
            @Field("city") int city,
            @Field("district") int district,
            @Field("address") String address,
            @Field("consignee") String consignee,
            @Field("mobile") String mobile,
            @Field("isdefault") int isdefault,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign,
            Callback<Result> cb);


    /**
     * 删除收货地址
     *
     * @param uid    用户id
     * @param adr_id 收获地址id
     * @param cb     回调
     */
    @FormUrlEncoded
    @POST("/Users/UserDelMoreAddress")
    void UsersUserDelMoreAddress(
            @Field("uid") int uid,
            @Field("adr_id") String adr_id,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign,
            Callback<Result> cb
    );

    /**
     * 修改用户登录密码
     */
    @FormUrlEncoded
    @POST("/Users/UserModifypassword")
    void usersModifyPassword(@Field("uid") int uid,
                             @Field("oldpass") String oldpass,
                             @Field("newpass") String newpass,
                             @Field("app_id") String APPID,
                             @Field("device_id") String DID,
                             @Field("token") String token,
                             @Field("ts") String ts,
                             @Field("v") String v,
                             @Field("sign") String sign,
                             Callback<Result> cb

    );

    /**
     * 修改用户基础信息
     *
     * @param uid      用户id
     * @param nickname 昵称
     * @param mobile   手机号码
     * @param code     绑定新手机号码时的短信验证码，其他修改为null
     * @param email    邮箱
     * @param image    头像
     * @param birthday 生日
     * @param gender   性别 0代表未填写，1代表男，2代表女。
     * @param app_id   app id
     * @param device   device id
     * @param cb       回调
     */
    @Multipart
    @POST("/Users/UserModifybaseinfo")
    void usersUserModifyBaseInfo(
            @Part("uid") int uid,
            @Part("nickname") String nickname,
            @Part("mobile") String mobile,
            @Part("code") String code,
            @Part("email") String email,
            @Part("avatar") TypedFile image,
            @Part("birthday") String birthday,
            @Part("gender") int gender,
            @Part("app_id") String app_id,
            @Part("device_id") String device,
            @Part("token") String token,
            @Part("ts") String ts,
            @Part("v") String v,
            @Part("sign") String sign,
            Callback<Result> cb
    );

    /**
     * 获取用户完整地址
     *
     * @param uid    用户id
     * @param app_id app id
     * @param did    设备id
     */
    @FormUrlEncoded
    @POST("/Users/UserAddresslist")
    Result<ArrayList<Address>> usersUserAddressList(@Field("uid") int uid,
                                                    @Field("app_id") String app_id,
                                                    @Field("device_id") String did,
                                                    @Field("token") String token,
                                                    @Field("ts") String ts,
                                                    @Field("v") String v,
                                                    @Field("sign") String sign

    );

    /**
     * Posts to the same /Users/UserAddresslist path as usersUserAddressList but adds an adr_id
     * field and delivers the result asynchronously. The declared response is still
     * Result<ArrayList<Address>>, so even when one address id is given, the callback receives a
     * list and must handle zero, one or several entries rather than assume a single Address.
     * Because adr_id is an int, it is always sent, including 0. The uid, token, ts, v and sign
     * fields are the same set the synchronous list call uses, so the same caller-side values work
     * for both. Failures, such as network errors or an unparseable body, reach only the callback's
     * failure method.
     */
    @FormUrlEncoded
    @POST("/Users/UserAddresslist")
    void usersUserAddress(
            @Field("uid") int uid,  //用户id
            @Field("adr_id") int adr_id,  //地址id
            @Field("app_id") String app_id,
            @Field("device_id") String did,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign,
            Callback<Result<ArrayList<Address>>> cb);

    /**
     * 更新用户token过期时间
     *
     * @param uid       用户id
     * @param APPID     app
     * @param DID       设备序列号
     * @param cb        回调
     */
    @FormUrlEncoded
    @POST("/Users/updateTokenLife")
    void updateTokenLife(@Field("uid") int uid,
                         @Field("app_id") String APPID,
                         @Field("device_id") String DID,
                         @Field("token") String token,
                         @Field("ts") String ts,
                         @Field("v") String v,
                         @Field("sign") String sign,
                         Callback<Result> cb);

    /**
     * 用户签到
     */
    @FormUrlEncoded
    @POST("/Users/Usercheckin")
    void usersUserCheckIn(@Field("uid") int uid,
                          @Field("app_id") String APPID,
                          @Field("device_id") String DID,
                          @Field("token") String token,
                          @Field("ts") String ts,
                          @Field("v") String v,
                          @Field("sign") String sign,
                          Callback<Result<User>> cb);

    /**
     * 用户反馈
     *
     * @param uid     用户Id
     * @param content 反馈内容
     */
    @FormUrlEncoded
    @POST("/Feedback/UserGenFeedback")
    void feedbacks(@Field("uid") int uid,
                   @Field("content") String content,
                   @Field("app_id") String app_id,
                   @Field("device_id") String did,
                   @Field("token") String token,
                   @Field("ts") String ts,
                   @Field("v") String v,
                   @Field("sign") String sign,
                   Callback<Result> cb);

    /**
     * 产品详情
     */
    @FormUrlEncoded
    @POST("/Product/getProductDetail")
    Result<Product> productGetProductDetail(
            @Field("uid") int uid,
            @Field("pid") int pid,
            @Field("city") int city,
            @Field("app_id") String appId,
            @Field("device_id") String deviceId);

    /**
     * Fetches the ad list with no uid, token or sign, so it can run before login. It returns the
     * parsed Result directly, which means it blocks whichever thread calls it and reports network
     * or parse failures by throwing a RetrofitError instead of returning. Callers must therefore
     * invoke it off the Android main thread and catch that error. ret_type is a primitive int and
     * is always sent; passing 0 sends the value 0, not an absent field. app_id and device_id are
     * Strings, so a null for either drops that field from the form body.
     */
    @FormUrlEncoded
    @POST("/MobAds/adList")
    Result<ArrayList<Ads>> mobAdsAdList(
            @Field("ret_type") int type,
            @Field("app_id") String app_id,
            @Field("device_id") String did
    );


    /**
     * 用户登出
     */
    @FormUrlEncoded
    @POST("/Users/userLogout")
    void usersUserLogout(@Field("uid") int uid,
                         @Field("app_id") String app_id,
                         @Field("device_id") String device_id,
                         @Field("token") String token,
                         @Field("ts") String ts,
                         @Field("v") String v,
                         @Field("sign") String sign,
                         Callback<Result> cb
    );


    /**
     * @param pids       产品id
     * @param wid        仓库id
     * @param uid        用户id
     * @param app_id     平台id
     * @param device_id  设备id
     * @return 专题产品列表
     */
    @FormUrlEncoded
    @POST("/Activities/getActivityOnProduct")
    Result<UpdateShoppingCartList> getActivityOnProduct(
            @Field("pids") String pids,
            @Field("wid") int wid,
            @Field("uid") int uid,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign
    );


    /**
     * 添加商品到购物车
     */
    @FormUrlEncoded
    @POST("/Order/UseraddTocart")
    void orderUserAddToCart(@Field("pid") int productId,
                            @Field("uid") int uid,
                            @Field("goods_number") int
                                    goods_number,
                            @Field("region_id") int region_id,
                            @Field("app_id") String app_id,
                            @Field("device_id") String device_id,
                            @Field("token") String token,
                            @Field("ts") String ts,
                            @Field("v") String v,
                            @Field("sign") String sign,
                            Callback<Result> cb);

    /**
     * 修改购物车商品数量
     */
    @FormUrlEncoded
    @POST("/Order/Usermodifycart")
    void orderUserModifyCart(@Field("pid") int productId,
                             @Field("uid") int uid,
                             @Field("goods_number") int
                                     goods_number,
                             @Field("region_id") int region_id,
                             @Field("app_id") String app_id,
                             @Field("device_id") String device_id,
                             @Field("token") String token,
                             @Field("ts") String ts,
                             @Field("v") String v,
                             @Field("sign") String sign,
                             Callback<Result> cb);

    /**
     * 删除购物车商品项
     */
    @FormUrlEncoded
    @POST("/Order/Userdelcart")
    void orderUserDelCart(@Field("pid") int productId,
                          @Field("uid") int uid,
                          @Field("app_id") String app_id,
                          @Field("device_id") String device_id,
                          @Field("token") String token,
                          @Field("ts") String ts,
                          @Field("v") String v,
                          @Field("sign") String sign,
                          Callback<Result> cb);

    /**
     * 获取购物车
     */
    @FormUrlEncoded
    @POST("/Order/UsersCart")
    Result<UpdateShoppingCartList> orderUsersCart(
            @Field("uid") int uid,
            @Field("wid") int wid,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign
    );

    /**
     * 清空购物车
     */
    @FormUrlEncoded
    @POST("/Order/UserClearCart")
    void orderUserClearCart(@Field("uid") int uid,
                            @Field("app_id") String app_id,
                            @Field("device_id") String device_id,
                            @Field("token") String token,
                            @Field("ts") String ts,
                            @Field("v") String v,
                            @Field("sign") String sign,
                            Callback<Result> cb);

    /**
     * 获取app配置信息
     */
    @FormUrlEncoded
    @POST("/AppConfig/getAppConfig")
    Result<ArrayList<Config>> getAppConfig(@Field("app_id") String APPID,
                                           @Field("device_id") String DID
    );

    /**
     * 获取专题列表
     *
     * @param uid 用户id
     */
    @FormUrlEncoded
    @POST("/UsersMission/getUserMissionList")
    Result<CampaignsBody> getCampaignList(@Field("uid") int uid);


    /**
     * 用户提交预付款订单 <br/>
     * 无需活动：使用{@link #userSubmitOrderNoActivity(String, int, String, int, String, String, String, String, String, String, Callback)} <br/>
     *
     * @param productList          商品列表
     * @param cart_chosen_activity 购物车选择的活动
     * @param orderInfo            order_detail
     * @param cb                   回调
     */

    @FormUrlEncoded
    @POST("/Order/UserSubmitOrder")
    void userSubmitOrder(@Field("product_list") String productList,
                         @Field("cart_chosen_activity") String cart_chosen_activity,
                         @Field("wid") int wid,
                         @Field("order_detail") String orderInfo,
                         @Field("referer") int referer,
                         @Field("app_id") String app_id,
                         @Field("device_id") String device_id,
                         @Field("token") String token,
                         @Field("ts") String ts,
                         @Field("v") String v,
                         @Field("sign") String sign,
                         Callback<Result<Order>> cb
    );


    /**
     * 用户提交预付款订单（无活动）
     *
     * @param productList 商品列表
     * @param orderInfo   order_detail
     * @param cb          回调
     */
    @FormUrlEncoded
    @POST("/Order/UserSubmitOrder")
    void userSubmitOrderNoActivity(@Field("product_list") String productList,
                                   @Field("wid") int wid,
                                   @Field("order_detail") String orderInfo,
                                   @Field("referer") int referer,
                                   @Field("app_id") String app_id,
                                   @Field("device_id") String device_id,
                                   @Field("token") String token,
                                   @Field("ts") String ts,
                                   @Field("v") String v,
                                   @Field("sign") String sign,
                                   Callback<Result<Order>> cb
    );


    /**
     * 获取用户订单列表
     *
     * @param uid 用户id
     */
    @FormUrlEncoded
    @POST("/Order/userOrderList")
    Result<OrderBody> orderUserOrderList(@Field("uid") int uid,
                                         @Field("app_id") String app_id,
                                         @Field("device_id") String device_id,
                                         @Field("token") String token,
                                         @Field("ts") String ts,
                                         @Field("v") String v,
                                         @Field("sign") String sign
    );


    /**
     * 用户订单详情
     */
    @FormUrlEncoded
    @POST("/Order/orderDetail")
    Result<Order> orderOrderDetail(@Field("oid") int oid,
                                   @Field("app_id") String appId,
                                   @Field("device_id") String DID,
                                   @Field("token") String token,
                                   @Field("ts") String ts,
                                   @Field("v") String v,
                                   @Field("sign") String sign
    );

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/Order/cancel")
    void cancelOrder(@Field("oid") int oid,
                     @Field("uid") int uid,
                     @Field("app_id") String app_id,
                     @Field("device_id") String device_id,
                     @Field("token") String token,
                     @Field("ts") String ts,
                     @Field("v") String v,
                     @Field("sign") String sign,
                     Callback<Result> cb
    );

    /**
     * 获取优惠信息
     */
    @FormUrlEncoded
    @POST("/Activities/updateCartStatus")
    Result<UpdateShoppingCartList> updateCartStatus(
            @Field("product_list") String product_list,
            @Field("cart_chosen_activity") String cart_chosen_activity,
            @Field("uid") int uid,
            @Field("wid") int wid,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign
    );

    /**
     * 更新订单明细
     */
    @FormUrlEncoded
    @POST("/Order/updateOrderDetail")
    Result<UpdateOrder> updateOrderDetail(
            @Field("product_list") String product_list,
            @Field("cart_chosen_activity") String cart_chosen_activity,
            @Field("wid") int wid,
            @Field("order_detail") String order_info,
            @Field("app_id") String app_id,
            @Field("device_id") String device_id,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign
    );

    /**
     * 获取产品推荐
     *
     * @param regionId region_id
     * @param limits   返回数量
     */
    @FormUrlEncoded
    @POST("/Product/getRecommend")
    Result<ArrayList<Product>> productGetRecommend(@Field("region_id") int regionId,
                                                   @Field("limits") int limits,
                                                   @Field("page") int page,
                                                   @Field("app_id") String appId,
                                                   @Field("device_id") String deviceId);

    /**
     * 获取有库存产品
     *
     * @param region_id region_id
     * @param limits    返回产品
     */
    @FormUrlEncoded
    @POST("/Product/getStocklist")
    Result<ArrayList<Product>> productGetStockList(@Field("region_id") int region_id,
                                                   @Field("limits") int limits,
                                                   @Field("page") int page,
                                                   @Field("sort") int sort,
                                                   @Field("app_id") String appId,
                                                   @Field("device_id") String deviceId);

    /**
     * 获取用户推荐列表
     *
     * @param regionId region_id
     */
    @FormUrlEncoded
    @POST("/Product/getUserPreferences")
    Result<ArrayList<Product>> getUserPreferences(
            @Field("page") int page,
            @Field("region_id") int regionId,
            @Field("limits") int limits,
            @Field("app_id") String appId,
            @Field("device_id") String deviceId
    );

    /**
     * 商品库存
     */
    @FormUrlEncoded
    @POST("/Product/stocklist")
    Result<ArrayList<Stock>> productStockList(@Field("pid") String pids, @Field("wid") int wid, @Field("fields") String fields);


    /**
     * 获取用户积分
     *
     * @param uid      用户id
     * @param appId    appid
     * @param deviceId did
     */
    @FormUrlEncoded
    @POST("/Users/UserIntegral")
    void usersUserIntegral(@Field("uid") int uid,
                           @Field("app_id") String appId,
                           @Field("device_id") String deviceId,
                           @Field("token") String token,
                           @Field("ts") String ts,
                           @Field("v") String v,
                           @Field("sign") String sign,
                           Callback<Result<Integer>> cb
    );

    /**
     * 获取分享的内容
     */
    @FormUrlEncoded
    @POST("/MobileContent/getMobileContent")
    Result<ArrayList<ShareContent>> mobileContentGetMobileContent(@Field("app_id") String appId,
                                                                  @Field("device_id") String DID

    );


    /**
     * 字符串搜索
     */
    @FormUrlEncoded
    @POST("/Product/UserSearch")
    Result<ArrayList<Product>> usersearch(@Field("region_id") int region_id, @Field("key_words") String key_words, @Field("ret_type") int type,
                                          @Field("app_id") String app_id, @Field("device_id") String device_id);


    /**
     * 按标签获取产品
     */
    @FormUrlEncoded
    @POST("/Tags/productsByTag")
    Result<ArrayList<Product>> tagsProductsByTag(@Field("id") int tag_id,
                                                 @Field("fields") String fields,
                                                 @Field("orderby") int orderby,
                                                 @Field("region_id") int regionId,
                                                 @Field("app_id") String appId,
                                                 @Field("device_id") String deviceId);


    /**
     * 获取标签列表
     */
    @FormUrlEncoded
    @POST("/Tags/taglist")
    Result<ArrayList<Tag>> tagsTagList(@Field("fields") String fields,
                                       @Field("orderby") String order_by,
                                       @Field("is_show") int is_show,
                                       @Field("app_id") String appId,
                                       @Field("device_id") String deviceId);


    /**
     * 获取评论列表
     */
    @FormUrlEncoded
    @POST("/Product/getProductComment")
    Result<ProductCommentResult> productGetProductComment(@Field("goods_id") int goods_id,
                                                          @Field("limits") Integer maxsize,
                                                          @Field("app_id") String appId,
                                                          @Field("device_id") String deviceId);

    /**
     * 评论产品
     *
     * @param content_type 评论类型
     * @param rank         评论等级
     */
    @FormUrlEncoded
    @POST("/Product/UserGencomment")
    void productUserGenComment(@Field("pid") int product_id,
                               @Field("uid") int uid,
                               @Field("goods_id") int goods_id,
                               @Field("content_type") int content_type,
                               @Field("oid") int oid,
                               @Field("content") String content,
                               @Field("rank") float rank,
                               @Field("app_id") String appId,
                               @Field("device_id") String deviceId,
                               @Field("token") String token,
                               @Field("ts") String ts,
                               @Field("v") String v,
                               @Field("sign") String sign,
                               Callback<Result> cb);

    /**
     * 获取待评论订单
     *
     * @param condition 是否已评论
     */
    @FormUrlEncoded
    @POST("/Order/Usergetorders")
    Result<OrderSum> orderWaitEvaluateOrders(@Field("uid") int uid,
                                             @Field("is_review") int condition,
                                             @Field("page") int page,
                                             @Field("app_id") String appId,
                                             @Field("device_id") String deviceId,
                                             @Field("token") String token,
                                             @Field("ts") String ts,
                                             @Field("v") String v,
                                             @Field("sign") String sign
    );

    /**
     * 按状态获取用户订单
     *
     * @param condition 订单状态
     */
    @FormUrlEncoded
    @POST("/Order/Usergetorders")
    Result<OrderSum> orderUserGetOrders(@Field("uid") int uid,
                                        @Field("o_status") int condition,
                                        @Field("page") int page,
                                        @Field("app_id") String appId,
                                        @Field("device_id") String deviceId,
                                        @Field("token") String token,
                                        @Field("ts") String ts,
                                        @Field("v") String v,
                                        @Field("sign") String sign
    );


    /**
     * 获取订单支付凭证
     *
     * @param rechargeCode 订单编号
     * @param channel      支付方式
     */
    @FormUrlEncoded
    @POST("/Order/pingGetCharge")
    void orderPingGetCharge(
            @Field("order_no") String rechargeCode,
            @Field("payType") String channel,
            @Field("useTestKey") int useTestKey,
            @Field("app_id") String appId,
            @Field("device_id") String deviceId,
            @Field("token") String token,
            @Field("ts") String ts,
            @Field("v") String v,
            @Field("sign") String sign,
            Callback<Result<String>> cb
    );

    /**
     * 用户赠送随机优惠券
     *
     * @param type 活动参与类型
     * @param osn  订单编码
     */

    @FormUrlEncoded
    @POST("/Users/GrantUserRandomCoupon")
    Result<RandomCoupon> GrantUserRandomCoupon(@Field("uid") int uid,
                                               @Field("type") int type,
                                               @Field("osn") String osn,
                                               @Field("app_id") String appId,
                                               @Field("device_id") String deviceId,
                                               @Field("token") String token,
                                               @Field("ts") String ts,
                                               @Field("v") String v,
                                               @Field("sign") String sign
    );

    /**
     * Loads the keyword list with only app_id and device_id, so, like mobAdsAdList, it needs no
     * user session. Unlike that call, it is asynchronous: it returns immediately, and the parsed
     * Result<ArrayList<Keyword>> or the failure arrives later through the callback on the executor
     * the adapter uses for callbacks. A null appId or deviceId omits that field rather than
     * sending an empty value. Since the method sends no paging or filter fields, every call asks
     * for the same list, and any caching or refresh policy belongs to the caller that holds the
     * callback.
     */
    @FormUrlEncoded
    @POST("/Keyword/getlist")
    void keywordGetList(
            @Field("app_id") String appId,
            @Field("device_id") String deviceId,
            Callback<Result<ArrayList<Keyword>>> cb
    );

    /**
     * 用户参与领取现金券优惠类活动
     *
     * @param uid 用户id
     * @param type   类型
     * @param amount 金额
     */
    @FormUrlEncoded
    @POST("/Users/DistributUserControlCoupon")
    Result<RandomCoupon> DistributUserControlCoupon(@Field("uid") int uid,
                                                    @Field("type") int type,
                                                    @Field("amount") int amount,
                                                    @Field("app_id") String appId,
                                                    @Field("device_id") String deviceId,
                                                    @Field("token") String token,
                                                    @Field("ts") String ts,
                                                    @Field("v") String v,
                                                    @Field("sign") String sign
    );

    /**
     * 获取用户微信分享是否被领取
     *
     * @param uid 用户id
     * @param activityType 活动类型
     */
    @FormUrlEncoded
    @POST("/Users/getUserShareStatus")
    Result<RandomCoupon> GetUserShareStatus(@Field("uid") int uid,
                                            @Field("activityType") int activityType,
                                            @Field("app_id") String appId,
                                            @Field("device_id") String deviceId,
                                            @Field("token") String token,
                                            @Field("ts") String ts,
                                            @Field("v") String v,
                                            @Field("sign") String sign
    );

}
