/*
 * Lists the tags in the topic tab and opens a tag's products when tapped. onViewCreated sets the
 * click handler and starts the first refresh. The answer is handled as in the product lists: rows
 * are replaced on success and the message is shown on failure. Each row shows only the tag name.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caltavio.app.R;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.JumpToLogic;
import com.caltavio.app.logic.ProductLogic;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.Tag;
import com.caltavio.app.ui.base.ListFragment;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.SuperToastUtils;

import java.util.ArrayList;

/**
 * The topic tab: the tags (/Tags/taglist); a tap opens the tag's products through the "tag" jump.
 */
public class _TopicFragment extends ListFragment<ViewHolder, Tag, Void, Result<ArrayList<Tag>>> {

    public static _TopicFragment newInstance() {
        return new _TopicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMode(PullToRefreshMode.PULL_FROM_START);
        // The handler is set on the list view directly. The tag's id goes to the jump as text, so
        // id 12 becomes "12", along with the tag name.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tag tag = getItem(position);
                AnalyticsEventLogic.tagClick(getActivity(), tag);
                JumpToLogic.jump(getActivity(), "tag", String.valueOf(tag.getId_()), tag.getTag_name(), false);
            }
        });
        onRefresh();
    }

    @Override
    public Result<ArrayList<Tag>> loadInBackground() throws Exception {
        return ProductLogic.getTagList();
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Tag>> result) {
        if (result.isSuccess()) {
            getData().clear();
            if (result.getBody() != null) {
                getData().addAll(result.getBody());
            }
        } else {
            // A failure keeps the tags already shown.
            SuperToastUtils.showFailure(getActivity(), result.getMsg());
        }
        onRefreshComplete();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_topic_list_item, parent, false));
    }

    /**
     * The row layout's root must be a TextView, because the holder's itemView is cast to one.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).getTag_name());
    }
}
