/*
 * Submits a user's feedback text to the server without blocking. The request is signed with a
 * TokenEncrypt built from the current UserToken and sends uid 0 when no one is logged in. The
 * outcome is routed to exactly one of the three PublishFeedbackCallback methods.
 */
package com.caltavio.app.logic;

import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.UserToken;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackLogic {

    public static void publish(String content, final PublishFeedbackCallback callback) {

        UserToken userToken = UserToken.getCurrentUserToken();

        TokenEncrypt tokenEncrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // The content is sent as given, with no check on its length or emptiness here.
        ApiClient.getApi().feedbacks(
                uid,
                content,
                tokenEncrypt.getApp_id(),
                tokenEncrypt.getDevice_id(),
                tokenEncrypt.getToken(),
                tokenEncrypt.getTs(),
                tokenEncrypt.getV(),
                tokenEncrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result result, Response response) {
                        // A parsed reply can still be a refusal. Its code and message go to the
                        // failure method, while transport errors go to the error method below.
                        if (result.isSuccess()) {
                            callback.onPublishFeedbackSuccess();
                        } else {
                            callback.onPublishFeedbackFailure(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onPublishFeedbackError(error);
                    }
                }
        );

    }

    /**
     * Success carries no data; a refusal carries the server's code and message; any other problem
     * carries the exception.
     */
    public interface PublishFeedbackCallback {
        void onPublishFeedbackSuccess();
        void onPublishFeedbackFailure(int code, String msg);
        void onPublishFeedbackError(Exception exception);
    }

}
