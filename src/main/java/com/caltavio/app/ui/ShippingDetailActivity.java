/*
 * Shows the shipment tracking entries of one order. The order comes from the "shipping" intent
 * extra as JSON. loadData first obtains a session cookie and only then starts a refresh, so the
 * cookie is in place when ListActivity calls loadInBackground. loadInBackground queries with the
 * cookie, shipping id and invoice number, and onLoadComplete replaces the list or puts a message
 * into the empty view.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.blankapp.util.Log;

import com.caltavio.app.R;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.ShippingLogic;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.Shipping.InfoItem;
import com.caltavio.app.model.Shipping.PaeResult_;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.ShippingDetailViewHolder;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;

public class ShippingDetailActivity extends ListActivity<ShippingDetailViewHolder, InfoItem, Void, PaeResult_> {
    public static final String TAG = ShippingDetailActivity.class.getSimpleName();

    private Order mOrder;
    /**
     * Stays empty until the cookie request succeeds; if that request fails, no refresh is started
     * from here.
     */
    private String mCookieStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_detail);
        // Only pulling down from the top refreshes the list.
        setMode(PullToRefreshMode.PULL_FROM_START);

        mOrder=Order.parseObject(getIntent().getStringExtra("shipping"));

        loadData();
    }

    public void loadData(){

        ShippingLogic.getCookie(new ShippingLogic.GetCookieCallback() {
            @Override
            public void onGetCookieSuccess(String PHPSESSID) {
                // The cookie is stored before onRefresh so the load it starts sends it;
                // mFirstLoaded is cleared just before.
                mCookieStr=PHPSESSID;
                mFirstLoaded=false;
                onRefresh();
            }

            @Override
            public void onGetCookieFailure(int errorCode, String errorMessage) {
                SuperToastUtils.showFailure(ShippingDetailActivity.this, errorMessage);
            }

            @Override
            public void onGetCookieError(Exception error) {
                HandleErrorsLogic.def(ShippingDetailActivity.this, error);
            }
        });
    }

    @Override
    public ShippingDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_shipping_detail_list_item, parent, false);
        return new ShippingDetailViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(ShippingDetailViewHolder holder, int position) {
        holder.bind(getData().get(position), getItemViewType(position));
    }

    @Override
    public PaeResult_ loadInBackground() throws Exception {
        Log.e(TAG, ">>>loadInBackground");
        Log.json(mOrder);

        // Both ids come from the order parsed in onCreate, so this needs the shipping extra to
        // have parsed.
        int shipping_id = mOrder.getShipping_id();
        String invoice_no = mOrder.getInvoice_no();
        PaeResult_ result = ShippingLogic.getShippingInformation(mCookieStr,shipping_id,invoice_no);
        // one retry when the first query fails
        if(!result.isSuccess()){
            result=ShippingLogic.getShippingInformation(mCookieStr,shipping_id,invoice_no);
        }
        return result;
    }

    @Override
    public void onLoadComplete(PaeResult_ result) {
        Log.e(TAG, ">>>onLoadComplete");
        Log.json(result);
        // The refresh indicator is stopped first, whatever the result, including null.
        super.onRefreshComplete();
        if (result != null) {
            if(result.isSuccess()){
                if (result.getData() != null)
                {
                    // Clearing first makes each successful load replace the list instead of
                    // appending to it.
                    getData().clear();
                    getData().addAll(result.getData().getInfo().getContext());
                }
            }else{
                if(!TextUtils.isEmpty(result.getMsg())){
                    try {
                        ((TextView) findViewById(R.id.empty)).setText(result.getMsg());
                    }catch (NullPointerException e){}
                }
            }
            // An empty list after the load gets a status message: status 5 gets one text, and 2, 3
            // or 4 get another, replacing any server message. A missing empty view is ignored.
            if (getData().size() == 0) {
                try {
                    if (mOrder.getSp_status() == 5) {
                        ((TextView)(findViewById(R.id.empty))).setText("已经签收啦，不要再为难我了~~");
                    }
                    else if(mOrder.getSp_status() ==2||mOrder.getSp_status() ==3||mOrder.getSp_status() ==4){
                        ((TextView)(findViewById(R.id.empty))).setText("都发货啦，物流暂未刷新，稍后再点我试试。");
                    }
                }catch(NullPointerException e){}
            }
        }

        // The adapter is notified in every case, including a null result.
        notifyDataSetChanged();
    }
}
