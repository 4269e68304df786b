/*
 * Keeps the server's share templates in memory and finds one by type; until a successful load the
 * list is empty, so every lookup returns null.
 */
package com.caltavio.app.logic;

import com.caltavio.app.AppConfig;
import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.ShareContent;

import java.util.ArrayList;

/**
 * 分享内容模板；loadShareContents 在启动时于后台调用，结果保存在内存中
 */
public class ShareContentLogic {

    /**
     * Marked volatile so that a lookup on another thread sees the list the background load
     * assigned; the list is only ever replaced as a whole.
     */
    private static volatile ArrayList<ShareContent> sShareContents = new ArrayList<ShareContent>();

    /**
     * Synchronous; keeps the server's templates when it answers with success.
     */
    public static Result<ArrayList<ShareContent>> loadShareContents() {
        Result<ArrayList<ShareContent>> result = ApiClient.getApi().mobileContentGetMobileContent(AppConfig.getAppId(), AppConfig.getDeviceId());
        // A null, failed or bodiless answer leaves the previous templates in place.
        if (result != null && result.isSuccess() && result.getBody() != null) {
            sShareContents = result.getBody();
        }
        return result;
    }

    /**
     * The first loaded template of this type, or null.
     */
    public static ShareContent findShareContentByType(int type) {
        // The for-each reads the field once, so a reload during the scan does not affect it.
        for (ShareContent shareContent : sShareContents) {
            if (shareContent.getType() == type) {
                return shareContent;
            }
        }
        return null;
    }
}
