// A small working replacement of the cn.blankapp library, which is not served, written from the
// callers: a BaseAdapter over a list that creates and binds view holders, one per item view.
package cn.blankapp.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavio.app.ui.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<VH extends ViewHolder, T> extends BaseAdapter {

    private final List<T> mData = new ArrayList<>();

    public List<T> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            int viewType = getItemViewType(position);
            holder = onCreateViewHolder(parent, viewType);
            holder.setItemViewType(viewType);
            holder.itemView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
