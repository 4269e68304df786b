/*
 * Shows an error toast for an exception from a request. A RetrofitError is matched by its kind to
 * a string resource or message, and any other exception shows its own message text.
 */
package com.caltavio.app.logic;

import android.content.Context;

import com.caltavio.app.R;
import com.caltavio.app.util.SuperToastUtils;

import retrofit.RetrofitError;

public class HandleErrorsLogic {

    public static void def(Context context, Exception exception) {
        if (exception instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) exception;
            switch (retrofitError.getKind()) {
                case NETWORK:
                    SuperToastUtils.showError(context, R.string.network_not_connected);
                    break;
                case CONVERSION:
                    SuperToastUtils.showError(context, R.string.json_parser_failed);
                    break;
                case HTTP:
                    // For HTTP errors, the response status code is formatted into the
                    // http_status_code_error string; for example, 404 is inserted into that text.
                    SuperToastUtils.showError(context, context.getString(R.string.http_status_code_error, retrofitError.getResponse().getStatus()));
                    break;
                case UNEXPECTED:
                    // For unexpected errors, the message of the underlying cause is shown as it
                    // is.
                    SuperToastUtils.showError(context, retrofitError.getCause().getMessage());
                default:
                    break;
            }
        } else {
            String msg = exception.getMessage();
            SuperToastUtils.showError(context, msg);
        }
    }

}
