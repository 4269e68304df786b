/*
 * Queries parcel tracking through the API from ApiClient.getBaiduApi() in two steps. getCookie
 * makes an asynchronous request with fixed arguments only to capture the response's Set-Cookie
 * header. getShippingInformation then sends that cookie with a synchronous tracking query for one
 * carrier and invoice number.
 */
package com.caltavio.app.logic;

import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.Shipping.PaeResult_;
import com.caltavio.app.util.TextUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class ShippingLogic {

    public static final String SHUNFENG = "shunfeng";
    public static final String HUITONGKUAIDI = "huitongkuaidi";

    public interface GetCookieCallback {
        void onGetCookieSuccess(String cookies);
        void onGetCookieFailure(int errCode, String errMsg);
        void onGetCookieError(Exception e);
    }

    public static void getCookie(final GetCookieCallback callback) {
        ApiClient.getBaiduApi().baiduExpress(4001, SHUNFENG, "000000000000", new Callback<PaeResult_>() {
            @Override
            public void success(PaeResult_ paeResult_, Response response) {
                // Headers are scanned in order and only the first one whose name equals
                // "Set-Cookie" exactly, case included, is reported; if there is none, the body's
                // status and message go to onGetCookieFailure.
                for (Header header : response.getHeaders()) {
                    if (header != null && header.getName() != null && header.getName().equals("Set-Cookie")) {
                        callback.onGetCookieSuccess(header.getValue());
                        return;
                    }
                }

                callback.onGetCookieFailure(paeResult_.getStatus(), paeResult_.getMsg());
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetCookieError(error);
            }
        });
    }

    /**
     * @param cookieStr 通过getCookie获取的cookies
     * @param expressType 获取对应快递状态信息类型
     */
    public static PaeResult_ getShippingInformation(String cookieStr, int expressType, String invoiceNo) {

        String com = SHUNFENG;
        // expressType values 2 to 5 select the carrier code, so 4 gives "yunda"; any other value
        // keeps the SHUNFENG default set above.
        switch (expressType) {
            case 2: // 顺丰
                com = SHUNFENG;
                break;
            case 3: // 汇通
                com = HUITONGKUAIDI;
                break;
            case 4: // 韵达
                com = "yunda";
                break;
            case 5: // 圆通
                com = "yuantong";
                break;
            default:
                break;// 顺丰
        }

        // A null or empty invoiceNo is replaced by a fixed number, so the request always carries
        // one.
        if (TextUtils.isEmpty(invoiceNo)) {
            invoiceNo = "01234567890";
        }

        // Synchronous call that blocks the calling thread; a network failure is thrown as
        // RetrofitError.
        PaeResult_ paeResult_ = ApiClient.getBaiduApi().baiduExpress(cookieStr, 4001, com, invoiceNo);
        return paeResult_;
    }
}
