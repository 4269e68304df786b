/*
 * Supplies the identity sent with server requests, a fixed app id and a per-install device id,
 * along with the installed version name and the image, page, about and shipping-policy addresses.
 * The device id is worked out once per process under the class lock and then cached; it needs
 * App.onCreate to have stored the context first. Each address getter reads
 * Config.getCurrentConfig() on every call and falls back to its built-in address when there is no
 * config or the field is empty, so a config stored later takes effect on the next call.
 */
package com.caltavio.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.caltavio.app.api.URLs;
import com.caltavio.app.model.Config;
import com.caltavio.app.util.TextUtils;

import java.util.UUID;

/**
 * Identity of the app towards the server, and the addresses of its images and pages: those of
 * the config the server handed out (AppConfigLogic), else the built-in ones.
 */
public class AppConfig {

    private static final String APP_ID = "caltavio_android";
    private static final String PREFS = "caltavio_app";
    /**
     * Preferences key of the generated id; it is only read when ANDROID_ID comes back empty.
     */
    private static final String KEY_DEVICE_ID = "device_id";

    private static final String DEFAULT_BASE_IMAGE_URL = "http://www.shop.example";
    private static final String DEFAULT_BASE_PAGE_URL = "http://m.shop.example";

    /**
     * Filled by the first getDeviceId call and kept for the life of the process.
     */
    private static String sDeviceId;

    public static String getAppId() {
        return APP_ID;
    }

    /**
     * The device's ANDROID_ID, or else a random id kept in the preferences.
     */
    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            Context context = App.getContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID falls back to a UUID kept in the app's own preferences,
            // so the same id comes back after a restart.
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = prefs.getString(KEY_DEVICE_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // commit writes synchronously, so the id is on disk before it is cached in
                    // sDeviceId.
                    prefs.edit().putString(KEY_DEVICE_ID, id).commit();
                }
            }
            sDeviceId = id;
        }
        return sDeviceId;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the caller gets an empty string, not null.
            return "";
        }
    }

    public static String getBaseImageUrl() {
        Config config = Config.getCurrentConfig();
        // For example, a config whose base_image_url is empty still yields DEFAULT_BASE_IMAGE_URL,
        // exactly as when no config is stored at all.
        return config != null && !TextUtils.isEmpty(config.getBase_image_url())
                ? config.getBase_image_url() : DEFAULT_BASE_IMAGE_URL;
    }

    public static String getBasePageUrl() {
        Config config = Config.getCurrentConfig();
        return config != null && !TextUtils.isEmpty(config.getBase_page_url())
                ? config.getBase_page_url() : DEFAULT_BASE_PAGE_URL;
    }

    public static String getAboutUsUrl() {
        Config config = Config.getCurrentConfig();
        return config != null && !TextUtils.isEmpty(config.getAbout_us_url())
                ? config.getAbout_us_url() : URLs.STATIC_PAGE_ABOUT;
    }

    public static String getShippingPolicyUrl() {
        Config config = Config.getCurrentConfig();
        return config != null && !TextUtils.isEmpty(config.getShipping_policy_url())
                ? config.getShipping_policy_url() : URLs.STATIC_PAGE_EXPRESS;
    }
}
