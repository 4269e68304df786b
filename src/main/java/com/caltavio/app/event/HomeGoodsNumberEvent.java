/*
 * Holds one int count, set by the constructor and changeable through the setter; nothing checks
 * its range, so negative values pass unchanged.
 */
package com.caltavio.app.event;

public class HomeGoodsNumberEvent {
    private int goodsNumbers;

    public HomeGoodsNumberEvent(int goodsNumbers) {
        this.goodsNumbers = goodsNumbers;
    }

    public int getGoodsNumbers() {
        return goodsNumbers;
    }

    public void setGoodsNumbers(int goodsNumbers) {
        this.goodsNumbers = goodsNumbers;
    }
}
