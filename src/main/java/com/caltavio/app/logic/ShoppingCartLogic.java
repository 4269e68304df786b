/*
 * Sends the current user's cart operations to the shop server: add a product, change a quantity,
 * remove one product, clear the cart, and two blocking reads that return the cart with its
 * activities. Every call builds a TokenEncrypt from the stored UserToken and sends its signed
 * fields, with uid 0 when no token is stored. Adding and changing a quantity send the current
 * city's region id, the two reads send the city's wid, and removing and clearing send neither. The
 * asynchronous methods return at once and end in exactly one callback method per request.
 */
package com.caltavio.app.logic;

import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.City;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.model.UserToken;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 购物车逻辑类；region_id / wid 取自当前城市
 */
public class ShoppingCartLogic {

    /**
     * Called once per request: success when the reply reports success, failure with the reply's
     * code and message when it does not, and error when Retrofit raises a RetrofitError.
     */
    public interface AddToShoppingCartCallback {
        void onAddToShoppingCartSuccess();
        void onAddToShoppingCartFailure(int errorCode, String errorMessage);
        void onAddToShoppingCartError(Exception error);
    }

    /**
     * goodsNumber is passed to the server as given; nothing checks its range here.
     */
    public static void addToShoppingCart(int pid, int goodsNumber, final AddToShoppingCartCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        // Without a stored token, uid falls to 0 instead of throwing, and the server's reply
        // decides which callback runs.
        int uid = userToken != null ? userToken.getUid() : 0;
        // The region id is read from City.getCurrentCity() at call time, so the product is added
        // for whichever city is current at that moment.
        ApiClient.getApi().orderUserAddToCart(pid,
                uid,
                goodsNumber,
                City.getCurrentCity().getRegion_id(),
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        // A reply can arrive over HTTP successfully yet report failure in its
                        // body; that case goes to onAddToShoppingCartFailure, not to the error
                        // method.
                        if (rt.isSuccess()) {
                            callback.onAddToShoppingCartSuccess();
                        } else {
                            callback.onAddToShoppingCartFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network, HTTP and conversion failures arrive here.
                        callback.onAddToShoppingCartError(error);
                    }
                });
    }

    /**
     * Synchronous. productList is the JSON list of {pid, goods_number, chosen_activity}; the
     * answer is the cart those products make, with their activities. cartChosenActivity is not
     * sent on this path.
     */
    public static Result<UpdateShoppingCartList> updateShoppingCartMessage(String productList, String cartChosenActivity) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // The product list string goes to the server unchanged, together with the current city's
        // wid; the returned cart is handed back to the caller and nothing is stored locally.
        return ApiClient.getApi().getActivityOnProduct(productList,
                City.getCurrentCity().getWid(),
                uid,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign());
    }

    /**
     * Synchronous; keep it off the main thread.
     */
    public static Result<UpdateShoppingCartList> getShoppingCartList() {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Sends no product list, only uid, the current city's wid and the signed fields.
        return ApiClient.getApi().orderUsersCart(uid,
                City.getCurrentCity().getWid(),
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign());
    }

    /**
     * Same three-way split, here for changing one product's quantity.
     */
    public interface EditProductNumberCallback {
        void onEditProductNumberSuccess();
        void onEditProductNumberFailure(int errorCode, String errorMessage);
        void onEditProductNumberError(Exception error);
    }

    public static void editProductNumber(int pid, int goodsNumber, final EditProductNumberCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // The new goodsNumber and the current region id are sent as given; nothing is checked
        // here.
        ApiClient.getApi().orderUserModifyCart(pid,
                uid,
                goodsNumber,
                City.getCurrentCity().getRegion_id(),
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        // The untyped reply body is never read; the success flag, code and message
                        // alone choose the callback.
                        if (rt.isSuccess()) {
                            callback.onEditProductNumberSuccess();
                        } else {
                            callback.onEditProductNumberFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onEditProductNumberError(error);
                    }
                });
    }

    /**
     * Same three-way split, here for removing one product.
     */
    public interface RemoveFromShoppingCartCallback {
        void onRemoveFromShoppingCartSuccess();
        void onRemoveFromShoppingCartFailure(int errorCode, String errorMessage);
        void onRemoveFromShoppingCartError(Exception error);
    }

    public static void removeFromShoppingCart(int pid, final RemoveFromShoppingCartCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Names the cart line by pid and uid only; no region id or wid is sent.
        ApiClient.getApi().orderUserDelCart(pid,
                uid,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        if (rt.isSuccess()) {
                            callback.onRemoveFromShoppingCartSuccess();
                        } else {
                            callback.onRemoveFromShoppingCartFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onRemoveFromShoppingCartError(error);
                    }
                });
    }

    /**
     * Same three-way split, here for emptying the cart.
     */
    public interface ClearShoppingCartCallback {
        void onClearShoppingCartSuccess();
        void onClearShoppingCartFailure(int errorCode, String errorMessage);
        void onClearShoppingCartError(Exception error);
    }

    public static void clearShoppingCart(final ClearShoppingCartCallback callback) {
        UserToken userToken = UserToken.getCurrentUserToken();
        TokenEncrypt encrypt = new TokenEncrypt(userToken);
        int uid = userToken != null ? userToken.getUid() : 0;
        // Only uid and the signed fields are sent; no product or city is named.
        ApiClient.getApi().orderUserClearCart(uid,
                encrypt.getApp_id(),
                encrypt.getDevice_id(),
                encrypt.getToken(),
                encrypt.getTs(),
                encrypt.getV(),
                encrypt.getSign(),
                new Callback<Result>() {
                    @Override
                    public void success(Result rt, Response response) {
                        // As with the other operations, a failure reported in the body goes to
                        // onClearShoppingCartFailure with the server's code and message.
                        if (rt.isSuccess()) {
                            callback.onClearShoppingCartSuccess();
                        } else {
                            callback.onClearShoppingCartFailure(rt.getCode(), rt.getMsg());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onClearShoppingCartError(error);
                    }
                });
    }
}
