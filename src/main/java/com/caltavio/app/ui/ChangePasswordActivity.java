/*
 * Resets or changes the user's password, depending on the change_password_type intent extra read
 * in onCreate. A value of 0 hides the old-password row for a reset, and any other value shows it
 * under the change title. onClickSave validates the fields in a fixed order and stops at the first
 * problem, then calls UserLogic.modifyPassword with this activity as the callback. Success closes
 * the screen. Failure and error only dismiss the dialog and report, so the user can correct the
 * input and resubmit.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.blankapp.annotation.ViewById;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.caltavio.app.R;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

public class ChangePasswordActivity extends BaseActivity implements UserLogic.ModifyPasswordCallback {

    @ViewById(R.id.old_password_layout)
    private LinearLayout mOldPasswordLayout;

    @ViewById(R.id.old_password)
    private EditText mOldPassword;

    @ViewById(R.id.new_password)
    private EditText mNewPassword;

    @ViewById(R.id.confirm_password)
    private EditText mConfirmPassword;


    /**
     * Also gates validation and submission: only 1 requires the old password, and only 0 or 1
     * sends a request at all.
     */
    private int type; // 0 忘记密码修改密码; 1 修改密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        type = getIntent().getIntExtra("change_password_type", 0);
        if (type == 0) {
            setTitle(getString(R.string.reset_password));
            ViewUtils.setGone(mOldPasswordLayout, true);
        } else {
            setTitle(getString(R.string.change_password));
            ViewUtils.setGone(mOldPasswordLayout, false);
        }
    }

    //提交按钮
    public void onClickSave(View view) {
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();

        // Each failed check focuses its field, shakes it, shows its error and returns, so only the
        // first problem is reported. The old-password checks apply only when type is 1.
        if (type == 1 && TextUtils.isEmpty(oldPassword)) {
            ViewUtils.focus(mOldPassword);
            YoYo.with(Techniques.Shake).playOn(mOldPassword);
            mOldPassword.setError(getString(R.string.error_required_old_password));
            return;
        }

        // Lengths from 6 to 32 inclusive pass, the same bounds used for the new and confirm
        // fields. So 5 characters fail, 6 and 32 pass, and 33 fail.
        if (type == 1 && (oldPassword.length() < 6 || oldPassword.length() > 32)) {
            ViewUtils.focus(mOldPassword);
            YoYo.with(Techniques.Shake).playOn(mOldPassword);
            mOldPassword.setError(getString(R.string.error_incorrect_old_password));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ViewUtils.focus(mNewPassword);
            YoYo.with(Techniques.Shake).playOn(mNewPassword);
            mNewPassword.setError(getString(R.string.error_required_new_password));
            return;
        }

        if (newPassword.length() < 6 || newPassword.length() > 32) {
            ViewUtils.focus(mNewPassword);
            YoYo.with(Techniques.Shake).playOn(mNewPassword);
            mNewPassword.setError(getString(R.string.error_incorrect_new_password));
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            ViewUtils.focus(mConfirmPassword);
            YoYo.with(Techniques.Shake).playOn(mConfirmPassword);
            mConfirmPassword.setError(getString(R.string.error_required_confirm_password));
            return;
        }

        if (confirmPassword.length() < 6 || confirmPassword.length() > 32) {
            ViewUtils.focus(mConfirmPassword);
            YoYo.with(Techniques.Shake).playOn(mConfirmPassword);
            mConfirmPassword.setError(getString(R.string.error_incorrect_confirm_password));
            return;
        }

        // The mismatch error goes on the new-password field, not the confirm field. Both fields
        // have already passed their own length checks by this point.
        if (!newPassword.equals(confirmPassword)) {
            ViewUtils.focus(mNewPassword);
            YoYo.with(Techniques.Shake).playOn(mNewPassword);
            mNewPassword.setError(getString(R.string.error_confirm_password_not_match));
            return;
        }

        // Both types make the same call and differ only in the dialog text. For a reset,
        // oldPassword is whatever the hidden field holds.
        if (type == 0) {
            showProgressDialog("正在重置密码");
            UserLogic.modifyPassword(oldPassword, newPassword, ChangePasswordActivity.this);
        } else if (type == 1) {
            showProgressDialog("正在修改密码");
            //修改密码 oldPassword旧密码 newPassword新密码 结果通过回调处理
            UserLogic.modifyPassword(oldPassword, newPassword, ChangePasswordActivity.this);
        }
    }

    @Override
    public void onModifyPasswordSuccess() {
        dismissProgressDialog();
        // The success message is the same for a reset and a change.
        SuperToastUtils.showSuccess(this, "修改密码成功");
        finish();
    }

    @Override
    public void onModifyPasswordFailure(int errorCode, String errorMessage) {
        // The screen stays open on failure and shows the server's message. Errors go to
        // HandleErrorsLogic.def instead.
        dismissProgressDialog();
        SuperToastUtils.showFailure(this, errorMessage);

    }

    @Override
    public void onModifyPasswordError(Exception error) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, error);
    }



}
