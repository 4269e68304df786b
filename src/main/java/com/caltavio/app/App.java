package com.caltavio.app;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.caltavio.app.logic.AppConfigLogic;
import com.caltavio.app.logic.RegionLogic;
import com.caltavio.app.logic.ShareContentLogic;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its context for the persisted state, sets up the image loader, the
 * database and the regions, and loads the app config and share contents in the background.
 */
public class App extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        // The image cache has a folder of its own, so that settings counts each cached file once.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(getDir("images", MODE_PRIVATE))).build());
        ActiveAndroid.initialize(this);
        RegionLogic.loadRegions(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The app runs on the defaults when the server cannot be reached.
                try {
                    AppConfigLogic.getAppConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ShareContentLogic.loadShareContents();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
