/*
 * Edits the stored user's nickname, gender and birthday. onCreate fills the fields from
 * User.getCurrentUser. Save maps the checked radio button to a gender number and sends the fields
 * with UserLogic.modifyProfile, closing the screen on success. Mobile and email are passed on
 * unchanged from the stored user.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.User;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import java.util.Collections;

/**
 * The logged-in user's nickname, gender (0 unset, 1 male, 2 female) and birthday; opens change
 * password and bind mobile.
 */
public class ModifyProfileActivity extends BaseActivity implements UserLogic.ModifyProfileCallback {

    @ViewById(R.id.nickname)
    private EditText mNickname;
    @ViewById(R.id.gender)
    private RadioGroup mGender;
    @ViewById(R.id.birthday)
    private EditText mBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);

        // Needs a logged-in user, since getCurrentUser returns null when none is stored.
        User user = User.getCurrentUser();
        mNickname.setText(user.getNickname());
        // Any gender other than 1 or 2 clears the group; for example, 0 leaves no button checked.
        mGender.check(user.getGender() == 1 ? R.id.gender_male : user.getGender() == 2 ? R.id.gender_female : View.NO_ID);
        mBirthday.setText(user.getBirthday());
    }

    public void onClickSave(View view) {
        User user = User.getCurrentUser();
        int checked = mGender.getCheckedRadioButtonId();
        // Reverse of the mapping in onCreate; with no button checked the id is -1, which gives 0.
        int gender = checked == R.id.gender_male ? 1 : checked == R.id.gender_female ? 2 : 0;
        showProgressDialog(R.string.saving_profile);
        // Mobile and email are resent as stored, so saving the profile keeps them as they were.
        UserLogic.modifyProfile(mNickname.getText().toString(), user.getMobile(), null, user.getEmail(), null,
                mBirthday.getText().toString(), gender, this);
    }

    public void onClickChangePassword(View view) {
        ActivityUtils.startActivity(this, ChangePasswordActivity.class,
                Collections.<String, Object>singletonMap("change_password_type", 1));
    }

    public void onClickBindMobile(View view) {
        ActivityUtils.startActivity(this, BindingMobileActivity.class);
    }

    @Override
    public void onModifyProfileSuccess() {
        dismissProgressDialog();
        SuperToastUtils.showSuccess(this, getString(R.string.profile_saved));
        finish();
    }

    @Override
    public void onModifyProfileFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onModifyProfileError(Exception error) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, error);
    }
}
