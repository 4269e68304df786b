package com.caltavio.app.api;

import retrofit.RestAdapter;

/**
 * The Retrofit clients of the shop server and the express-tracking server. Their addresses can
 * be replaced through the system properties caltavio.api_url and caltavio.express_url.
 */
public class ApiClient {

    private static final String DEFAULT_EXPRESS_URL = "http://express.shop.example";

    private static String sApiUrl;
    private static ApiClientImpl sApi;
    private static String sBaiduApiUrl;
    private static BaiduApiClientImpl sBaiduApi;

    public static synchronized ApiClientImpl getApi() {
        String url = System.getProperty("caltavio.api_url", URLs.API_URL);
        if (sApi == null || !url.equals(sApiUrl)) {
            sApi = new RestAdapter.Builder().setEndpoint(url).build().create(ApiClientImpl.class);
            sApiUrl = url;
        }
        return sApi;
    }

    public static synchronized BaiduApiClientImpl getBaiduApi() {
        String url = System.getProperty("caltavio.express_url", DEFAULT_EXPRESS_URL);
        if (sBaiduApi == null || !url.equals(sBaiduApiUrl)) {
            sBaiduApi = new RestAdapter.Builder().setEndpoint(url).build().create(BaiduApiClientImpl.class);
            sBaiduApiUrl = url;
        }
        return sBaiduApi;
    }
}
