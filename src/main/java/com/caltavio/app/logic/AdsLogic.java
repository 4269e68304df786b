/*
 * Fetches the ad list with a fixed leading 0 and the configured app and device ids, returning the
 * Result as is.
 */
package com.caltavio.app.logic;

import com.caltavio.app.AppConfig;
import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.Ads;
import com.caltavio.app.model.Result;

import java.util.ArrayList;

public class AdsLogic {

	public static Result<ArrayList<Ads>> getAdList() {
		String app_id = AppConfig.getAppId();
		String device_id = AppConfig.getDeviceId();

		return ApiClient.getApi().mobAdsAdList(0, app_id, device_id);
	}
}
