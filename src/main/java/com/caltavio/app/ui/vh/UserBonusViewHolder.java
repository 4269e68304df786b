/*
 * Draws one coupon row. Its background comes from an image url chosen by whether the coupon is
 * usable, loaded asynchronously through Universal Image Loader. A built-in coupon drawable is used
 * when there is no url or when the load fails or is cancelled. The row layout's tag holds the
 * bound Bonus, and each load callback checks it before touching the background. bindBySelect is a
 * lighter form that sets the usable background and the text fields without loading any image.
 */
package com.caltavio.app.ui.vh;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.AppConfig;
import com.caltavio.app.R;
import com.caltavio.app.model.Bonus;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.DateUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UserBonusViewHolder extends ViewHolder {
    public final static String TAG = UserBonusViewHolder.class.getSimpleName();

    @ViewById(R.id.my_coupons_list_item_right_ll)
    private LinearLayout mListItemRightLayout;

    @ViewById(R.id.my_coupons_type_money)
    private TextView mMoney;

    @ViewById(R.id.my_coupons_type_name)
    private TextView mName;

    @ViewById(R.id.my_coupons_end_date)
    private TextView mEndDate;

    @ViewById(R.id.my_coupons_use_range)
    private TextView mUseRange;

    @ViewById(R.id.my_coupons_list_item_ll)
    private LinearLayout mListItemLayout;

    public UserBonusViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * isUseful picks between two sets: the usable image, background coupon_1 and a visible right
     * part, or the expired image, background coupon_1_useless and an invisible right part.
     */
    public void bind(final Bonus bonus, boolean isUseful) {
        // A row rebound to another coupon ignores the image loads started for the earlier one.
        mListItemLayout.setTag(bonus);
        if (isUseful) {
            ViewUtils.setGone(mListItemLayout, false);
            // A null url skips loading and uses the usable fallback at once. An empty string is
            // left unresolved and is still passed to the loader.
            if (bonus.getUse_image() != null) {
                String imageUrl = bonus.getUse_image();
                // relative paths are resolved against the image base url
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://") && !imageUrl.startsWith("file://")) {
                    String startStr = AppConfig.getBaseImageUrl();
                    // Adds exactly one separator: for example "img/a.png" becomes base +
                    // "/img/a.png", while "/img/a.png" is appended as is.
                    if (!imageUrl.startsWith("/")) {
                        startStr += "/";
                    }
                    imageUrl = startStr + imageUrl;
                }

                ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // The check is by identity, so a different Bonus object replaces the tag
                        // even when it holds the same data.
                        if (mListItemLayout.getTag() != bonus) return;
                        mListItemLayout.setBackgroundResource(R.drawable.coupon_1);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (mListItemLayout.getTag() != bonus) return;
                        // View.setBackground exists only from API 16, so older devices show the
                        // fallback drawable instead of the loaded bitmap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mListItemLayout.setBackground(new BitmapDrawable(bitmap));
                        } else {
                            mListItemLayout.setBackgroundResource(R.drawable.coupon_1);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (mListItemLayout.getTag() != bonus) return;
                        mListItemLayout.setBackgroundResource(R.drawable.coupon_1);
                    }
                });
            } else {
                mListItemLayout.setBackgroundResource(R.drawable.coupon_1);
            }
            mListItemRightLayout.setVisibility(View.VISIBLE);
        } else {
            // The expired branch mirrors the usable one, with the expire image and the
            // coupon_1_useless fallback.
            ViewUtils.setGone(mListItemLayout, false);

            if (bonus.getExpire_image() != null) {
                String imageUrl = bonus.getExpire_image();
                // Same resolution as above: absolute http, https and file urls pass unchanged, and
                // other non-empty paths are prefixed with the base image url.
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://") && !imageUrl.startsWith("file://")) {
                    String startStr = AppConfig.getBaseImageUrl();
                    if (!imageUrl.startsWith("/")) {
                        startStr += "/";
                    }
                    imageUrl = startStr + imageUrl;
                }

                ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the expired fallback drawable is shown in place of the image.
                        if (mListItemLayout.getTag() != bonus) return;
                        mListItemLayout.setBackgroundResource(R.drawable.coupon_1_useless);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (mListItemLayout.getTag() != bonus) return;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mListItemLayout.setBackground(new BitmapDrawable(bitmap));
                        } else {
                            mListItemLayout.setBackgroundResource(R.drawable.coupon_1_useless);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (mListItemLayout.getTag() != bonus) return;
                        mListItemLayout.setBackgroundResource(R.drawable.coupon_1_useless);
                    }
                });
            } else {
                mListItemLayout.setBackgroundResource(R.drawable.coupon_1_useless);
            }
            // INVISIBLE rather than GONE, so the right part still takes up its space in the
            // layout.
            mListItemRightLayout.setVisibility(View.INVISIBLE);
        }

        mName.setText(bonus.getType_name());
        // The amount is shown as its plain string form, with no currency sign added.
        mMoney.setText(String.valueOf(bonus.getType_money()));
        mEndDate.setText(DateUtils.timeFormat(bonus.getUse_end_date()));

        // A null range leaves the text from any earlier bind in place.
        if (bonus.getUse_range() != null) {
            mUseRange.setText(bonus.getUse_range());
        }
    }

    /**
     * Sets no tag and starts no load, and leaves the right part's visibility as an earlier bind
     * left it.
     */
    public void bindBySelect(Bonus bonus) {
        mListItemLayout.setBackgroundResource(R.drawable.coupon_1);

        mName.setText(bonus.getType_name());
        mMoney.setText(String.valueOf(bonus.getType_money()));
        mEndDate.setText(DateUtils.timeFormat(bonus.getUse_end_date()));

        if (bonus.getUse_range() != null) {
            mUseRange.setText(bonus.getUse_range());
        }
    }
}
