/*
 * Stand-in for the Ping++ payment SDK, which is not served: it takes the charge that the shop
 * server made for an order (/Order/pingGetCharge) and always answers that it was not paid.
 */
package com.pingplusplus.android;

public class PaymentStandIn {

    /**
     * @return whether the charge was paid: never
     */
    public static boolean pay(String charge) {
        return false;
    }
}
