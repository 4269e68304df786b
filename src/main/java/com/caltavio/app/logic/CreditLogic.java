/*
 * Fetches the current user's points history and points total. Both requests sign themselves with a
 * TokenEncrypt built from the current UserToken. getMyCreditList blocks and returns the Result,
 * while getMyCreditScore returns at once and reports through MyCreditScoreCallback. Both read the
 * uid directly from the token, so a user must be logged in before either is called.
 */
package com.caltavio.app.logic;

import com.caltavio.app.AppConfig;
import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.AccountLog;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.UserToken;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreditLogic {

    /**
     * Assigned once from AppConfig when the class is first loaded, and then shared by all callers.
     */
    public static String app_id = AppConfig.getAppId();
    public static String device_id = AppConfig.getDeviceId();
    public static String v = "1504081";

    public static Result<ArrayList<AccountLog>> getMyCreditList() {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        // The account log is queried with the fixed type "points", and the Result is returned
        // unchecked.
        Result<ArrayList<AccountLog>> result = ApiClient.getApi().usersAccountLog(
                userToken.getUid(),
                "points",
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign()
        );

        return result;
    }

    public static void getMyCreditScore(final MyCreditScoreCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        ApiClient.getApi().usersUserIntegral(
                userToken.getUid(),
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign(),
                new Callback<Result<Integer>>() {
                    @Override
                    public void success(Result<Integer> integerResult, Response response) {
                        // A reply whose isSuccess is false is a server refusal and goes to the
                        // failure method with its code and message. Only on success is the whole
                        // Result passed on, and the caller reads the score from its body.
                        if (integerResult.isSuccess()) {
                            callback.onGetMyCreditScoreSuccess(integerResult);
                        } else {
                            callback.onGetMyCreditScoreFailure(integerResult.getCode(), integerResult.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Transport, HTTP and parsing errors reach the caller as the RetrofitError
                        // itself.
                        callback.onGetMyCreditScoreError(error);
                    }
                }
        );
    }

    /**
     * Exactly one of these methods runs per getMyCreditScore call.
     */
    public interface MyCreditScoreCallback {
        void onGetMyCreditScoreSuccess(Result<Integer> integerResult);
        void onGetMyCreditScoreFailure(int code, String msg);
        void onGetMyCreditScoreError(Exception exception);
    }
}
