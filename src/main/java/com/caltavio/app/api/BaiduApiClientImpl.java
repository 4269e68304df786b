/*
 * Looks up parcel-tracking data from a Baidu service by carrier code and tracking number, in both
 * blocking and callback forms.
 */
package com.caltavio.app.api;

import com.caltavio.app.model.Shipping.PaeResult_;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface BaiduApiClientImpl {

    @GET("/pae/channel/data/asyncqury")
    PaeResult_ baiduExpress(@Header("Cookie") String cookie,
                            @Query("appid") int appId,
                            @Query("com") String com,
                            @Query("nu") String invoiceNo
    );

    /**
     * Unlike the blocking overload, it sends no Cookie header; the result arrives only through the
     * callback.
     */
    @GET("/pae/channel/data/asyncqury")
    void baiduExpress(
            @Query("appid") int appId,
            @Query("com") String com,
            @Query("nu") String invoiceNo,
            Callback<PaeResult_> result);

}
