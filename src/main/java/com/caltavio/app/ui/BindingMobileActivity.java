/*
 * Lets the signed-in user bind a new mobile number by requesting an SMS verification code and then
 * submitting the number with that code. onCreate reads the current user's stored mobile into
 * userMobile, which picks the bound or unbound tip and also makes mobileUnLegal reject the same
 * number again. The get-code button is disabled as soon as a request starts. Success hands the
 * button to a 60-second CountDownTimer, while failure or error re-enables it at once. Binding goes
 * through UserLogic.modifyProfile, and every outcome of that call dismisses the progress dialog
 * and closes the screen.
 */
package com.caltavio.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;
import cn.blankapp.util.Keyboard;

import com.caltavio.app.R;
import com.caltavio.app.event.BindingMobileEvent;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.User;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

import de.greenrobot.event.EventBus;

public class BindingMobileActivity extends BaseActivity implements UserLogic.GetVerifyCallback, UserLogic.ModifyProfileCallback {

    @ViewById(R.id.binding_mobile)
    private EditText mMobile;
    @ViewById(R.id.verify_code)
    private EditText mVerifyCode;
    @ViewById(R.id.get_verify_code)
    private Button mGetVerifyCode;
    @ViewById(R.id.binding_mobile_tip)
    private TextView mBindingTip;

    /**
     * Mobile number already bound to the current user, read once in onCreate; a non-empty value
     * shows the bound tip.
     */
    private String userMobile;

    /**
     * Counts down 60 seconds in one-second ticks. Each tick keeps the button disabled and shows
     * the whole seconds left, so 42500 ms remaining displays 42. onFinish restores the normal
     * label and re-enables the button.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mGetVerifyCode.setEnabled(false);
            mGetVerifyCode.setText(getString(R.string.get_verification_code_wait, (int) millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mGetVerifyCode.setEnabled(true);
            mGetVerifyCode.setText(getString(R.string.prompt_forget_password_get_verification_code));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);

        userMobile = User.getCurrentUser().getMobile();
        Drawable img_no_binding = getResources().getDrawable(R.drawable.icn_no_binding_mobile);
        Drawable img_binding = getResources().getDrawable(R.drawable.icn_binding_mobile);

        // Drawables given to setCompoundDrawables must already have bounds or they are not drawn,
        // so each icon is sized to its minimum width and height.
        img_no_binding.setBounds(0, 0, img_no_binding.getMinimumWidth(), img_no_binding.getMinimumHeight());
        img_binding.setBounds(0, 0, img_binding.getMinimumWidth(), img_binding.getMinimumHeight());

        if (!userMobile.equals("")) {
            mBindingTip.setCompoundDrawables(img_binding, null, null, null);
            mBindingTip.setText(R.string.has_binding_mobile_tip);
        } else {
            mBindingTip.setCompoundDrawables(img_no_binding, null, null, null);
            mBindingTip.setText(R.string.no_binding_mobile_tip);
        }

    }

    //点击绑定按钮
    public void onClickBindingMobile(View view) {
        String mobile = mMobile.getText().toString();
        String verifyCode = mVerifyCode.getText().toString();

        // Checks run in order and stop at the first problem: an invalid mobile, then an empty
        // code. Only when both pass is the progress dialog shown and the request sent.
        if (mobileUnLegal(mobile)) {
            Keyboard.showSoftInput(mMobile);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ViewUtils.setError(mVerifyCode, getString(R.string.input_verify_code));
            Keyboard.showSoftInput(mVerifyCode);
        } else {
            showProgressDialog(R.string.msg_binding_mobile);

            User user = User.getCurrentUser();
            // The update passes the user's current nickname, email, birthday and gender alongside
            // the new mobile and its verification code.
            UserLogic.modifyProfile(user.getNickname(), mobile, verifyCode, user.getEmail(), null, user.getBirthday(), user.getGender(), this);
        }
    }

    //点击获取验证码
    public void onClickBindingMobileGetVerifyCode(View view) {
        String mobile = mMobile.getText().toString();

        if (mobileUnLegal(mobile)) {
            Keyboard.showSoftInput(mMobile);
        } else {
            // Disabling the button before the request blocks repeat taps while it is in flight.
            // Success passes control of the button to the countdown, while failure and error
            // re-enable it.
            mGetVerifyCode.setEnabled(false);
            mGetVerifyCode.setText("获取中...");
            UserLogic.getVerifyCode(mobile, this);
        }
    }

    //手机号码不合法的判断
    private boolean mobileUnLegal(String mobile){
        boolean res = false;
        if (TextUtils.isEmpty(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_required_phone));
            res = true;
        } else if (!TextUtils.isMobile(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_incorrect_phone));
            res = true;
        } else if(TextUtils.isEquals(mobile, userMobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_binding_phone));
            res = true;
        }

        return res;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    //获取验证码成功失败和错误的回调
    @Override
    public void onGetVerifySuccess() {
        // Starting the timer keeps the button disabled for the next 60 seconds, and its ticks
        // replace the in-progress label.
        mCountDownTimer.start();
        SuperToastUtils.showSuccess(this, getString(R.string.get_verify_code_success));
    }

    @Override
    public void onGetVerifyFailure(int errorCode, String errorMessage) {
        mGetVerifyCode.setEnabled(true);
        mGetVerifyCode.setText(getString(R.string.prompt_forget_password_get_verification_code));
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onGetVerifyError(Exception error) {
        mGetVerifyCode.setEnabled(true);
        mGetVerifyCode.setText(getString(R.string.prompt_forget_password_get_verification_code));
        HandleErrorsLogic.def(this, error);
    }

    //绑定手机号成功失败和错误的回调
    @Override
    public void onModifyProfileSuccess() {
        SuperToastUtils.showSuccess(this, "绑定手机成功!");
        dismissProgressDialog();
        // The BindingMobileEvent lets other EventBus subscribers react to the new binding before
        // this screen closes.
        EventBus.getDefault().post(new BindingMobileEvent());
        finish();
    }

    @Override
    public void onModifyProfileFailure(int errorCode, String errorMessage) {
        // Failure and error also close the screen, so a retry means opening it again.
        SuperToastUtils.showFailure(this, "绑定手机失败!");
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onModifyProfileError(Exception error) {
        SuperToastUtils.showError(this, "绑定手机错误!");
        dismissProgressDialog();
        finish();
    }

}
