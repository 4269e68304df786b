/*
 * Shows both kinds of coupon in one list. loadInBackground fetches kind 1 and kind 2 together.
 * onLoadComplete puts the usable ones first and records their count in mUsableCount, which
 * onBindViewHolder uses to tell each row's kind. Activating a code posts AddCouponEvent on the
 * EventBus; this screen, registered while it lives, receives the event and reloads, as does any
 * other registered subscriber.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.AddCouponEvent;
import com.caltavio.app.logic.BonusLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.model.Bonus;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.vh.UserBonusViewHolder;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's coupons (/Users/getBonus): the usable ones (kind 1) first, then the expired or used
 * ones (kind 2), drawn apart by UserBonusViewHolder. A code activated here (AddCouponEvent)
 * reloads them.
 */
public class MyCouponsActivity extends ListActivity<UserBonusViewHolder, Bonus, Void, List<Result<ArrayList<Bonus>>>>
        implements BonusLogic.ActivateBonusCallback {

    @ViewById(R.id.code)
    private EditText mCode;

    /** The first mUsableCount rows are the usable coupons. */
    private int mUsableCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code_list);
        // Registered before the first load and unregistered in onDestroy, so events stop reaching
        // a closed screen.
        EventBus.getDefault().register(this);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(AddCouponEvent event) {
        // Reloads both lists so the freshly activated coupon is picked up.
        onRefresh();
    }

    public void onClickActivate(View v) {
        BonusLogic.activateBonus(mCode.getText().toString(), this);
    }

    @Override
    public void onActivateBonusSuccess() {
        // Clears the code and announces the activation instead of reloading directly, so every
        // subscriber, this screen included, refreshes.
        mCode.setText("");
        EventBus.getDefault().post(new AddCouponEvent());
    }

    @Override
    public void onActivateBonusFailure(int code, String msg) {
        SuperToastUtils.showFailure(this, msg);
    }

    @Override
    public void onActivateBonusError(Exception exception) {
        HandleErrorsLogic.def(this, exception);
    }

    @Override
    public List<Result<ArrayList<Bonus>>> loadInBackground() throws Exception {
        // Both requests run one after the other within this call; the second is made even when the
        // first fails.
        return Arrays.asList(BonusLogic.getBonusList(1, ""), BonusLogic.getBonusList(2, ""));
    }

    @Override
    public void onLoadComplete(List<Result<ArrayList<Bonus>>> results) {
        Result<ArrayList<Bonus>> usable = results.get(0);
        Result<ArrayList<Bonus>> expired = results.get(1);
        // Both must succeed. If either fails, the old rows stay and the failed answer's message
        // shows; when both fail, the usable list's message shows.
        if (usable.isSuccess() && expired.isSuccess()) {
            getData().clear();
            getData().addAll(usable.getBody());
            // Taken between the two addAll calls: for example, 3 usable and 2 expired coupons give
            // mUsableCount 3, so rows 0 to 2 draw as usable and rows 3 to 4 as expired.
            mUsableCount = getData().size();
            getData().addAll(expired.getBody());
        } else {
            SuperToastUtils.showFailure(this, (usable.isSuccess() ? expired : usable).getMsg());
        }
        onRefreshComplete();
    }

    @Override
    public UserBonusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserBonusViewHolder(LayoutInflater.from(this).inflate(R.layout.activity_my_coupons_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserBonusViewHolder holder, int position) {
        // The boolean tells the holder whether this row is a usable coupon.
        holder.bind(getItem(position), position < mUsableCount);
    }
}
