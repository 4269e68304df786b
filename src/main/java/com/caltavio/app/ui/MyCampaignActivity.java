package com.caltavio.app.ui;

import android.os.Bundle;

import com.caltavio.app.R;
import com.caltavio.app.ui.base.BaseActivity;

/**
 * Shell of the campaign list screen: a toolbar and its title. Later work fills it.
 */
public class MyCampaignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_my_campaign_activity);
    }
}
