/*
 * Wraps the order, payment-charge, comment and cancel endpoints of ApiClient.getApi() for the
 * signed-in user. Except for productStockList, each method builds a fresh TokenEncrypt from the
 * current UserToken and appends its app_id, device_id, token, ts, v and sign values as the last
 * request arguments. Methods that take a callback run asynchronously through Retrofit. Each
 * request sent reaches exactly one of three methods: success with the Result body, failure with
 * the Result code and message when the server answered but isSuccess() is false, or error with the
 * RetrofitError. Methods returning Result call the API synchronously and return its Result
 * unchanged.
 */
package com.caltavio.app.logic;

import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.City;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.OrderBody;
import com.caltavio.app.model.OrderSum;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.Stock;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.UpdateOrder;
import com.caltavio.app.model.User;
import com.caltavio.app.model.UserToken;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 用户下单、查看订单逻辑类
 */
public class OrderLogic {

    /**
     * Values meant for createCharge's payChannel; the string is forwarded to the server as given,
     * with no check here that it is one of these three.
     */
    public static final String CHANNEL_WECHAT = "wx";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_UPMP = "upmp";

    /**
     * Receives the outcome of createCharge: the charge string from the Result body on success, the
     * server's code and message for a non-success Result, or the RetrofitError when the call
     * itself failed.
     */
    public interface CreateChargeCallback {
        void onCreateChargeSuccess(String charge);
        void onCreateChargeFailure(int errCode, String errMsg);
        void onCreateChargeError(Exception e);
    }

    /**
     * 创建Ping++支付调用
     * @param payChannel {@link #CHANNEL_ALIPAY} or {@link #CHANNEL_UPMP} or {@link #CHANNEL_WECHAT}
     */
    public static void createCharge(String oid, final String payChannel, final CreateChargeCallback callback) {
        // The TokenEncrypt is built here for this one request and not kept afterwards.
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);

        ApiClient.getApi().orderPingGetCharge(oid,
                                              payChannel,
                                              0,
                                              encrypt.getApp_id(),
                                              encrypt.getDevice_id(),
                                              encrypt.getToken(),
                                              encrypt.getTs(),
                                              encrypt.getV(),
                                              encrypt.getSign(),
                                              new Callback<Result<String>>() {
            @Override
            public void success(Result<String> rt, Response response) {
                // The server reports business errors inside a normally delivered Result, so a
                // completed HTTP call still goes to onCreateChargeFailure when isSuccess() is
                // false.
                if (rt.isSuccess()) {
                    callback.onCreateChargeSuccess(rt.getBody());
                } else {
                    callback.onCreateChargeFailure(rt.getCode(), rt.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Retrofit also reports non-2xx responses and conversion failures through
                // failure(), so all of these arrive here as the same RetrofitError.
                callback.onCreateChargeError(retrofitError);
            }
        });
    }

    // 提交活动订单购物车
    public static void submitOrder(String o_detail,
                            String product_preference_chosen,
                            String o_member,
                            int o_desk,
                            final SubmitOrderCallback callback) {
        // 调用API
        UserToken currentUserToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        // Arguments go out as detail, preference, desk, member, the fixed value 2, then the
        // signing fields; desk precedes member here, although this method takes them the other way
        // round, so the order must follow the userSubmitOrder declaration when editing.
        ApiClient.getApi().userSubmitOrder(o_detail,
                                            product_preference_chosen,
                                            o_desk,
                                            o_member,
                                            2,
                                            encrypt.getApp_id(),
                                            encrypt.getDevice_id(),
                                            encrypt.getToken(),
                                            encrypt.getTs(),
                                            encrypt.getV(),
                                            encrypt.getSign(),
                                            new Callback<Result<Order>>() {

            @Override
            public void success(Result<Order> rt, Response response) {
                if (rt.isSuccess()) {
                    callback.onSubmitOrderSuccess(rt.getBody());
                } else {
                    callback.onSubmitOrderFailture(rt.getCode(), rt.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onSubmitOrderError(retrofitError);
            }
        });
    }

    // 非活动下单
    public static void submitOrderNoActivity(String o_detail,
                                            String o_member,
                                            final SubmitOrderCallback callback) {
        // The wid value is not a parameter but comes from City.getCurrentCity() at call time; if
        // that returned null, this line would throw NullPointerException before any request is
        // made.
        int wid = City.getCurrentCity().getWid();
        // 调用API
        UserToken currentUserToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        // Unlike submitOrder, no preference or desk value is sent, but both variants report
        // through the same SubmitOrderCallback.
        ApiClient.getApi().userSubmitOrderNoActivity(o_detail,
                                                     wid,
                                                     o_member,
                                                     2,
                                                     encrypt.getApp_id(),
                                                     encrypt.getDevice_id(),
                                                     encrypt.getToken(),
                                                     encrypt.getTs(),
                                                     encrypt.getV(),
                                                     encrypt.getSign(),
                                                     new Callback<Result<Order>>() {
            @Override
            public void success(Result<Order> rt, Response response) {
                if (rt.isSuccess()) {
                    callback.onSubmitOrderSuccess(rt.getBody());
                } else {
                    callback.onSubmitOrderFailture(rt.getCode(), rt.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onSubmitOrderError(retrofitError);
            }
        });
    }

    /**
     * Synchronous and unsigned: no TokenEncrypt fields are added, and the call blocks the calling
     * thread until the response arrives, so it cannot run on the Android main thread.
     */
    public static Result<ArrayList<Stock>> productStockList(String stock_ids,
                                                            int wid,
                                                            String fields) {
        return ApiClient.getApi().productStockList(stock_ids,
                wid,
                fields);
    }

    /**
     * Shared by submitOrder and submitOrderNoActivity; onSubmitOrderSuccess receives the Order
     * taken from the Result body.
     */
    public interface SubmitOrderCallback {
        void onSubmitOrderSuccess(Order order);
        void onSubmitOrderFailture(int errCode, String errMsg);
        void onSubmitOrderError(Exception e);
    }

    /**
     * Returns null without sending a request when there is no current User, so callers must test
     * for null before reading the Result; the uid here comes from User, while the other list
     * methods read it from UserToken.
     */
    @Deprecated
    public static Result<OrderSum> getOrderList(int o_status, int page) {
        User user = User.getCurrentUser();
        if (user == null) {
            return null;
        }
        int uid = user.getUid();

        UserToken currentUserToken = UserToken.getCurrentUserToken();

        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        // Synchronous Retrofit call: it blocks until the response arrives, and a network or HTTP
        // failure is thrown as RetrofitError instead of coming back inside the returned Result.
        Result<OrderSum> orderSumResult = ApiClient.getApi().orderUserGetOrders(uid,
                                                                             o_status,
                                                                             page,
                                                                             encrypt.getApp_id(),
                                                                             encrypt.getDevice_id(),
                                                                             encrypt.getToken(),
                                                                             encrypt.getTs(),
                                                                             encrypt.getV(),
                                                                             encrypt.getSign());
        return orderSumResult;
    }

    /**
     * Requires a current UserToken, because its uid is read directly; this method takes no status
     * or page argument.
     */
    public static Result<OrderBody> getUserOrderList() {
        UserToken currentUserToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        Result<OrderBody> userOrderListResult = ApiClient.getApi().orderUserOrderList(
                                                                             currentUserToken.getUid(),
                                                                             encrypt.getApp_id(),
                                                                             encrypt.getDevice_id(),
                                                                             encrypt.getToken(),
                                                                             encrypt.getTs(),
                                                                             encrypt.getV(),
                                                                             encrypt.getSign());
        return userOrderListResult;
    }

    /**
     * Sends the token's uid, the fixed value 0 and the given page; like getUserOrderList, it
     * requires a current UserToken and blocks the calling thread.
     */
    public static Result<OrderSum> getWatiEvaluateOrderList(int page) {
        UserToken currentUserToken = UserToken.getCurrentUserToken();

        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        Result<OrderSum> waitEvaluateOrderSumResult = ApiClient.getApi().orderWaitEvaluateOrders(currentUserToken.getUid(),
                                                                             0,
                                                                             page,
                                                                             encrypt.getApp_id(),
                                                                             encrypt.getDevice_id(),
                                                                             encrypt.getToken(),
                                                                             encrypt.getTs(),
                                                                             encrypt.getV(),
                                                                             encrypt.getSign());
        return waitEvaluateOrderSumResult;
    }


    /**
     * Receives the outcome of evaluateOrder; success carries no data, because the endpoint is read
     * through a raw Result whose body is not used.
     */
    public interface EvaluateOrderCallback {
        void onEvaluateOrderbackSuccess();
        void onEvaluateOrderFailure(int errCode, String errMsg);
        void onEvaluateOrderError(Exception e);
    }

    /**
     * The call to productUserGenComment sends pid, uid, goods_id, c_type, oid, content, score, so
     * c_type and oid are swapped relative to this method's parameters, and uid is taken from the
     * current token.
     */
    public static void evaluateOrder(int pid, int goods_id, int oid, int c_type, String content, float score, final EvaluateOrderCallback callback) {
        UserToken currentUserToken = UserToken.getCurrentUserToken();

        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        int uid = currentUserToken.getUid();
        ApiClient.getApi().productUserGenComment(pid,
                                                 uid,
                                                 goods_id,
                                                 c_type,
                                                 oid,
                                                 content,
                                                 score,
                                                 encrypt.getApp_id(),
                                                 encrypt.getDevice_id(),
                                                 encrypt.getToken(),
                                                 encrypt.getTs(),
                                                 encrypt.getV(),
                                                 encrypt.getSign(),
                                                 new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if (result.isSuccess()) {
                    callback.onEvaluateOrderbackSuccess();
                } else {
                    callback.onEvaluateOrderFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onEvaluateOrderError(error);
            }
        });
    }

    /**
     * onCancelOrderSuccess echoes back the oid that was passed to cancelOrder.
     */
    public interface CancelOrderCallback {
        void onCancelOrderSuccess(int oid);
        void onCancelOrderFailure(int errorCode, String errorMsg);
        void onCancelOrderError(Exception e);
    }

    /**
     * oid is final so the anonymous Callback can hand it to onCancelOrderSuccess.
     */
    public static void cancelOrder(final int oid, final CancelOrderCallback callback) {
        User user = User.getCurrentUser();
        // With no current User, the method returns without sending a request, and none of the
        // callback methods is invoked, so a caller waiting on the callback gets no signal.
        if (user == null) {
            return;
        }

        int uid = user.getUid();
        UserToken currentUserToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        ApiClient.getApi().cancelOrder(oid,
                uid,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(), new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if (result.isSuccess()) {
                    callback.onCancelOrderSuccess(oid);
                } else {
                    callback.onCancelOrderFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onCancelOrderError(error);
            }
        });
    }


    // 获取最新订单详情
    public static Result<UpdateOrder> updateOrderDetail(String detail, String pchosen, int wid,String member) {
        // Sends the detail, pchosen, wid and member values synchronously, blocking the calling
        // thread, and returns the UpdateOrder Result as received.
        UserToken currentUserToken = UserToken.getCurrentUserToken();

        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        Result<UpdateOrder> updateOrderResult = ApiClient.getApi().updateOrderDetail(detail,
                                                                         pchosen,
                                                                         wid,
                                                                         member,
                                                                         encrypt.getApp_id(),
                                                                         encrypt.getDevice_id(),
                                                                         encrypt.getToken(),
                                                                         encrypt.getTs(),
                                                                         encrypt.getV(),
                                                                         encrypt.getSign());
        return updateOrderResult;
    }

    /**
     * Fetches one order by oid synchronously; no uid is sent, only the signing fields.
     */
    public static Result<Order> getOrderDetail(int oid) {
        UserToken currentUserToken = UserToken.getCurrentUserToken();

        TokenEncrypt encrypt = new TokenEncrypt(currentUserToken);
        Result<Order> orderResult = ApiClient.getApi().orderOrderDetail(
                                                                        oid,
                                                                        encrypt.getApp_id(),
                                                                        encrypt.getDevice_id(),
                                                                        encrypt.getToken(),
                                                                        encrypt.getTs(),
                                                                        encrypt.getV(),
                                                                        encrypt.getSign());
        return orderResult;
    }

    /**
     * Same three-way split into success, failure and error as the other callbacks here, with no
     * payload on success.
     */
    public interface PaymentOrderCallback {
        void onPaymentOrderSuccess();
        void onPaymentOrderFailure(int errCode, String errMsg);
        void onPaymentOrderError(Exception e);
    }
}
