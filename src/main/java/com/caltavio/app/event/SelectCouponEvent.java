/*
 * Holds one Bonus, set by the only constructor and replaceable through the setter; null passes
 * unchecked.
 */
package com.caltavio.app.event;

import com.caltavio.app.model.Bonus;

public class SelectCouponEvent {
    private Bonus mBonus;

    public Bonus getmBonus() {
        return mBonus;
    }

    public void setmBonus(Bonus mBonus) {
        this.mBonus = mBonus;
    }

    public SelectCouponEvent(final Bonus bonus) {
        mBonus = bonus;
    }
}
