package com.caltavio.app.ui.vh;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.Ads;
import com.caltavio.app.ui._HomeFragment;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * One row of the home feed. The four row layouts hold different views, so each field is null in
 * the layouts that lack it: flash and circle rows fill a container with one view per ad, picx1
 * and picx2 rows bind their fixed images.
 */
public class HomeViewHolder extends ViewHolder {

    // flash: a horizontal strip of full-width images
    @ViewById(R.id.ads_flash)
    private LinearLayout mFlash;

    // circle: round images with their titles
    @ViewById(R.id.ads_circle)
    private LinearLayout mCircle;

    // picx1: one big image
    @ViewById(R.id.ads_picx1)
    private ImageView mPicx1;

    // picx2: two images side by side
    @ViewById(R.id.ads_picx2_left)
    private ImageView mPicx2Left;
    @ViewById(R.id.ads_picx2_right)
    private ImageView mPicx2Right;

    public interface OnClickAdListener {
        void onClickAd(Ads ad);
    }

    public HomeViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Ads are drawn in the order the row holds them. A row type whose views are missing from the
     * inflated layout draws nothing.
     */
    public void bind(_HomeFragment.AdsItem item, OnClickAdListener listener) {
        ArrayList<Ads> ads = item.getChild();
        if (mFlash != null) {
            mFlash.removeAllViews();
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            for (Ads ad : ads) {
                ImageView image = new ImageView(itemView.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                bindImage(image, ad, listener);
                mFlash.addView(image);
            }
        }
        if (mCircle != null) {
            mCircle.removeAllViews();
            // 56 dp round images
            int size = (int) (56 * itemView.getResources().getDisplayMetrics().density);
            for (Ads ad : ads) {
                LinearLayout cell = new LinearLayout(itemView.getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                RoundedImageView image = new RoundedImageView(itemView.getContext());
                image.setOval(true);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                bindImage(image, ad, listener);
                cell.addView(image);

                TextView title = new TextView(itemView.getContext());
                title.setText(ad.getTitle());
                title.setGravity(Gravity.CENTER);
                title.setSingleLine(true);
                cell.addView(title);

                mCircle.addView(cell);
            }
        }
        if (mPicx1 != null) {
            // picx1 rows hold one ad each (the feed keys them by id).
            bindImage(mPicx1, ads.size() > 0 ? ads.get(0) : null, listener);
        }
        if (mPicx2Left != null) {
            bindImage(mPicx2Left, ads.size() > 0 ? ads.get(0) : null, listener);
        }
        if (mPicx2Right != null) {
            // A picx2 row with one ad keeps the right half empty.
            bindImage(mPicx2Right, ads.size() > 1 ? ads.get(1) : null, listener);
        }
    }

    /**
     * A null ad hides the image, keeping its space.
     */
    private void bindImage(ImageView image, final Ads ad, final OnClickAdListener listener) {
        if (ad == null) {
            image.setVisibility(View.INVISIBLE);
            image.setOnClickListener(null);
            return;
        }
        image.setVisibility(View.VISIBLE);
        ViewUtils.setImageUrl(ad.getImage(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAd(ad);
                }
            }
        });
    }
}
