package com.caltavio.app.ui;

import android.os.Bundle;

import com.caltavio.app.R;
import com.caltavio.app.ui.base.BaseActivity;

/**
 * Shell of the order detail screen: a toolbar and its title. Later work fills it.
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_order_detail_activity);
    }
}
