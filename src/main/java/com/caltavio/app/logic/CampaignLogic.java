/*
 * Loads the campaign list for the current user with one blocking API call and returns the server's
 * Result unchanged.
 */
package com.caltavio.app.logic;

import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.CampaignsBody;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.UserToken;

public class CampaignLogic {

    public static Result<CampaignsBody> getCampaignsList() {

        UserToken userToken = UserToken.getCurrentUserToken();

        // There is no uid-0 fallback here, so a current UserToken must exist before this method is
        // called.
        int uid = userToken.getUid();
        Result<CampaignsBody> result = ApiClient.getApi().getCampaignList(uid);

        return result;
    }
}
