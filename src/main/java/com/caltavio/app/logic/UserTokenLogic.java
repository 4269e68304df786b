package com.caltavio.app.logic;

import android.app.Activity;

import com.caltavio.app.model.ApiError;

/**
 * 用户Token过期处理逻辑类
 */
public class UserTokenLogic {

    /**
     * For a token error code, forgets the stored user and token, posts UserLogoutEvent and, when
     * prompt, opens the login screen. Returns whether errorCode was a token error.
     */
    public static boolean checkIsTokenExpired(Activity activity, int errorCode, boolean prompt) {
        if (errorCode == ApiError.TOKEN_EXPIRE_FAIL.getCode()
                || errorCode == ApiError.TOKEN_AUTH_FAIL.getCode()
                || errorCode == ApiError.ILLEGAL_TOKEN.getCode()
                || errorCode == ApiError.TOKEN_NOT_EXIST.getCode()) {
            UserLogic.clearLocalUser();
            if (prompt) {
                UserLogic.checkIsLogged(activity, true);
            }
            return true;
        }
        return false;
    }
}
