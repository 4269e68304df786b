package com.caltavio.app.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavio.app.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewUtils {

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void focus(View view) {
        view.requestFocus();
    }

    /**
     * Marks the field with the message and moves the focus to it.
     */
    public static void setError(TextView view, CharSequence error) {
        view.setError(error);
        view.requestFocus();
    }

    public static void setError(TextView view, int errorResId) {
        setError(view, view.getContext().getString(errorResId));
    }

    /**
     * Loads the image into the view. A relative path is taken on the image base url, so "a.png"
     * and "/a.png" both become base + "/a.png".
     */
    public static void setImageUrl(String url, ImageView view) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            url = AppConfig.getBaseImageUrl() + (url.startsWith("/") ? "" : "/") + url;
        }
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void setAvatarUrl(String url, ImageView view) {
        setImageUrl(url, view);
    }
}
