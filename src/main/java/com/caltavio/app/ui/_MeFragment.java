/*
 * Drives the account tab: a header with avatar, name and gender, a credit score line, and entry
 * tiles with count badges, each tile opening its own screen. Login state is read through User and
 * UserLogic. While logged out, a tap records the tapped view's id, and that tap is replayed when a
 * result with request code 1001 returns OK. EventBus events for login, logout, profile change and
 * refresh redraw the header or reload the score and badge counts, then play a wave animation on
 * the tiles.
 */
package com.caltavio.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.caltavio.app.R;
import com.caltavio.app.event.UpdateMeViewEvent;
import com.caltavio.app.event.UserLoginEvent;
import com.caltavio.app.event.UserLogoutEvent;
import com.caltavio.app.event.UserProfileChangedEvent;
import com.caltavio.app.logic.CreditLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.CenterStates;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.User;
import com.caltavio.app.ui.base.BaseFragment;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class _MeFragment extends BaseFragment implements View.OnClickListener {

    @ViewById(R.id.profile_bg)
    private FrameLayout mProfileBg;
    @ViewById(R.id.avatar)
    private RoundedImageView mAvatar;
    @ViewById(R.id.nickname)
    private TextView mNickname;
    @ViewById(R.id.sex)
    private ImageView mSex;
    @ViewById(R.id.my_orders)
    private FrameLayout mMy_orders;
    @ViewById(R.id.my_credits)
    private TextView mMy_credits;
    @ViewById(R.id.my_coupons)
    private FrameLayout mMy_coupons;
    @ViewById(R.id.wait_evaluate)
    private FrameLayout mWaitEvaluate;
    @ViewById(R.id.my_campaign)
    private FrameLayout mMyCampaign;
    @ViewById(R.id.my_following)
    private LinearLayout mMyFollowing;
    @ViewById(R.id.my_gift_cards)
    private LinearLayout mMyGiftCards;

    @ViewById(R.id.order_message)
    private TextView orderMessage;
    /**
     * Last order count from the center states reply; this and the other three counters below are
     * set only inside the success callback.
     */
    private int ordersNumber = 0;
    @ViewById(R.id.coupon_message)
    private TextView couponMessage;
    private int couponsNumber = 0;
    @ViewById(R.id.evaluate_message)
    private TextView evaluateMessage;
    private int evaluatesNumber = 0;
    @ViewById(R.id.campaign_message)
    private TextView CampaignMessage;
    private int campaignNumber = 0;

    /**
     * View id of a tile tapped while logged out, waiting to be replayed after login; 0 means
     * nothing is pending.
     */
    private int tmpId = 0;

    @SuppressWarnings("UnusedDeclaration")
    public static _MeFragment newInstance() {
        return new _MeFragment();
    }

    /**
     * Kept public and empty because the framework re-creates fragments through the no-argument
     * constructor on restore.
     */
    @SuppressWarnings("UnusedDeclaration")
    public _MeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // fragment lifetime rather than only while resumed.
        EventBus.getDefault().register(this);

        // Needed for onCreateOptionsMenu to be called, which adds the settings item.
        setHasOptionsMenu(true);
    }

    @Override
    @SuppressWarnings("all")
    public void onResume() {
        super.onResume();
        // Counts are refreshed each time the tab resumes; with no current user, the four badges
        // get the invisible flag and no request is made.
        if (User.getCurrentUser() != null) {
            UpdateUserCenterState();
        } else {
            ViewUtils.setInvisible(orderMessage, true);
            ViewUtils.setInvisible(couponMessage, true);
            ViewUtils.setInvisible(evaluateMessage, true);
            ViewUtils.setInvisible(CampaignMessage, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The credits text view is clickable too and goes through the same login check and switch
        // as the tiles.
        mMy_orders.setOnClickListener(this);
        mMy_credits.setOnClickListener(this);
        mMy_coupons.setOnClickListener(this);
        mWaitEvaluate.setOnClickListener(this);
        mMyGiftCards.setOnClickListener(this);
        mMyCampaign.setOnClickListener(this);
        mMyFollowing.setOnClickListener(this);
        mAvatar.setOnClickListener(this);

        // Draws the header once the views exist; later changes arrive through the events.
        updateProfileView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_me, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            ActivityUtils.startActivity(getActivity(), SettingsActivity.class);
        }
        // Settings is opened, but the call still falls through to super and returns its result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception during the replay is reported to analytics through MobclickAgent instead
        // of propagating.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // 1001 matches the request code passed to checkIsLogged in onClick.
            if (requestCode == 1001) {
                if (resultCode == Activity.RESULT_OK) {
                    if (getView() != null) {
                        if (tmpId > 0) {
                            // An avatar tap is never replayed, so returning from login does not
                            // open profile editing.
                            if (tmpId != R.id.avatar) {
                                View v = getView().findViewById(tmpId);
                                if (v != null) {
                                    // Replays the stored tap. For example, while logged out a tap
                                    // on my_orders stores its id; login then returns RESULT_OK,
                                    // the view is found, and onClick runs again, passes the check
                                    // this time and opens MyOrdersActivity.
                                    onClick(v);
                                }
                            }
                        }
                    }
                }
                // Cleared for any result with this request code, including a cancel, so a later
                // login does not replay an old tap.
                tmpId = 0;
            }
        } catch (Exception ex) {
            MobclickAgent.reportError(getActivity(), ex);
        }
    }

    @Override
    public void onClick(View v) {
        // When the check fails, the id is stored and nothing opens; the 1001 code ties this check
        // to onActivityResult.
        if (!UserLogic.checkIsLogged(getActivity(), true, 1001)) {
            tmpId = v.getId();
            return;
        }
        // Cleared on a successful pass so a stale id cannot be replayed later.
        tmpId = 0;
        switch (v.getId()) {
            case R.id.my_orders: { //我的订单
                ActivityUtils.startActivity(getActivity(), MyOrdersActivity.class);
                break;
            }
            case R.id.my_credits: { //我的积分
                ActivityUtils.startActivity(getActivity(), MyCreditsActivity.class);
                break;
            }
            case R.id.my_coupons: { //我的优惠券
                ActivityUtils.startActivity(getActivity(), MyCouponsActivity.class);
                break;
            }
            case R.id.wait_evaluate: { //待评价
                ActivityUtils.startActivity(getActivity(), WaitEvaluate2Activity.class);
                break;
            }
            case R.id.my_gift_cards: { //我的礼品卡
                ActivityUtils.startActivity(getActivity(), MyGiftCardsActivity.class);
                break;
            }
            case R.id.my_campaign: { //我的活动
                ActivityUtils.startActivity(getActivity(), MyCampaignActivity.class);
                break;
            }
            case R.id.my_following: //关注的专场
                ActivityUtils.startActivity(getActivity(), MyFollowingActivity.class);
                break;
            // This is the only target that the replay in onActivityResult skips.
            case R.id.avatar: //修改用户信息
                ActivityUtils.startActivity(getActivity(), ModifyProfileActivity.class);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(UserProfileChangedEvent event) {
        updateProfileView();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(UserLoginEvent event) {
        // Login redraws the header, fetches the score and counts, and animates the tiles.
        updateProfileView();
        updateMeView();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(UserLogoutEvent event) {
        updateProfileView();
        updateMeView();
        // After the refresh in updateMeView, the badges are flagged invisible straight away so
        // counts from the previous user are not left showing.
        ViewUtils.setInvisible(orderMessage, true);
        ViewUtils.setInvisible(couponMessage, true);
        ViewUtils.setInvisible(evaluateMessage, true);
        ViewUtils.setInvisible(CampaignMessage, true);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(UpdateMeViewEvent event) {
        updateMeView();
    }

    public void updateProfileView() {
        User user = User.getCurrentUser();
        // Which branch runs is decided by checkIsLogged, not by the user object; if the check
        // passes but getCurrentUser returned null, the header is left as it was.
        if (UserLogic.checkIsLogged(getActivity(), false)) {
            if (user != null) {
                String name = user.getNickname();
                int sex = user.getGender();
                // The name falls back from nickname to username to mobile; for example, an empty
                // nickname and username with a mobile number set shows the mobile number.
                if (TextUtils.isEmpty(name)) {
                    name = user.getUsername();
                }
                if (TextUtils.isEmpty(name)) {
                    name = user.getMobile();
                }
                ViewUtils.setAvatarUrl("", mAvatar);
                // Gender 1 picks the _1 avatar and the male icon; any other value, including 0,
                // picks the _3 avatar and the female icon.
                mAvatar.setImageResource(sex == 1 ? R.drawable.default_avatar_1 : R.drawable.default_avatar_3);

                mNickname.setText(name);
                mSex.setImageResource(sex == 1 ? R.drawable.icn_gender_male : R.drawable.icn_gender_female);

                ViewUtils.setInvisible(mNickname, false);
                ViewUtils.setInvisible(mSex, false);

                mProfileBg.setBackgroundResource(R.drawable.profile_bg);
            }
        } else {
            // When logged out, the avatar shows the login button image, and the name and gender
            // get the invisible flag.
            mAvatar.setImageResource(R.drawable.btn_profile_login);

            ViewUtils.setInvisible(mNickname, true);
            ViewUtils.setInvisible(mSex, true);

            mProfileBg.setBackgroundResource(R.drawable.profile_no_login_bg);
        }
    }

    /**
     * Both loads report through callbacks, and the animation starts in this same call rather than
     * after the data arrives.
     */
    public void updateMeView() {
        UpdateCredit();
        UpdateUserCenterState();
        playAnimations();
    }

    private void UpdateCredit() {
        // When logged out, the score line gets the invisible flag and no request is sent.
        if (UserLogic.checkIsLogged(getActivity(), false)) {
            CreditLogic.getMyCreditScore(new CreditLogic.MyCreditScoreCallback() {
                @SuppressWarnings("unused")
                @Override
                public void onGetMyCreditScoreSuccess(Result<Integer> integerResult) {
                    ViewUtils.setInvisible(mMy_credits, false);
                    // Shows the label followed by the body; for example, a body of 120 gives the
                    // label then "120".
                    mMy_credits.setText("积分" + String.valueOf(integerResult.getBody()));
                }

                @Override
                public void onGetMyCreditScoreFailure(int errorCode, String errorMessage) {
                    // A failure still marks the line visible and shows the server message as an
                    // error toast, leaving the earlier text in place.
                    ViewUtils.setInvisible(mMy_credits, false);
                    SuperToastUtils.showError(getActivity(), errorMessage);
                }

                @Override
                public void onGetMyCreditScoreError(Exception error) {
                    ViewUtils.setInvisible(mMy_credits, false);
                    // Same handling as a failure, but the toast text comes from the exception's
                    // message.
                    SuperToastUtils.showError(getActivity(), error.getMessage());
                }
            });
        } else {
            ViewUtils.setInvisible(mMy_credits, true);
        }
    }

    private void UpdateUserCenterState() {
        // Called from onResume only when there is a current user, and from updateMeView without
        // that check.
        UserLogic.updateUserCenterStates(new UserLogic.CenterStatesCallback() {
            @Override
            public void onCenterStatesSuccess(CenterStates result) {
                //订单数量
                ordersNumber = result.getOrder_to_pay();
                orderMessage.setText(String.valueOf(ordersNumber));
                // Each badge shows its count and is flagged invisible at zero or below; for
                // example, order_to_pay 3 shows "3" with false, and 0 passes true.
                ViewUtils.setInvisible(orderMessage, ordersNumber <= 0);
                //优惠券数量
                couponsNumber = result.getBonus_to_use();
                couponMessage.setText(String.valueOf(couponsNumber));
                ViewUtils.setInvisible(couponMessage, couponsNumber <= 0);
                //待评价数量
                evaluatesNumber = result.getOrder_to_comment();
                evaluateMessage.setText(String.valueOf(evaluatesNumber));
                ViewUtils.setInvisible(evaluateMessage, evaluatesNumber <= 0);
                //活动数量
                campaignNumber = result.getMy_events();
                CampaignMessage.setText(String.valueOf(campaignNumber));
                ViewUtils.setInvisible(CampaignMessage, campaignNumber <= 0);
            }

            @Override
            public void onCenterStatesFailure(int errorCode, String errorMessage) {
                // On failure or error, all four badges are flagged invisible, which hides any
                // earlier counts.
                ViewUtils.setInvisible(orderMessage, true);
                ViewUtils.setInvisible(couponMessage, true);
                ViewUtils.setInvisible(evaluateMessage, true);
                ViewUtils.setInvisible(CampaignMessage, true);
            }

            @Override
            public void onCenterStatesError(Exception error) {
                ViewUtils.setInvisible(orderMessage, true);
                ViewUtils.setInvisible(couponMessage, true);
                ViewUtils.setInvisible(evaluateMessage, true);
                ViewUtils.setInvisible(CampaignMessage, true);
            }
        });
    }

    public void playAnimations() {
        // Each tile and the avatar get a fresh Wave animation; the credit text does not.
        YoYo.with(Techniques.Wave).playOn(mMy_orders);
        YoYo.with(Techniques.Wave).playOn(mMy_coupons);
        YoYo.with(Techniques.Wave).playOn(mWaitEvaluate);
        YoYo.with(Techniques.Wave).playOn(mMyFollowing);
        YoYo.with(Techniques.Wave).playOn(mMyCampaign);
        YoYo.with(Techniques.Wave).playOn(mMyGiftCards);
        YoYo.with(Techniques.Wave).playOn(mAvatar);
    }

}
