package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavio.app.R;
import com.caltavio.app.ui.base.BaseFragment;

/**
 * Shell of the topic tab: its title only. Later work fills it.
 */
public class _TopicFragment extends BaseFragment {

    public static _TopicFragment newInstance() {
        return new _TopicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shell_topic_fragment, container, false);
    }
}
