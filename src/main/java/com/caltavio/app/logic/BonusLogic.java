/*
 * Wraps the bonus and coupon endpoints of the app's API for the current user. Every method reads
 * the current UserToken and builds a TokenEncrypt from it. It sends the TokenEncrypt's app id,
 * device id, token, timestamp, version and signature as the last request fields, with uid 0 when
 * no user is logged in. The list, coupon and share-status methods block until the API replies and
 * return its Result as received. activateBonus returns at once and reports later through
 * ActivateBonusCallback.
 */
package com.caltavio.app.logic;

import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.Bonus;
import com.caltavio.app.model.RandomCoupon;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.UserToken;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BonusLogic {

    /**
     * The state code and order number are forwarded unchanged. The caller must check the returned
     * Result for null and for failure, since nothing is checked here.
     */
    public static Result<ArrayList<Bonus>> getBonusList(int state, String orderSn) {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        // A logged-out user is sent as uid 0 instead of the request being skipped. The same
        // fallback is repeated in each method of this class.
        int uid = userToken != null ? userToken.getUid() : 0;
        Result<ArrayList<Bonus>> result = ApiClient.getApi().getUserBonusList(
                uid,
                state,
                orderSn,
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign()
        );

        return result;
    }

    /**
     * Sends bonusKey for activation without blocking. The outcome arrives later on the Retrofit
     * callback and is mapped to exactly one of the three ActivateBonusCallback methods.
     */
    public static void activateBonus(String bonusKey, final ActivateBonusCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        ApiClient.getApi().bonusActivate(
                bonusKey,
                uid,
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result result, Response response) {
                        // A reply can parse correctly and still report failure. isSuccess
                        // separates a server refusal, which is passed on with its code and
                        // message, from a transport error, which arrives through failure instead.
                        if (result.isSuccess()) {
                            callback.onActivateBonusSuccess();
                        } else {
                            callback.onActivateBonusFailure(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network, HTTP and parsing problems all arrive as one RetrofitError. A
                        // caller can hand it to HandleErrorsLogic.def to show a message.
                        callback.onActivateBonusError(error);
                    }
                }
        );
    }

    //通过订单编号，红包类型，随机获取红包
    public static Result<RandomCoupon> GrantUserRandomCoupon(int type, String order_sn) {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Blocks until the server replies. The type and order number are forwarded unchanged, and
        // the Result comes back unchecked.
        Result<RandomCoupon> result = ApiClient.getApi().GrantUserRandomCoupon(
                uid,
                type,
                order_sn,
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign()
        );

        return result;
    }
    //通过优惠劵类型和数量参数下发优惠劵
    public static Result<RandomCoupon> DistributUserControlCoupon(int type, int amount) {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        Result<RandomCoupon> result = ApiClient.getApi().DistributUserControlCoupon(
                uid,
                type,
                amount,
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign()
        );

        return result;
    }

    //获取用户在当前红包类型下的分享状态
    public static Result<RandomCoupon> getUserShareStatus(int type) {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Uses the same signed request fields as the other calls. The returned RandomCoupon holds
        // whatever share state the server reports for this type.
        Result<RandomCoupon> result = ApiClient.getApi().GetUserShareStatus(
                uid,
                type,
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign()
        );

        return result;
    }



    /**
     * Exactly one method runs per activateBonus request: a plain success, a server refusal with
     * its code and message, or an exception for a transport error.
     */
    public interface ActivateBonusCallback {
        void onActivateBonusSuccess();
        void onActivateBonusFailure(int code, String msg);
        void onActivateBonusError(Exception exception);
    }

}
