/*
 * Collects a mobile number, name, password and confirmation on a sign-up screen, checks them
 * locally and, only if every check passes, sends them to UserLogic.signUp with this activity as
 * the callback. A progress dialog is shown just before that call, and each of the three callbacks
 * dismisses it first, so one of them must follow every request. Success returns RESULT_OK to the
 * caller and closes the screen, while failure and error leave the form open for another try.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.blankapp.annotation.ViewById;
import cn.blankapp.util.Keyboard;

import com.caltavio.app.R;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.User;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

public class SignUpActivity extends BaseActivity implements UserLogic.SignUpCallback {

    @ViewById(R.id.mobile)
    private EditText mMobile;
    @ViewById(R.id.name)
    private EditText mName;
    @ViewById(R.id.password)
    private EditText mPassword;
    @ViewById(R.id.confirm_password)
    private EditText mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
    }

    public void onClickChangeAvatar(View view) {
    }

    /**
     * 注册
     */
    public void onClickSignUp(View view) {

        // The checks form one else-if chain, so only the first failing rule sets an error and a
        // focus target, and all four empty-field checks run before any format or length check. For
        // example, mobile "abc" with an empty name reports the name, not the bad number.
        String mobile = mMobile.getText().toString();
        String name = mName.getText().toString();
        String password = mPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();

        View focusView = null;
        boolean cancel = false;

        /**
         * Check if the phone number is valid
         */
        if (TextUtils.isEmpty(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_required_phone));
            focusView = mMobile;
            cancel = true;
        }

        /**
         * Check if the name is valid
         */
        else if (TextUtils.isEmpty(name)) {
            ViewUtils.setError(mName, getString(R.string.error_required_name));
            focusView = mName;
            cancel = true;
        }

        /**
         * Check if the password is valid
         */
        else if (TextUtils.isEmpty(password)) {
            ViewUtils.setError(mPassword, getString(R.string.error_required_password));
            focusView = mPassword;
            cancel = true;
        }

        /**
         * Check if the confirm_password is valid
         */
        else if (TextUtils.isEmpty(confirmPassword)) {
            ViewUtils.setError(mConfirmPassword, getString(R.string.error_required_confirm_password));
            focusView = mConfirmPassword;
            cancel = true;
        }

        /**
         * Check if the phone number is valid
         */
        else if (!TextUtils.isMobile(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_incorrect_phone));
            focusView = mMobile;
            cancel = true;
        }

        /**
         * Check if the password is valid
         */
        else if (password.length() < 6) {
            // A password shorter than 6 characters is rejected here, and this field has no upper
            // bound of its own.
            ViewUtils.setError(mPassword, getString(R.string.error_incorrect_password));
            focusView = mPassword;
            cancel = true;
        }

        /**
         * Check if the confirm_password is valid
         */
        else if (confirmPassword.length() < 6) {
            ViewUtils.setError(mConfirmPassword, getString(R.string.error_incorrect_confirm_password));
            focusView = mConfirmPassword;
            cancel = true;
        }

        /**
         * Check if the confirm_password is valid
         */
        else if (confirmPassword.length() < 6 || confirmPassword.length() > 32) {
            // A confirmation longer than 32 characters is rejected. Because the password must then
            // equal the confirmation, a password over 32 characters can never pass either.
            ViewUtils.setError(mConfirmPassword, getString(R.string.error_incorrect_confirm_password));
            focusView = mConfirmPassword;
            cancel = true;
        }

        /**
         * Check if the confirm_password is matching
         */
        else if (!password.equals(confirmPassword)) {
            // A mismatch is reported on the password field, not on the confirmation field.
            ViewUtils.setError(mPassword, getString(R.string.error_confirm_password_not_match));
            focusView = mPassword;
            cancel = true;
        }

        // focusView is set in every branch that sets cancel, so it is not null here; it is the
        // first field that failed.
        if (cancel) {
            Keyboard.showSoftInput(focusView);
        } else {
            // The dialog stays up until one of the UserLogic callbacks below dismisses it.
            showProgressDialog(getString(R.string.signing_up));
            UserLogic.signUp(mobile, name, password, this);
        }
    }

    /**
     * 处理注册成功
     */
    @Override
    public void onSignUpSuccess(User user) {
        dismissProgressDialog();
        // RESULT_OK tells the activity that started this screen that an account was created.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 处理注册失败
     */
    @Override
    public void onSignUpFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        // The message from the failed sign-up is shown as given, and the form keeps its input for
        // correction.
        SuperToastUtils.showFailure(this, errorMessage);
    }

    /**
     * 处理注册异常
     */
    @Override
    public void onSignUpError(Exception error) {
        dismissProgressDialog();
        // Exceptions are passed to HandleErrorsLogic.def together with this activity; the screen
        // stays open.
        HandleErrorsLogic.def(this, error);
    }

}
