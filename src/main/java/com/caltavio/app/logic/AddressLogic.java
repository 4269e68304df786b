/*
 * Static helpers send the current user's address requests and keep a local Address table and the
 * cached User's default address id in line with the server's answers. Each method builds a
 * TokenEncrypt from the current UserToken and sends uid together with that object's app id, device
 * id, token, ts, v and sign. Add, delete and modify report through their own callback interfaces
 * as success, a server-side failure with code and message, or a transport error. After success,
 * add and modify call getAddress with a null callback to refresh the cached row. getAddressList
 * alone returns its Result directly.
 */
package com.caltavio.app.logic;

import com.activeandroid.query.Delete;
import com.caltavio.app.api.ApiClient;
import com.caltavio.app.model.Address;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.TokenEncrypt;
import com.caltavio.app.model.User;
import com.caltavio.app.model.UserToken;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddressLogic {

	public static void addAddress(int province, int city, int district,
			String address, String consignee, String mobile, int isdefault,
			final AddAddressbackCallback callback) {

		UserToken ut = UserToken.getCurrentUserToken();
		TokenEncrypt te = new TokenEncrypt(ut);
		// With no stored token the request still goes out, with uid 0, rather than stopping here.
		int uid = ut != null ? ut.getUid() : 0;

		ApiClient.getApi().usersUserGenaddress(uid, province, city, district,
				address, consignee, mobile, isdefault, te.getApp_id(),
				te.getDevice_id(), te.getToken(), te.getTs(), te.getV(),
				te.getSign(), new Callback<Result<Integer>>() {

					@Override
					public void success(Result<Integer> t, Response resp) {
						if (t.isSuccess()) {
							// cache address
							getAddress(t.getBody(), null);
							// Called right after the refresh request is started, not after it
							// finishes, so the local row for the new id may not exist yet when the
							// caller reacts.
							callback.onAddAddressSuccess(t.getBody());
						} else {
							callback.onAddAddressFailure(t.getCode(), t.getMsg());
						}
					}

					@Override
					public void failure(RetrofitError re) {

						callback.onAddAddressError(re);
					}

				});

	}

	public interface AddAddressbackCallback {
		void onAddAddressSuccess(int adr_id);

		void onAddAddressFailure(int code, String msg);

		void onAddAddressError(Exception e);
	}

	public static void deleteAddress(String adr_id,
			final DeleteAddressCallback callback) {

		UserToken ut = UserToken.getCurrentUserToken();
		TokenEncrypt te = new TokenEncrypt(ut);
		int uid = ut != null ? ut.getUid() : 0;

		ApiClient.getApi().UsersUserDelMoreAddress(uid, adr_id,
				te.getApp_id(), te.getDevice_id(), te.getToken(), te.getTs(),
				te.getV(), te.getSign(), new Callback<Result>() {

					@Override
					public void success(Result t, Response resp) {
						if (t.isSuccess()) {
							// Neither the local Address table nor the user's default address id is
							// touched here, so both can still name the deleted address until
							// getAddressList runs again.
							callback.onDeleteAddressSuccess();
						} else {
							callback.onDeleteAddressFailure(t.getCode(),
									t.getMsg());
						}
					}

					@Override
					public void failure(RetrofitError re) {

						callback.onDeleteAddressError(re);
					}

				});

	}

	public interface DeleteAddressCallback {
		void onDeleteAddressSuccess();

		void onDeleteAddressFailure(int code, String msg);

		void onDeleteAddressError(Exception e);
	}

	public static void modifyAddress(int adr_id, int province, int city,
			int district, String address, String consignee, String mobile,
			int isdefault, final ModifyAddressCallback callback) {
		UserToken ut = UserToken.getCurrentUserToken();
		TokenEncrypt te = new TokenEncrypt(ut);
		int uid = ut != null ? ut.getUid() : 0;

		ApiClient.getApi().usersUserModifyAddress(uid, adr_id, province, city,
				district, address, consignee, mobile, isdefault,
				te.getApp_id(), te.getDevice_id(), te.getToken(), te.getTs(),
				te.getV(), te.getSign(), new Callback<Result>() {

					@Override
					public void success(Result t, Response resp) {
						if (t.isSuccess()) {
							// update cached user
							User u = User.getCurrentUser();
							// Only isdefault 1 moves the default: modifying address 7 with
							// isdefault 1 sets default_addr to 7, while isdefault 0 leaves an
							// earlier default of 7 in place. adr_id and isdefault are read inside
							// this inner class, so they must stay effectively final.
							if (u != null && isdefault == 1) {
								u.setDefault_addr(adr_id);
								User.setCurrentUser(u);
							}
							// update cached address
							getAddress(adr_id, null);
							callback.onModifyAddressSuccess();
						} else {
							callback.onModifyAddressFailure(t.getCode(),
									t.getMsg());
						}
					}

					@Override
					public void failure(RetrofitError re) {

						callback.onModifyAddressError(re);
					}

				});
	}

	public interface ModifyAddressCallback {
		void onModifyAddressSuccess();

		void onModifyAddressFailure(int code, String msg);

		void onModifyAddressError(Exception e);
	}

	/**
	 * Blocks the calling thread until the response arrives, then rewrites the cache from it.
	 */
	public static Result<ArrayList<Address>> getAddressList() {
		UserToken ut = UserToken.getCurrentUserToken();
		TokenEncrypt te = new TokenEncrypt(ut);
		int uid = ut != null ? ut.getUid() : 0;

		Result<ArrayList<Address>> result = ApiClient.getApi()
				.usersUserAddressList(uid, te.getApp_id(),
						te.getDevice_id(), te.getToken(), te.getTs(),
						te.getV(), te.getSign());
		// A failed call or a null body leaves the cached rows and the default id as they were.
		if (result != null && result.isSuccess()
				&& result.getBody() != null) {
			if(result.getBody().size()>0) {
				// All rows are dropped before the returned ones are saved, so the table ends up
				// holding just this list.
				new Delete().from(Address.class).execute();
				for(Address address : result.getBody()) {
					address.save();
					//set default address id to current user
					if(address.getIsdefault()==1) {
						User u = User.getCurrentUser();
						if (u != null) {
							u.setDefault_addr(address.getAdr_id());
							User.setCurrentUser(u);
						}
					}
				}
			}else {
				new Delete().from(Address.class).execute();
				// clear default address id to current user
				User u = User.getCurrentUser();
				if (u != null) {
					// An empty list leaves no addresses, so the default id is reset to 0.
					u.setDefault_addr(0);
					User.setCurrentUser(u);
				}
			}
		}
		return result;

	}

	public static void getAddress(int adr_id,
			final GetAddressCallback callback) {

		UserToken ut = UserToken.getCurrentUserToken();
		TokenEncrypt te = new TokenEncrypt(ut);
		int uid = ut != null ? ut.getUid() : 0;

		ApiClient.getApi().usersUserAddress(uid, adr_id, te.getApp_id(),
				te.getDevice_id(), te.getToken(), te.getTs(), te.getV(),
				te.getSign(), new Callback<Result<ArrayList<Address>>>() {

					@Override
					public void success(Result<ArrayList<Address>> t,
							Response resp) {

						if (t.isSuccess()) {
							// An empty or null body counts as success with a null address, not as
							// a failure.
							if (t.getBody() == null || t.getBody().size() <= 0) {
								if (callback != null) {
									callback.onGetAddressSuccess(null);
								}
								return;
							}
							Address a = t.getBody().get(0);
							if (a != null) {
								// The old row is removed by the id in the response, not the
								// requested adr_id, before the fresh copy is saved, leaving one
								// cached row for that id.
								new Delete().from(Address.class)
										.and("adr_id = ?",
												a.getAdr_id()).execute();
								a.save();
								if (callback != null) {
									callback.onGetAddressSuccess(a);
								}
								return;
							}
						}
						// failed, or the first returned address is null
						if (callback != null) {
							// Also reached when the call succeeded but the first element is null;
							// code and msg then come from a successful response.
							callback.onGetAddressFailure(t.getCode(),
									t.getMsg());
						}
					}

					@Override
					public void failure(RetrofitError re) {

						if (callback != null) {
							callback.onGetAddressError(re);
						}
					}
				});

	}

	public interface GetAddressCallback {
		void onGetAddressSuccess(Address address);

		void onGetAddressFailure(int code, String msg);

		void onGetAddressError(Exception e);
	}
}
