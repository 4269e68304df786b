/*
 * Runs the login screen in modes held by mobileMode and forgetPassword: user name and password, or
 * mobile and SMS code, with the forgotten-password flow reusing the code login. setMode switches
 * the visible layout and the labels. The click handlers check the fields and call UserLogic, whose
 * callbacks this activity implements to show progress, report errors and finish. A login or a
 * sign-up sets RESULT_OK for the caller; a forgotten-password login also opens the change-password
 * screen before closing.
 */
package com.caltavio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;
import cn.blankapp.util.Keyboard;

import com.caltavio.app.R;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.User;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

import java.util.Collections;

/**
 * Login by user name and password or by mobile and SMS code; the forgotten-password path is the
 * code login followed by ChangePasswordActivity type 0. A login returns RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements UserLogic.LoginCallback, UserLogic.GetVerifyCallback {

    /**
     * Request code for the sign-up screen, matched again in onActivityResult.
     */
    private static final int REQUEST_SIGN_UP = 0;

    @ViewById(R.id.password_login_layout)
    private LinearLayout mPasswordLoginLayout;
    @ViewById(R.id.mobile_login_layout)
    private LinearLayout mMobileLoginLayout;
    @ViewById(R.id.username)
    private EditText mUsername;
    @ViewById(R.id.password)
    private EditText mPassword;
    @ViewById(R.id.mobile)
    private EditText mMobile;
    @ViewById(R.id.verify_code)
    private EditText mVerifyCode;
    @ViewById(R.id.login)
    private Button mLogin;
    @ViewById(R.id.switch_login_mode)
    private TextView mSwitchLoginMode;

    private boolean mobileMode;
    private boolean forgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setMode is not called here, so mobileMode and forgetPassword start false and the screen
        // opens in whatever mode the layout shows.
        setContentView(R.layout.activity_login);
    }

    /**
     * Sets both flags and every mode-dependent label together, so the button text and the title
     * always follow the current mode.
     */
    private void setMode(boolean mobile, boolean forget) {
        mobileMode = mobile;
        forgetPassword = forget;
        ViewUtils.setGone(mPasswordLoginLayout, mobile);
        ViewUtils.setGone(mMobileLoginLayout, !mobile);
        mSwitchLoginMode.setText(mobile ? R.string.login_by_password : R.string.login_by_mobile);
        mLogin.setText(forget ? R.string.login_next : R.string.label_login);
        setTitle(forget ? R.string.reset_password : R.string.label_login);
    }

    public void onClickSwitchLoginMode(View view) {
        // Toggling always leaves the forgotten-password flow, so a later login just returns to the
        // caller.
        setMode(!mobileMode, false);
    }

    public void onClickForgetPassword(View view) {
        // Forces mobile mode, because the reset path logs in by SMS code.
        setMode(true, true);
    }

    public void onClickSignUp(View view) {
        ActivityUtils.startActivity(this, SignUpActivity.class, null, REQUEST_SIGN_UP);
    }

    /** Marks the field when invalid and opens the keyboard on it. */
    private boolean invalid(EditText field, boolean invalid, int errorResId) {
        if (invalid) {
            ViewUtils.setError(field, getString(errorResId));
            Keyboard.showSoftInput(field);
        }
        // Returns the flag so checks chain with || and &&, stopping at the first failing field so
        // only one error shows.
        return invalid;
    }

    private boolean invalidMobile(String mobile) {
        // Empty is checked first, so an empty number shows the required message rather than the
        // format message.
        return invalid(mMobile, TextUtils.isEmpty(mobile), R.string.error_required_phone)
                || invalid(mMobile, !TextUtils.isMobile(mobile), R.string.error_incorrect_phone);
    }

    public void onClickGetVerifyCode(View view) {
        String mobile = mMobile.getText().toString();
        if (!invalidMobile(mobile)) {
            // Only a valid number requests a code; the answer arrives in onGetVerifySuccess,
            // onGetVerifyFailure or onGetVerifyError.
            UserLogic.getVerifyCode(mobile, this);
        }
    }

    public void onClickLogin(View view) {
        if (mobileMode) {
            String mobile = mMobile.getText().toString();
            String code = mVerifyCode.getText().toString();
            // The code is checked only after the mobile passes, so the two errors never show
            // together.
            if (!invalidMobile(mobile) && !invalid(mVerifyCode, TextUtils.isEmpty(code), R.string.input_verify_code)) {
                UserLogic.mobileLogin(mobile, code, this);
            }
        } else {
            String username = mUsername.getText().toString();
            String password = mPassword.getText().toString();
            if (!invalid(mUsername, TextUtils.isEmpty(username), R.string.error_required_name)
                    && !invalid(mPassword, TextUtils.isEmpty(password), R.string.error_required_password)) {
                UserLogic.login(username, password, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-up logs the new user in.
        if (requestCode == REQUEST_SIGN_UP && resultCode == RESULT_OK) {
            // Relays RESULT_OK to this screen's caller as if the login had happened here.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLoginStart() {
        showProgressDialog(R.string.logging_in);
    }

    @Override
    public void onLoginSuccess(User user) {
        dismissProgressDialog();
        // In the reset flow the change-password screen is started before finish, so it is already
        // open when this screen closes.
        if (forgetPassword) {
            ActivityUtils.startActivity(this, ChangePasswordActivity.class,
                    Collections.<String, Object>singletonMap("change_password_type", 0));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailure(int errorCode, String errorMessage) {
        // Each end of a login, success, failure or error, dismisses the dialog that onLoginStart
        // opened.
        dismissProgressDialog();
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onLoginError(Exception error) {
        dismissProgressDialog();
        // Exceptions go to HandleErrorsLogic.def, while server refusals show the server's own
        // message.
        HandleErrorsLogic.def(this, error);
    }

    @Override
    public void onGetVerifySuccess() {
        // Code requests open no progress dialog, so these callbacks only show a toast.
        SuperToastUtils.showSuccess(this, getString(R.string.get_verify_code_success));
    }

    @Override
    public void onGetVerifyFailure(int errorCode, String errorMessage) {
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onGetVerifyError(Exception error) {
        HandleErrorsLogic.def(this, error);
    }
}
