/*
 * Logs users in and out, registers them, and changes their password and profile, keeping the
 * stored UserToken and User in step and announcing changes on the default EventBus. Both login
 * paths, name with password and mobile with code, first obtain a token and then fetch the user
 * with it in getUserBase; only when both replies succeed are the token and user stored and
 * UserLoginEvent posted. signUp chains into login, logout clears both stores through
 * clearLocalUser once the server confirms, and modifyProfile copies the new values into the stored
 * user. The signed calls build a TokenEncrypt from the stored token and send uid 0 when none is
 * stored.
 */
package com.caltavio.app.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caltavio.app.AppConfig;
import com.caltavio.app.api.ApiClient;
import com.caltavio.app.event.UserLoginEvent;
import com.caltavio.app.event.UserLogoutEvent;
import com.caltavio.app.event.UserProfileChangedEvent;
import com.caltavio.app.model.CenterStates;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.User;
import com.caltavio.app.model.UserToken;
import com.caltavio.app.ui.LoginActivity;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 用户登录、注册、资料逻辑类
 */
public class UserLogic {

    /**
     * Sent as the platform source when registering and when asking for a mobile code.
     */
    private static final String PLATFORM_SOURCE = "android";

    /**
     * The Retrofit callback of usersUpdateToken, usersUserMobileCheck and tpLogin: the server
     * answers with the new token.
     */
    public static abstract class UpdateTokenCallback implements Callback<Result<UserToken>> {
    }

    /**
     * Counts as logged in only when both a token and a user are stored, so a token without a user
     * reads as logged out and, with prompt set, opens LoginActivity.
     */
    public static boolean checkIsLogged(Context context, boolean prompt) {
        boolean logged = UserToken.getCurrentUserToken() != null && User.getCurrentUser() != null;
        if (!logged && prompt) {
            Intent intent = new Intent(context, LoginActivity.class);
            // A context outside an Activity has no task to start into, and Android refuses
            // startActivity from such a context without FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return logged;
    }

    public static boolean checkIsLogged(Activity activity, boolean prompt, int requestCode) {
        // Passes false so that the first overload does not start LoginActivity itself; this
        // overload starts it for a result instead, and the activity later gets requestCode back in
        // onActivityResult.
        boolean logged = checkIsLogged(activity, false);
        if (!logged && prompt) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
        }
        return logged;
    }

    /**
     * onLoginStart comes first, on the caller's thread, followed by exactly one of the other three
     * methods per attempt; updateTokenInBackground calls none of them when nobody is logged in.
     */
    public interface LoginCallback {
        void onLoginStart();
        void onLoginSuccess(User user);
        void onLoginFailure(int errorCode, String errorMessage);
        void onLoginError(Exception error);
    }

    // 用户名密码登录
    public static void login(String username, String password, final LoginCallback callback) {
        callback.onLoginStart();
        // The name and password travel with only the app id and the device id, because no token
        // exists yet to sign with.
        ApiClient.getApi().usersUpdateToken(username,
                password,
                AppConfig.getAppId(),
                AppConfig.getDeviceId(),
                newUpdateTokenCallback(callback));
    }

    // 手机验证码登录，验证码由getVerifyCode发送
    public static void mobileLogin(String mobile, String code, final LoginCallback callback) {
        callback.onLoginStart();
        // Shares login's token handling through newUpdateTokenCallback, so both paths store the
        // user the same way.
        ApiClient.getApi().usersUserMobileCheck(mobile,
                code,
                AppConfig.getAppId(),
                AppConfig.getDeviceId(),
                newUpdateTokenCallback(callback));
    }

    private static UpdateTokenCallback newUpdateTokenCallback(final LoginCallback callback) {
        return new UpdateTokenCallback() {
            @Override
            public void success(Result<UserToken> rt, Response response) {
                // A successful reply without a token body counts as a failure and is reported with
                // the reply's own code and message.
                if (rt.isSuccess() && rt.getBody() != null) {
                    // The token is not stored here; if fetching the user fails, the previous login
                    // state stays as it was.
                    getUserBase(rt.getBody(), callback);
                } else {
                    callback.onLoginFailure(rt.getCode(), rt.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onLoginError(error);
            }
        };
    }

    /**
     * Fetches the user of a new token; only then are token and user stored and UserLoginEvent
     * posted.
     */
    private static void getUserBase(final UserToken userToken, final LoginCallback callback) {
        // Built from the new token passed in, not from the stored one, because nothing is stored
        // until the user arrives.
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        ApiClient.getApi().usersGetUserBase(userToken.getUid(),
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result<User>>() {
                    @Override
                    public void success(Result<User> rt, Response response) {
                        if (rt.isSuccess() && rt.getBody() != null) {
                            // The token and user are stored before UserLoginEvent is posted and
                            // before the callback runs, so code reached from either already sees
                            // checkIsLogged report true.
                            UserToken.setCurrentUserToken(userToken);
                            User.setCurrentUser(rt.getBody());
                            EventBus.getDefault().post(new UserLoginEvent());
                            callback.onLoginSuccess(rt.getBody());
                        } else {
                            callback.onLoginFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onLoginError(error);
                    }
                });
    }

    /**
     * Refreshes the stored token's life; does nothing when nobody is logged in.
     */
    public static void updateTokenInBackground(final LoginCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        // Returns without calling any callback method, onLoginStart included, when either the
        // token or the user is missing.
        if (userToken == null || User.getCurrentUser() == null) {
            return;
        }
        callback.onLoginStart();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        ApiClient.getApi().updateTokenLife(userToken.getUid(),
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
                            // The reply carries no user, so the stored one is handed back; nothing
                            // is stored or posted on this path.
                            callback.onLoginSuccess(User.getCurrentUser());
                        } else {
                            // A failure reply leaves the stored token and user in place; this
                            // method does not log the user out.
                            callback.onLoginFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onLoginError(error);
                    }
                });
    }

    /**
     * Same three-way split as the other callbacks, here for requesting a code.
     */
    public interface GetVerifyCallback {
        void onGetVerifySuccess();
        void onGetVerifyFailure(int errorCode, String errorMessage);
        void onGetVerifyError(Exception error);
    }

    // 发送手机验证码
    public static void getVerifyCode(String mobile, final GetVerifyCallback callback) {
        // Only asks the server to send the code that mobileLogin checks; nothing is stored, and
        // success means only that the server accepted the request.
        ApiClient.getApi().usersUserMobileLogin(mobile,
                AppConfig.getAppId(),
                AppConfig.getDeviceId(),
                PLATFORM_SOURCE,
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        if (rt.isSuccess()) {
                            callback.onGetVerifySuccess();
                        } else {
                            callback.onGetVerifyFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onGetVerifyError(error);
                    }
                });
    }

    public interface SignUpCallback {
        void onSignUpSuccess(User user);
        void onSignUpFailure(int errorCode, String errorMessage);
        void onSignUpError(Exception error);
    }

    /**
     * Registers, then logs in with the same name and password; the callback fires once, after the
     * login.
     */
    public static void signUp(String mobile, final String name, final String password, final SignUpCallback callback) {
        // Only the name, password, mobile and platform source are filled in; every other
        // registration field is sent as null.
        ApiClient.getApi().usersUserReg(null,
                name,
                password,
                null,
                null,
                mobile,
                null,
                null,
                PLATFORM_SOURCE,
                null,
                null,
                AppConfig.getAppId(),
                AppConfig.getDeviceId(),
                new Callback<Result<User>>() {
                    @Override
                    public void success(Result<User> rt, Response response) {
                        // The user in the registration reply is not used; the user handed to
                        // onSignUpSuccess comes from the login that follows.
                        if (!rt.isSuccess()) {
                            callback.onSignUpFailure(rt.getCode(), rt.getMsg());
                            return;
                        }
                        // A failed or broken login after a successful registration is reported as
                        // a sign-up failure or error, even though the account already exists on
                        // the server by then.
                        login(name, password, new LoginCallback() {
                            // SignUpCallback has no start method, so the login's start signal is
                            // dropped.
                            @Override
                            public void onLoginStart() {
                            }

                            @Override
                            public void onLoginSuccess(User user) {
                                callback.onSignUpSuccess(user);
                            }

                            @Override
                            public void onLoginFailure(int errorCode, String errorMessage) {
                                callback.onSignUpFailure(errorCode, errorMessage);
                            }

                            @Override
                            public void onLoginError(Exception error) {
                                callback.onSignUpError(error);
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onSignUpError(error);
                    }
                });
    }

    /**
     * Same three-way split: success, a failure reply with its code and message, or a
     * RetrofitError.
     */
    public interface ModifyPasswordCallback {
        void onModifyPasswordSuccess();
        void onModifyPasswordFailure(int errorCode, String errorMessage);
        void onModifyPasswordError(Exception error);
    }

    /**
     * oldPassword and newPassword are sent as given; no check happens here.
     */
    public static void modifyPassword(String oldPassword, String newPassword, final ModifyPasswordCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        // Without a stored token, uid is 0; the request is still sent, and the server's reply
        // chooses the callback.
        int uid = userToken != null ? userToken.getUid() : 0;
        ApiClient.getApi().usersModifyPassword(uid,
                oldPassword,
                newPassword,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        // Neither the token nor the user is touched on success; the stored login
                        // stays as it was.
                        if (rt.isSuccess()) {
                            callback.onModifyPasswordSuccess();
                        } else {
                            callback.onModifyPasswordFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onModifyPasswordError(error);
                    }
                });
    }

    /**
     * onModifyProfileSuccess runs only after the stored user has been updated and
     * UserProfileChangedEvent has been posted.
     */
    public interface ModifyProfileCallback {
        void onModifyProfileSuccess();
        void onModifyProfileFailure(int errorCode, String errorMessage);
        void onModifyProfileError(Exception error);
    }

    /**
     * On success the stored user takes the new values and UserProfileChangedEvent is posted.
     */
    public static void modifyProfile(final String nickname, final String mobile, String code, final String email, TypedFile avatar,
                                     final String birthday, final int gender, final ModifyProfileCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        ApiClient.getApi().usersUserModifyBaseInfo(uid,
                nickname,
                mobile,
                code,
                email,
                avatar,
                birthday,
                gender,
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
                            // Only nickname, mobile, email, birthday and gender are copied; the
                            // avatar file and the code are not, and a null argument overwrites the
                            // stored value with null.
                            User user = User.getCurrentUser();
                            if (user != null) {
                                user.setNickname(nickname);
                                user.setMobile(mobile);
                                user.setEmail(email);
                                user.setBirthday(birthday);
                                user.setGender(gender);
                                // Written back through setCurrentUser, so the store holds the
                                // changed object.
                                User.setCurrentUser(user);
                            }
                            // Posted on every successful reply, even when there was no stored user
                            // to update.
                            EventBus.getDefault().post(new UserProfileChangedEvent());
                            callback.onModifyProfileSuccess();
                        } else {
                            callback.onModifyProfileFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onModifyProfileError(error);
                    }
                });
    }

    public interface LogoutCallback {
        void onLogoutSuccess();
        void onLogoutFailure(int errorCode, String errorMessage);
        void onLogoutError(Exception error);
    }

    public static void logout(final LogoutCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Signed with the stored token, which is why clearLocalUser can only run after the reply
        // arrives.
        ApiClient.getApi().usersUserLogout(uid,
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
                            // Local state is cleared only after the server confirms; a failure
                            // reply or a network error leaves the user logged in on this device.
                            clearLocalUser();
                            callback.onLogoutSuccess();
                        } else {
                            callback.onLogoutFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onLogoutError(error);
                    }
                });
    }

    /**
     * Forgets the stored user and token and posts UserLogoutEvent.
     */
    static void clearLocalUser() {
        // The user and token are cleared before the event is posted, so subscribers that call
        // checkIsLogged already get false.
        User.setCurrentUser(null);
        UserToken.setCurrentUserToken(null);
        EventBus.getDefault().post(new UserLogoutEvent());
    }

    public interface CenterStatesCallback {
        void onCenterStatesSuccess(CenterStates result);
        void onCenterStatesFailure(int errorCode, String errorMessage);
        void onCenterStatesError(Exception error);
    }

    // 会员中心各项数量
    public static void updateUserCenterStates(final CenterStatesCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Only reads counts: unlike modifyProfile, this call stores nothing and posts no event.
        ApiClient.getApi().UpdateUserCenterStates(uid,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result<CenterStates>>() {
                    @Override
                    public void success(Result<CenterStates> rt, Response response) {
                        // A successful reply without a body goes to onCenterStatesFailure with the
                        // reply's code and message.
                        if (rt.isSuccess() && rt.getBody() != null) {
                            callback.onCenterStatesSuccess(rt.getBody());
                        } else {
                            callback.onCenterStatesFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onCenterStatesError(error);
                    }
                });
    }
}
