package com.caltavio.app.model;

/**
 * The app configuration the server hands out (/AppConfig/getAppConfig): where images and pages
 * live. The one last loaded is kept for the running app.
 */
public class Config {

    private static Config currentConfig;

    private String base_image_url;
    private String base_page_url;
    private String about_us_url;
    private String shipping_policy_url;

    /**
     * @return the config last loaded, or null before any was loaded
     */
    public static Config getCurrentConfig() {
        return currentConfig;
    }

    public static void setCurrentConfig(Config config) {
        currentConfig = config;
    }

    public String getBase_image_url() {
        return base_image_url;
    }

    public String getBase_page_url() {
        return base_page_url;
    }

    public String getAbout_us_url() {
        return about_us_url;
    }

    public String getShipping_policy_url() {
        return shipping_policy_url;
    }
}
