package com.caltavio.app.ui.vh;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.GiftCard;
import com.caltavio.app.ui.base.ViewHolder;

/**
 * One gift card in the order confirmation's gift card panel. Tapping the row ticks or unticks it
 * and reports the new state; the tick shown comes from the caller on every bind.
 */
public class GiftCardInformationViewHolder extends ViewHolder {

    @ViewById(R.id.giftcard_check)
    private CheckBox mCheck;

    @ViewById(R.id.giftcard_balance)
    private TextView mBalance;

    public interface GiftCardPickListener {
        void GiftCardPick(GiftCard giftCard, boolean isCheck);
    }

    public GiftCardInformationViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final GiftCard giftCard, boolean isChecked, final GiftCardPickListener listener) {
        mCheck.setChecked(isChecked);
        mBalance.setText("余额" + giftCard.getBalance() + "元");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheck.toggle();
                if (listener != null) {
                    listener.GiftCardPick(giftCard, mCheck.isChecked());
                }
            }
        });
    }
}
