/*
 * Lists the signed-in user's points changes. onCreate starts a load, the base list activity runs
 * loadInBackground and passes its result to onLoadComplete, and onLoadComplete refills the shared
 * data list and ends the refresh. Each row shows the change's description above its formatted time
 * and the points.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavio.app.R;
import com.caltavio.app.logic.CreditLogic;
import com.caltavio.app.model.AccountLog;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.DateUtils;
import com.caltavio.app.util.SuperToastUtils;

import java.util.ArrayList;

/**
 * The user's points log (/Users/accountlog): why, when and how many points.
 */
public class MyCreditsActivity extends ListActivity<ViewHolder, AccountLog, Void, Result<ArrayList<AccountLog>>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        // Starts the first load as soon as the screen opens, with no pull gesture needed.
        onRefresh();
    }

    @Override
    public Result<ArrayList<AccountLog>> loadInBackground() throws Exception {
        return CreditLogic.getMyCreditList();
    }

    @Override
    public void onLoadComplete(Result<ArrayList<AccountLog>> result) {
        // On success the old rows are replaced, and a null body leaves the list empty. On failure
        // the rows already shown stay and only a toast appears. onRefreshComplete runs in both
        // cases, so the refresh indicator stops either way.
        if (result.isSuccess()) {
            getData().clear();
            if (result.getBody() != null) {
                getData().addAll(result.getBody());
            }
        } else {
            SuperToastUtils.showFailure(this, result.getMsg());
        }
        onRefreshComplete();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform two-line item, whose text1 and text2 views onBindViewHolder fills.
        return new ViewHolder(LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountLog log = getItem(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(log.getChange_desc());
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                DateUtils.timeFormat(log.getChange_time()) + "  " + log.getPay_points());
    }
}
