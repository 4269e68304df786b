/*
 * Lets the user create a new delivery address or edit an existing one, depending on whether the
 * launching intent carries a serialized address under "address_detail". onCreate fills the form
 * and the province, city and district ids from that address. The region picker dialog overwrites
 * those ids through OnAddressClick. The save button validates the form before sending an add or
 * modify request through AddressLogic. Deletion is offered from the options menu only when
 * editing, behind a confirmation dialog. Each request reports back through the callbacks here,
 * which close the progress dialog and show a toast; on success they also post an
 * AddressChangeEvent and finish.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;
import cn.blankapp.util.Log;

import com.caltavio.app.R;
import com.caltavio.app.event.AddressChangeEvent;
import com.caltavio.app.logic.AddressLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.model.Address;
import com.caltavio.app.model.HgsRegion;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.DialogUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

import de.greenrobot.event.EventBus;

public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener, AddressLogic.AddAddressbackCallback,
		AddressLogic.DeleteAddressCallback,
		AddressPickerFragment.addressSureClickListener,
		AddressLogic.ModifyAddressCallback {
	public static final String TAG = EditAddressActivity.class.getSimpleName();
	/**
	 * Non-null only in edit mode. Its presence decides the title, the button label, whether the
	 * delete menu item is visible and whether saving adds or modifies.
	 */
	private Address mAddress;
	@ViewById(R.id.region)
	private LinearLayout mRegion;
	@ViewById(R.id.region_detail)
	private TextView mRegionDetail;
	@ViewById(R.id.consignee)
	private TextView mConsignee;
	@ViewById(R.id.mobile)
	private TextView mMobile;
	@ViewById(R.id.address)
	private TextView mAddressText;
	@ViewById(R.id.isdefault)
	private CheckBox mSetDefault;
	@ViewById(R.id.sure)
	private Button mSure;

	/**
	 * Recomputed from the checkbox on every valid save, so its initial value is never sent.
	 */
	private int isDefault = 0;

	/**
	 * Zero means no region has been chosen yet. The save check refuses to submit while any of the
	 * three ids is zero, and the picker is seeded only with ids that are not zero.
	 */
	private int province_id = 0;
	private int city_id = 0;
	private int region_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		if (getIntent().getExtras().containsKey("address_detail")) {
			// The extra holds the address as a string that Address.parseObject turns back into a
			// model.
			mAddress = Address.parseObject(getIntent().getStringExtra(
					"address_detail"));
		}
		if (mAddress != null) {
			province_id = mAddress.getProvince();
			city_id = mAddress.getCity();
			region_id = mAddress.getDistrict();

			HgsRegion province = HgsRegion
					.getRegionById(mAddress.getProvince());
			HgsRegion city = HgsRegion.getRegionById(mAddress.getCity());
			HgsRegion region = HgsRegion.getRegionById(mAddress.getDistrict());
			// The region line is filled only when all three ids resolve to known regions;
			// otherwise it keeps its layout text, though the ids are still kept for saving.
			if (province != null && city != null && region != null) {
				String provinceName = province.getRegion_name();
				String cityName = city.getRegion_name();
				String regionName = region.getRegion_name();
				mRegionDetail.setText(provinceName + " " + cityName + " "
						+ regionName);
			}
			mConsignee.setText(mAddress.getConsignee());
			mMobile.setText(mAddress.getMobile());
			mAddressText.setText(mAddress.getAddress());
			// Only 0 and 1 are mapped; any other value leaves the checkbox in its layout default.
			if (mAddress.getIsdefault() == 0) {
				mSetDefault.setChecked(false);
			} else if (mAddress.getIsdefault() == 1) {
				mSetDefault.setChecked(true);
			}
			mSure.setText(R.string.save_address);
			setTitle(R.string.title_activity_edit_address);
		} else {
			mSure.setText(R.string.add_address);
			setTitle(R.string.title_activity_add_address);
		}
		mSure.setOnClickListener(this);
		mRegion.setOnClickListener(this);
		mSetDefault.setOnClickListener(this);
		// The options menu is usually created after onCreate, so mDeleteMenu is normally still
		// null here and onCreateOptionsMenu applies the same visibility rule. This guard covers a
		// menu that already exists.
		if (mDeleteMenu != null) {
			mDeleteMenu.setVisible(mAddress != null);
		}
	}

	private MenuItem mDeleteMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_address, menu);
		mDeleteMenu = menu.findItem(R.id.action_delete);
		mDeleteMenu.setVisible(mAddress != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		if (item.getItemId() == R.id.action_delete) {
			deleteAddress();
			b = true;
		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	public void deleteAddress() {
		if (mAddress != null) {
			// Does nothing while adding a new address. The confirm button sends the delete request
			// with the address id as a string, and the result arrives through the onDeleteAddress
			// callbacks.
			DialogUtils.showdialog(this, 4, "删除地址",
					"你确定要删除这个地址吗？", "确定", "取消", true,
					R.drawable.icn_infor_address_delete,
					new DialogUtils.dialogCallBack() {

						@Override
						public Void ConfirmClick() {
							AddressLogic.deleteAddress(
									String.valueOf(mAddress.getAdr_id()),
									EditAddressActivity.this);
							return null;
						}

						@Override
						public Void CancelClick() {
							return null;
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			String consignee = mConsignee.getText().toString();
			String mobile = mMobile.getText().toString();
			String detailAddress = mAddressText.getText().toString();

			// Checks run in a fixed order and only the first failing field gets an error. For
			// example, an empty mobile plus no region shows just the mobile error. The mobile
			// format is tested last, after every field is known to be filled.
			if (TextUtils.isEmpty(consignee)) {
				ViewUtils.setError(mConsignee, "请输入收件人姓名");
			} else if (TextUtils.isEmpty(mobile)) {
				ViewUtils.setError(mMobile, "请输入手机号");
			} else if (province_id == 0 || city_id == 0 || region_id == 0) {
				ViewUtils.setError(mRegionDetail, "请选择区域");
			} else if (TextUtils.isEmpty(detailAddress)) {
				ViewUtils.setError(mAddressText, "请输入详细地址");
			} else if (!TextUtils.isMobile(mobile)) {
				ViewUtils.setError(mMobile, "请输入正确的手机号");
			} else {
				if (mSetDefault.isChecked()) {
					isDefault = 1;
				} else {
					isDefault = 0;
				}
				// Both branches send the same fields; modify also passes the existing address id.
				if (mAddress == null) {
					showProgressDialog("正在保存地址...");
					AddressLogic.addAddress(province_id, city_id, region_id,
							detailAddress, consignee, mobile, isDefault, this);
				} else {
					showProgressDialog("正在保存地址...");
					AddressLogic.modifyAddress(mAddress.getAdr_id(),
							province_id, city_id, region_id, detailAddress,
							consignee, mobile, isDefault, this);
				}

			}
		} else if (v.getId() == R.id.region) {
			Log.e(TAG, ">>>>region");
			showAddressPickerDialog();
		}
	}

	private void showAddressPickerDialog() {
		AddressPickerFragment addressPickerFragment = new AddressPickerFragment();
		Address address = new Address();
		// A fresh Address carries only the ids already chosen, so the picker can start from the
		// current selection; unset ids keep the model's default.
		if (city_id != 0) {
			address.setCity(city_id);
		}
		if (province_id != 0) {
			address.setProvince(province_id);
		}
		if (region_id != 0) {
			address.setDistrict(region_id);
		}
		addressPickerFragment.setAddress(address);
		addressPickerFragment
				.show(getSupportFragmentManager(), "address_picker");
	}

	/**
	 * Called by the picker with the chosen province, city and area. Storing their ids here is what
	 * lets validation pass, and clearing the error removes any earlier region warning.
	 */
	@Override
	public void OnAddressClick(HgsRegion province, HgsRegion city,
			HgsRegion area) {
		mRegionDetail.setText(province.getRegion_name() + " "
				+ city.getRegion_name() + " " + area.getRegion_name());
		province_id = province.getRegion_id();
		city_id = city.getRegion_id();
		region_id = area.getRegion_id();
		mRegionDetail.setError(null);
	}

	/**
	 * adr_id is the new address's id and is passed along in the event; the modify and delete
	 * success handlers post the event without an id.
	 */
	@Override
	public void onAddAddressSuccess(int adr_id) {
		dismissProgressDialog();
		SuperToastUtils.showSuccess(this, "添加成功");
		EventBus.getDefault().post(new AddressChangeEvent(adr_id));
		finish();
	}

	/**
	 * Failure carries a message from the request that is shown as it is, while the exception
	 * variants below are handed to HandleErrorsLogic instead.
	 */
	@Override
	public void onAddAddressFailure(int errorCode, String msg) {
		dismissProgressDialog();
		SuperToastUtils.showFailure(this, msg);
	}

	@Override
	public void onAddAddressError(Exception e) {
		dismissProgressDialog();
		HandleErrorsLogic.def(this, e);
	}

	@Override
	public void onDeleteAddressSuccess() {
		dismissProgressDialog();
		SuperToastUtils.showSuccess(this, "删除成功");
		EventBus.getDefault().post(new AddressChangeEvent());
		finish();
	}

	@Override
	public void onDeleteAddressFailure(int errorCode, String msg) {
		dismissProgressDialog();
		SuperToastUtils.showFailure(this, msg);
	}

	@Override
	public void onDeleteAddressError(Exception e) {
		dismissProgressDialog();
		HandleErrorsLogic.def(this, e);
	}

	@Override
	public void onModifyAddressSuccess() {
		dismissProgressDialog();
		SuperToastUtils.showSuccess(this, "修改成功");
		EventBus.getDefault().post(new AddressChangeEvent());
		finish();
	}

	@Override
	public void onModifyAddressFailure(int errorCode, String msg) {
		dismissProgressDialog();
		SuperToastUtils.showFailure(this, msg);
	}

	@Override
	public void onModifyAddressError(Exception e) {
		dismissProgressDialog();
		HandleErrorsLogic.def(this, e);
	}
}
