package com.caltavio.app.ui.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.blankapp.widget.ListAdapter;
import cn.blankapp.widget.PullToRefreshLayout;


import java.util.List;

/**
 * A fragment showing a list loaded by the loader. Its layout holds a ListView
 * (@android:id/list) inside a PullToRefreshLayout (@id/pull_to_refresh) and may hold an empty
 * view (@id/empty), shown when a refresh ends with no rows. onRefresh starts the loader; the
 * subclass fills getData() in onLoadComplete and calls onRefreshComplete.
 *
 * @param <VH> view holder of a row
 * @param <T>  row data
 * @param <P>  kind of the load's parameters
 * @param <R>  kind of the load's result
 */
public abstract class ListFragment<VH extends ViewHolder, T, P, R> extends LoaderFragment<P, R>
        implements PullToRefreshLayout.OnRefreshListener, View.OnTouchListener {

    private ListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private View mEmptyView;

    private final ListAdapter<VH, T> mAdapter = new ListAdapter<VH, T>() {
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return ListFragment.this.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            ListFragment.this.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return ListFragment.this.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return ListFragment.this.getViewTypeCount();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(com.caltavio.app.R.id.pull_to_refresh);
        mEmptyView = view.findViewById(com.caltavio.app.R.id.empty);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnTouchListener(this);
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

    public List<T> getData() {
        return mAdapter.getData();
    }

    public T getItem(int position) {
        return getData().get(position);
    }

    public int getItemCount() {
        return getData().size();
    }

    public boolean isEmpty() {
        return getData().isEmpty();
    }

    public ListView getListView() {
        return mListView;
    }

    public PullToRefreshLayout getPullToRefreshLayout() {
        return mPullToRefreshLayout;
    }

    public void setMode(PullToRefreshMode mode) {
        mPullToRefreshLayout.setEnabled(mode != PullToRefreshMode.DISABLED);
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
        mListView.setOnScrollListener(listener);
    }

    @Override
    public void onRefresh() {
        mPullToRefreshLayout.setRefreshing(true);
        restartLoader();
    }

    public void onRefreshComplete() {
        mPullToRefreshLayout.setRefreshing(false);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onLoadError(Exception e) {
        super.onLoadError(e);
        onRefreshComplete();
    }

    /**
     * Touches on the list; not consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
