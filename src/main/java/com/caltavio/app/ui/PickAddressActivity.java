/*
 * Lets the user choose a delivery address from their saved addresses. The currently chosen address
 * comes in as JSON, and only its adr_id is used, to mark the matching row. The list loads through
 * loadInBackground and onLoadComplete, and an AddressChangeEvent on the EventBus restarts the
 * loader. Picking a row posts PickAddressEvent with that address and finishes this screen. The
 * waiting screen therefore receives the choice as an event, not as an activity result.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.AddressChangeEvent;
import com.caltavio.app.event.PickAddressEvent;
import com.caltavio.app.logic.AddressLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.model.Address;
import com.caltavio.app.model.HgsRegion;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's addresses (AddressLogic.getAddressList). Tapping one posts PickAddressEvent and
 * closes; edit and add open EditAddressActivity, and the list reloads on AddressChangeEvent. The
 * address in use ("pick_address") is marked.
 */
public class PickAddressActivity extends ListActivity<PickAddressActivity.AddressViewHolder, Address, Void, Result<ArrayList<Address>>> {

    /**
     * Null when no current address was passed, and then no row is marked.
     */
    private Address mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_address);
        mCurrent = Address.parseObject(getIntent().getStringExtra("pick_address"));
        EventBus.getDefault().register(this);
        setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(AddressChangeEvent event) {
        // Restarts the loader directly, without the refresh indicator that onCreate shows.
        restartLoader();
    }

    @Override
    public Result<ArrayList<Address>> loadInBackground() throws Exception {
        return AddressLogic.getAddressList();
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Address>> result) {
        // Unlike the other list screens, this one accepts a null result. In that case the list
        // stays unchanged and only the refresh ends.
        if (result != null && result.isSuccess()) {
            getData().clear();
            if (result.getBody() != null) {
                getData().addAll(result.getBody());
            }
        } else if (result != null) {
            SuperToastUtils.showFailure(this, result.getMsg());
        }
        onRefreshComplete();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The chosen address goes to whatever subscribers are registered, and then this screen
        // closes.
        EventBus.getDefault().post(new PickAddressEvent(getItem(position)));
        finish();
    }

    public void onClickAddAddress(View view) {
        // Opens the editor with no address extra, so it starts on a new address.
        ActivityUtils.startActivity(this, EditAddressActivity.class);
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pick_address_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final Address address = getItem(position);
        holder.mConsignee.setText(address.getConsignee());
        holder.mMobile.setText(address.getMobile());
        StringBuilder region = new StringBuilder();
        // Province, city and district ids are looked up in that order. An id with no region is
        // skipped, and each name found gets a trailing space. For example, found names A and C
        // with the city missing give "A C " followed by the street address.
        for (int id : new int[]{address.getProvince(), address.getCity(), address.getDistrict()}) {
            HgsRegion r = HgsRegion.getRegionById(id);
            if (r != null) {
                region.append(r.getRegion_name()).append(' ');
            }
        }
        holder.mAddress.setText(region + address.getAddress());
        // The marker is hidden when nothing is current or the adr_id values differ. No other field
        // is compared.
        ViewUtils.setGone(holder.mCurrent, mCurrent == null || mCurrent.getAdr_id() != address.getAdr_id());
        // A new listener is set on every bind, so a recycled row's edit button opens the address
        // now at that position.
        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PickAddressActivity.this, EditAddressActivity.class, new HashMap<String, Object>() {
                    {
                        put("address_detail", address.toJSONString());
                    }
                });
            }
        });
    }

    /**
     * Each field is tagged with its view id in the row layout. mEdit and mCurrent are plain Views
     * because only their click and visibility are used.
     */
    static class AddressViewHolder extends ViewHolder {
        @ViewById(R.id.consignee)
        TextView mConsignee;
        @ViewById(R.id.mobile)
        TextView mMobile;
        @ViewById(R.id.address)
        TextView mAddress;
        @ViewById(R.id.edit)
        View mEdit;
        @ViewById(R.id.current)
        View mCurrent;

        AddressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
