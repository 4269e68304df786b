/*
 * Lists the user's gift cards with their balances and lets the user activate a new card by code.
 * The activate button sends the typed code through GiftCardLogic, whose callbacks report success,
 * a server failure or an exception. Success clears the field and posts AddGiftCardEvent. This same
 * activity receives that event on the EventBus and calls onRefresh, so the balance list reloads
 * through loadInBackground and onLoadComplete.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.AddGiftCardEvent;
import com.caltavio.app.logic.GiftCardLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.model.GiftCard;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The user's usable gift cards (/Users/UserGiftcardList) and their balances. A card activated here
 * (AddGiftCardEvent) reloads them.
 */
public class MyGiftCardsActivity extends ListActivity<ViewHolder, GiftCard, Void, Result<ArrayList<GiftCard>>>
        implements GiftCardLogic.ActivateGiftCardCallback {

    @ViewById(R.id.code)
    private EditText mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code_list);
        EventBus.getDefault().register(this);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(AddGiftCardEvent event) {
        onRefresh();
    }

    public void onClickActivate(View v) {
        // The code is sent exactly as typed, with no trimming or empty check here.
        GiftCardLogic.activateGiftCard(mCode.getText().toString(), this);
    }

    @Override
    public void onActivateGiftCardSuccess() {
        // After the field is cleared, a second tap sends an empty code instead of the same one
        // again.
        mCode.setText("");
        // Other subscribers also receive this event. This activity receives its own post and
        // reloads.
        EventBus.getDefault().post(new AddGiftCardEvent());
    }

    @Override
    public void onActivateGiftCardFailure(int code, String msg) {
        // A server-side rejection shows its message, while exceptions go to the shared error
        // handler in onActivateGiftCardError.
        SuperToastUtils.showFailure(this, msg);
    }

    @Override
    public void onActivateGiftCardError(Exception exception) {
        HandleErrorsLogic.def(this, exception);
    }

    @Override
    public Result<ArrayList<GiftCard>> loadInBackground() throws Exception {
        return GiftCardLogic.getMyGiftCardList();
    }

    @Override
    public void onLoadComplete(Result<ArrayList<GiftCard>> result) {
        if (result.isSuccess()) {
            getData().clear();
            if (result.getBody() != null) {
                getData().addAll(result.getBody());
            }
        } else {
            // A failed reload keeps the cards already shown and only toasts the message.
            SuperToastUtils.showFailure(this, result.getMsg());
        }
        onRefreshComplete();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform single-line item, whose root view is itself a TextView. That is why
        // onBindViewHolder can cast the whole item view.
        return new ViewHolder(LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText("余额" + getItem(position).getBalance() + "元");
    }
}
