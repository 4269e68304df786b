/*
 * Wraps the shop server's product, tag, search and follow requests. Every request carries the app
 * id and the device id. The calls that act for a user build a TokenEncrypt from
 * UserToken.getCurrentUserToken() and send its app id, device id, token, ts, v and sign, with uid
 * 0 when no token is stored. Methods that return a Result block on the network and, as in Retrofit
 * 1, throw RetrofitError on network or HTTP failure. The methods that take a callback return at
 * once and report the answer later.
 */
package com.caltavio.app.logic;

import com.caltavio.app.AppConfig;
import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.City;
import com.caltavio.app.model.Keyword;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.Tag;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.UserToken;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 商品、标签、搜索、关注逻辑类；region_id 取自当前城市。列表与详情为同步调用，须在后台线程调用。
 */
public class ProductLogic {

    /**
     * Sent as the limit with every getUserPreferences page request.
     */
    private static final int PREFERENCES_LIMITS = 10;

    // 猜你喜欢
    public static Result<ArrayList<Product>> getUserPreferences(int page) {
        return ApiClient.getApi().getUserPreferences(page,
                City.getCurrentCity().getRegion_id(),
                PREFERENCES_LIMITS,
                AppConfig.getAppId(),
                AppConfig.getDeviceId());
    }

    // 商品详情
    public static Result<Product> getProductDetail(int pid) {
        UserToken userToken = UserToken.getCurrentUserToken();
        // A guest sends uid 0 here instead of failing locally.
        int uid = userToken != null ? userToken.getUid() : 0;
        return ApiClient.getApi().productGetProductDetail(uid,
                pid,
                City.getCurrentCity().getRegion_id(),
                AppConfig.getAppId(),
                AppConfig.getDeviceId());
    }

    // 搜索
    public static Result<ArrayList<Product>> search(String keyword) {
        return ApiClient.getApi().usersearch(City.getCurrentCity().getRegion_id(),
                keyword,
                0,
                AppConfig.getAppId(),
                AppConfig.getDeviceId());
    }

    /**
     * Exactly one of these methods runs per request: success for a successful reply, failure with
     * the server's code and message, or error on a RetrofitError.
     */
    public interface GetKeywordsCallback {
        void onGetKeywordsSuccess(ArrayList<Keyword> keywords);
        void onGetKeywordsFailure(int errorCode, String errorMessage);
        void onGetKeywordsError(Exception error);
    }

    // 热门搜索关键字
    public static void getKeywords(final GetKeywordsCallback callback) {
        ApiClient.getApi().keywordGetList(AppConfig.getAppId(),
                AppConfig.getDeviceId(),
                new Callback<Result<ArrayList<Keyword>>>() {
                    @Override
                    public void success(Result<ArrayList<Keyword>> rt, Response response) {
                        // A reply can arrive over HTTP successfully yet report failure in its
                        // body; that case goes to onGetKeywordsFailure, not to the error method.
                        if (rt.isSuccess()) {
                            callback.onGetKeywordsSuccess(rt.getBody());
                        } else {
                            callback.onGetKeywordsFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network, HTTP and conversion failures raised by Retrofit arrive here and
                        // never reach onGetKeywordsFailure.
                        callback.onGetKeywordsError(error);
                    }
                });
    }

    // 标签列表
    public static Result<ArrayList<Tag>> getTagList() {
        // Unlike the product lists, this call sends no region id, so the tag list does not follow
        // the current city.
        return ApiClient.getApi().tagsTagList(null,
                null,
                1,
                AppConfig.getAppId(),
                AppConfig.getDeviceId());
    }

    // 标签下的商品
    public static Result<ArrayList<Product>> getProductsByTag(int tagId) {
        return ApiClient.getApi().tagsProductsByTag(tagId,
                null,
                0,
                City.getCurrentCity().getRegion_id(),
                AppConfig.getAppId(),
                AppConfig.getDeviceId());
    }

    // 关注的商品
    public static Result<ArrayList<Product>> getFollowingList() {
        UserToken userToken = UserToken.getCurrentUserToken();
        // TokenEncrypt is built even for a null token; uid then drops to 0, and the server's reply
        // decides the outcome.
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        return ApiClient.getApi().usersGetUserInterest(uid,
                City.getCurrentCity().getRegion_id(),
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign());
    }

    /**
     * Same three-way split as GetKeywordsCallback, here for following one product.
     */
    public interface FollowCallback {
        void onFollowSuccess();
        void onFollowFailure(int errorCode, String errorMessage);
        void onFollowError(Exception error);
    }

    // 关注商品
    public static void follow(int pid, final FollowCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        ApiClient.getApi().usersUserAddIntrest(pid,
                uid,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        // The body is untyped and is never read; only the success flag, code and
                        // message choose the callback.
                        if (rt.isSuccess()) {
                            callback.onFollowSuccess();
                        } else {
                            callback.onFollowFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onFollowError(error);
                    }
                });
    }

    /**
     * Mirrors FollowCallback, for unfollowing one product.
     */
    public interface UnfollowCallback {
        void onUnfollowSuccess();
        void onUnfollowFailure(int errorCode, String errorMessage);
        void onUnfollowError(Exception error);
    }

    // 取消关注
    public static void unfollow(int pid, final UnfollowCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Signed from the same stored token as follow, with the product id and uid in the same
        // order.
        ApiClient.getApi().usersDelUserIntrest(pid,
                uid,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        if (rt.isSuccess()) {
                            callback.onUnfollowSuccess();
                        } else {
                            callback.onUnfollowFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onUnfollowError(error);
                    }
                });
    }
}
