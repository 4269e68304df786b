/*
 * Lists the user's campaigns through the ListActivity base. onRefresh starts a load,
 * loadInBackground fetches the list with CampaignLogic, and onLoadComplete replaces the rows and
 * ends the refresh. Each row uses the platform's two-line item.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavio.app.R;
import com.caltavio.app.logic.CampaignLogic;
import com.caltavio.app.model.CampaignsBody;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.SuperToastUtils;

/**
 * The user's campaigns (/UsersMission/getUserMissionList): title and description of each.
 */
public class MyCampaignActivity extends ListActivity<ViewHolder, CampaignsBody.Mission, Void, Result<CampaignsBody>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);
        // Loads at once, so the list fills without the user pulling to refresh.
        onRefresh();
    }

    @Override
    public Result<CampaignsBody> loadInBackground() throws Exception {
        return CampaignLogic.getCampaignsList();
    }

    @Override
    public void onLoadComplete(Result<CampaignsBody> result) {
        if (result.isSuccess()) {
            // Rows are replaced only on success; a failed load keeps the old rows and shows the
            // server's message.
            getData().clear();
            // A null body or mission list leaves the list empty instead of throwing.
            if (result.getBody() != null && result.getBody().getMissions() != null) {
                getData().addAll(result.getBody().getMissions());
            }
        } else {
            SuperToastUtils.showFailure(this, result.getMsg());
        }
        // Called in both branches so the refresh state always ends.
        onRefreshComplete();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CampaignsBody.Mission mission = getItem(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(mission.getTitle());
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(mission.getDescription());
    }
}
