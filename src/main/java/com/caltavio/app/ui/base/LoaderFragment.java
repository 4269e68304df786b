package com.caltavio.app.ui.base;

import android.os.AsyncTask;

import com.caltavio.app.logic.HandleErrorsLogic;

/**
 * A fragment that loads one result: restartLoader runs onLoadStart on the main thread, then
 * loadInBackground off it, then onLoadComplete with the result on the main thread. A load still
 * running when restartLoader is called again is dropped.
 *
 * @param <P> kind of the load's parameters (none are passed)
 * @param <R> kind of the result
 */
public abstract class LoaderFragment<P, R> extends BaseFragment {

    private AsyncTask<P, Void, R> mTask;

    public void restartLoader() {
        if (mTask != null) {
            mTask.cancel(false);
        }
        onLoadStart();
        mTask = new AsyncTask<P, Void, R>() {
            private Exception mError;

            @Override
            protected R doInBackground(P... params) {
                try {
                    return loadInBackground();
                } catch (Exception e) {
                    mError = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(R result) {
                if (mError != null) {
                    onLoadError(mError);
                } else {
                    onLoadComplete(result);
                }
            }
        };
        mTask.execute();
    }

    public void onLoadStart() {
    }

    public abstract R loadInBackground() throws Exception;

    public abstract void onLoadComplete(R result);

    /**
     * A load that threw: the error is shown as everywhere else, and onLoadComplete is not called.
     */
    protected void onLoadError(Exception e) {
        HandleErrorsLogic.def(getActivity(), e);
    }
}
