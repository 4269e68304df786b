package com.caltavio.app.ui.base;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.blankapp.widget.ListAdapter;
import cn.blankapp.widget.PullToRefreshLayout;

import com.caltavio.app.logic.HandleErrorsLogic;

import java.util.List;

/**
 * A screen showing a list loaded in the background. Its layout holds a ListView
 * (@android:id/list) inside a PullToRefreshLayout (@id/pull_to_refresh) and may hold an empty
 * view (@id/empty). onRefresh (or setRefreshing(true)) starts the load: restartLoader runs
 * onLoadStart, then loadInBackground off the main thread, then onLoadComplete on it. The subclass
 * fills getData() in onLoadComplete and calls onRefreshComplete. The empty view shows only once a
 * refresh has completed (mFirstLoaded) and there are no rows.
 *
 * @param <VH> view holder of a row
 * @param <T>  row data
 * @param <P>  kind of the load's parameters
 * @param <R>  kind of the load's result
 */
public abstract class ListActivity<VH extends ViewHolder, T, P, R> extends BaseActivity
        implements PullToRefreshLayout.OnRefreshListener {

    protected boolean mFirstLoaded = false;

    private ListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private View mEmptyView;
    private AsyncTask<P, Void, R> mTask;

    private final ListAdapter<VH, T> mAdapter = new ListAdapter<VH, T>() {
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return ListActivity.this.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            ListActivity.this.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return ListActivity.this.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return ListActivity.this.getViewTypeCount();
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mListView = (ListView) findViewById(android.R.id.list);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(com.caltavio.app.R.id.pull_to_refresh);
        mEmptyView = findViewById(com.caltavio.app.R.id.empty);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(mListView, view, position, id);
            }
        });
        mPullToRefreshLayout.setOnRefreshListener(this);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    public List<T> getData() {
        return mAdapter.getData();
    }

    public T getItem(int position) {
        return getData().get(position);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setMode(PullToRefreshMode mode) {
        mPullToRefreshLayout.setEnabled(mode != PullToRefreshMode.DISABLED);
    }

    /**
     * true shows the refresh indicator and starts a refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            onRefresh();
        } else {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        mPullToRefreshLayout.setRefreshing(true);
        restartLoader();
    }

    public void onRefreshComplete() {
        mFirstLoaded = true;
        mPullToRefreshLayout.setRefreshing(false);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mFirstLoaded && getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drops a load still running, then loads again.
     */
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
     * A load that threw: the error is shown as everywhere else and the refresh ends; onLoadComplete
     * is not called.
     */
    protected void onLoadError(Exception e) {
        HandleErrorsLogic.def(this, e);
        onRefreshComplete();
    }
}
