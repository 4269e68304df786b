/*
 * Fills the annotated view fields once the fragment's view exists, and keeps at most one progress
 * dialog at a time.
 */
package com.caltavio.app.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. Once the view is made it fills the @ViewById fields.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewHolder.injectViews(this, view);
    }

    public void showProgressDialog(String message) {
        // A dialog that is still open is closed first, so a second call replaces it rather than
        // leaving one behind. The new dialog cannot be cancelled by the user and needs an attached
        // activity.
        dismissProgressDialog();
        mProgressDialog = ProgressDialog.show(getActivity(), null, message, true, false);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
