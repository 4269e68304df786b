/*
 * Loads a list of recommended products in the background through ProductLogic and shows them in a
 * single horizontal row of a GridView. The loader is restarted each time the view is created.
 * onLoadComplete copies the result into guessProduct, the list the adapter reads from, before
 * sizing the grid and attaching the adapter. Tapping a cell opens ProductDetailActivity with that
 * product's id.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.blankapp.util.Log;
import cn.blankapp.widget.ListAdapter;

import com.caltavio.app.R;
import com.caltavio.app.logic.ProductLogic;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.LoaderFragment;
import com.caltavio.app.ui.vh.GuessYouLikeViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.SuperToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuessYouLikeFragment
		extends
		LoaderFragment<Void, Result<ArrayList<Product>>>
		implements AdapterView.OnItemClickListener {
	public static final String TAG = GuessYouLikeFragment.class.getSimpleName();

	private GridView gridView;

	private GridAdapter gridAdapter;

	/**
	 * Backing list shared by GridAdapter and onItemClick; grid positions index directly into it.
	 */
	private List<Product> guessProduct = new ArrayList<Product>();

	// required for Fragment
	public GuessYouLikeFragment() {

	}

	public static GuessYouLikeFragment newInstance() {
		return new GuessYouLikeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, ">>>>onCreateView");
		View currentView = inflater.inflate(R.layout.fragment_guess_you_like,
				container, false);
		gridView = (GridView) currentView.findViewById(R.id.grid);
		return currentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.e(TAG, ">>>>onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		gridAdapter = new GridAdapter();
		// The adapter is created before loading starts but is attached to the grid only in
		// setGridViewWidthBasedOnChildren, after data arrives.
		restartLoader();
	}

	private class GridAdapter extends ListAdapter<GuessYouLikeViewHolder, Product> {

		@Override
		public GuessYouLikeViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View currentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_guess_you_like_item, null, false);
			return new GuessYouLikeViewHolder(currentView);
		}

		@Override
		public void onBindViewHolder(GuessYouLikeViewHolder viewHolder,
				int position) {
			Product model = guessProduct.get(position);
			viewHolder.bind(model);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change whenever the list is reloaded.
			return position;
		}

		@Override
		public int getItemCount() {
			return guessProduct.size();
		}

	}

	@Override
	public void onLoadStart() {
		super.onLoadStart();
	}

	@Override
	public Result<ArrayList<Product>> loadInBackground()
			throws Exception {
		Log.e(TAG, ">>>>loadInBackground");
		return ProductLogic.getUserPreferences(1);
	}

	/**
	 * Makes the grid one row wide enough for every product. Each column is 130 dp converted to
	 * pixels, and the grid width is that times the product count. For 5 products at density 2.0,
	 * columns are 260 px and the grid is 1300 px wide with 5 columns; NO_STRETCH keeps columns
	 * from widening to fill spare space.
	 */
	public void setGridViewWidthBasedOnChildren() {
		Log.e(TAG, ">>>setListViewHeightBasedOnChildren");
		int count = guessProduct.size();
		// 每一列的宽度（dp）
		int columnWidth = 130;
		// 为了支持多分辨率的手机，按照像素密度（density）
		// 在程序中动态计算出宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;// 手机屏幕的像素密度
		// GridView的实际宽度
		int width = (int) (count * columnWidth * density);

		// 按像素密度换算出每一列的像素宽度
		int columnWidthPx = (int) (columnWidth * density);
		// LinearLayout params are used, so the grid's parent is expected to be a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, // 设置GridView的宽度
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);

		gridView.setColumnWidth(columnWidthPx);// 设置列的宽度
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(count); // 设置列数量=列表集合数
		gridView.setAdapter(gridAdapter);

		gridView.setOnItemClickListener(this);

	}

	@Override
	public void onLoadComplete(
			Result<ArrayList<Product>> result) {
		Log.e(TAG, ">>>>onLoadComplete");
		// A null result changes nothing. Any other result clears the old products first, so a
		// failed reload leaves the list empty and shows the returned message.
		if (result != null) {
			guessProduct.clear();
			if (result.isSuccess() && result.getBody() != null) {
				guessProduct.addAll(result.getBody());
				setGridViewWidthBasedOnChildren();
				Log.e(TAG, ">>>>onLoadComplete>>>" + gridAdapter.getCount());
			} else {
				SuperToastUtils.showFailure(getActivity(), result.getMsg());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.e(TAG, ">>>onItemClick");
		// The product is captured as final so the anonymous map initializer can read its id when
		// building the extras for the detail screen.
		final Product product = guessProduct.get(position);
		ActivityUtils.startActivity(getActivity(),
				ProductDetailActivity.class, new HashMap<String, Object>() {
					{
						put("extra_product_id", product.getPid());
					}
				});

	}

}
