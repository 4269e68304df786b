/*
 * Fetches the app configuration for this app id and device id with a blocking call, and stores the
 * first Config returned as the current one.
 */
package com.caltavio.app.logic;

import com.caltavio.app.AppConfig;
import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.Config;
import com.caltavio.app.model.Result;

import java.util.ArrayList;

public class AppConfigLogic {

    public static Result<ArrayList<Config>> getAppConfig() {

        Result<ArrayList<Config>> result = ApiClient.getApi().getAppConfig(AppConfig.getAppId(), AppConfig.getDeviceId());

        // Only a successful, non-empty body replaces the current Config. Otherwise the earlier
        // Config stays, and the result is returned either way.
        if (result != null && result.isSuccess() && result.getBody() != null && result.getBody().size() > 0) {
            Config config = result.getBody().get(0);
            Config.setCurrentConfig(config);
        }

        return result;

    }

}
