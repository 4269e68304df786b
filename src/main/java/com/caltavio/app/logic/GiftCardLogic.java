/*
 * Lists the current user's gift cards and activates a new card by its key. Each request is signed
 * with a TokenEncrypt built from the current UserToken and falls back to uid 0 when no one is
 * logged in. The list call blocks and returns the server's Result unchanged. Activation returns at
 * once and reports through ActivateGiftCardCallback, whose three methods separate success, server
 * refusal and transport error.
 */
package com.caltavio.app.logic;

import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.GiftCard;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.UserToken;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GiftCardLogic {

    public static Result<ArrayList<GiftCard>> getMyGiftCardList() {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Only cards with the state "available" are requested, so the list never asks the server
        // for other states.
        Result<ArrayList<GiftCard>> result = ApiClient.getApi().usersGiftCardList(
                uid,
                "available",
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign()
        );

        return result;
    }

    public static void activateGiftCard(String gcKey, final ActivateGiftCardCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // The card key is sent first, then the uid and the signed token fields, matching the order
        // of the giftCardActivate parameters.
        ApiClient.getApi().giftCardActivate(
                gcKey,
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
                        // isSuccess decides between a plain success and a refusal passed on with
                        // its code and message.
                        if (result.isSuccess()) {
                            callback.onActivateGiftCardSuccess();
                        } else {
                            callback.onActivateGiftCardFailure(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Transport, HTTP and parsing errors are passed on as the RetrofitError
                        // itself.
                        callback.onActivateGiftCardError(error);
                    }
                }
        );
    }

    /**
     * Exactly one method runs per activateGiftCard call.
     */
    public interface ActivateGiftCardCallback {
        void onActivateGiftCardSuccess();
        void onActivateGiftCardFailure(int code, String msg);
        void onActivateGiftCardError(Exception exception);
    }

}
