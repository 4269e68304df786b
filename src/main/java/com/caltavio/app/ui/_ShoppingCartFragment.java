/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list and keeps it in step with the
 * server. onRefresh starts a load only when a current city exists and the user is logged in.
 * loadInBackground fetches the cart, and onLoadComplete rebuilds the product rows, the promotion
 * banners and the totals, then posts the summed goods count on the EventBus. Quantity edits,
 * single-product deletes and clearing the cart go through ShoppingCartLogic, and their success
 * callbacks call onRefresh again. EventBus events from elsewhere in the app also trigger
 * onRefresh. The shared processing flag lets only one remove or quantity request run at a time.
 */
package com.caltavio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.event.CityChangedEvent;
import com.caltavio.app.event.HomeGoodsNumberEvent;
import com.caltavio.app.event.HomeTabChangeEvent;
import com.caltavio.app.event.ShoppingCartChangeEvent;
import com.caltavio.app.event.UpdateCartListNumberEvent;
import com.caltavio.app.event.UpdateShoppingCartEvent;
import com.caltavio.app.event.UserLoginEvent;
import com.caltavio.app.event.UserLogoutEvent;
import com.caltavio.app.event.UserProfileChangedEvent;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.JumpToLogic;
import com.caltavio.app.logic.ShoppingCartLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.ApiError;
import com.caltavio.app.model.CartActivity;
import com.caltavio.app.model.City;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.model.view.ProductItem;
import com.caltavio.app.ui.base.ListFragment;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.ShoppingCartViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.DialogUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the callback target for ShoppingCartLogic's clear and remove requests. It is also the
 * BuyNumberListener that each row's plus and minus buttons call, because onBindViewHolder passes
 * this to every holder.
 */
public class _ShoppingCartFragment extends ListFragment<ShoppingCartViewHolder, ProductItem, Void, Result<UpdateShoppingCartList>> implements ShoppingCartLogic.ClearShoppingCartCallback, ShoppingCartViewHolder.BuyNumberListener,ShoppingCartLogic.RemoveFromShoppingCartCallback {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; they stay in 0
     * to 2 so they fit the count of 3 reported by getViewTypeCount.
     */
    public static final int VIEW_TYPE_PRODUCT = 0;
    public static final int VIEW_TYPE_ACTIVITY = 1;
    public static final int VIEW_TYPE_ACTIVITY_ON_PRODUCT = 2;
    public static final String TAG = _ShoppingCartFragment.class.getSimpleName();

    /**
     * Holds one banner view per active promotion that has no products; it is emptied on each
     * successful load, on logout and when a load finds the user logged out.
     */
    @ViewById(R.id.activities_layout)
    private LinearLayout activities_layout;
    /**
     * Last cart body loaded successfully; checkout serializes it with toJSONString and passes it
     * to ConfirmOrderActivity under "confirm_order". It starts as an empty list and is replaced
     * only when a load returns a non-null body.
     */
    private UpdateShoppingCartList mOrderMessage = new UpdateShoppingCartList();
    @ViewById(R.id.shopping_cart_check)
    private Button mShoppingCartCheck;
    @ViewById(R.id.shopping_cart_check_layout)
    private LinearLayout mShoppingCartCheckLayout;
    @ViewById(R.id.sum_pay)
    private TextView mSumPay;
    @ViewById(R.id.shipping_fee)
    private TextView mShippingFee;
    @ViewById(R.id.pick_now)
    private Button mPickNow;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why both places that
     * toggle its visibility check for null first.
     */
    private MenuItem mClearShoppingCart;
    /**
     * True while a remove or quantity-edit request is outstanding. Plus and minus taps return
     * early while it is set, and every success, failure and error callback of those requests
     * resets it. Clearing the whole cart does not touch it.
     */
    private boolean processing = false;

    public static _ShoppingCartFragment newInstance() {
        return new _ShoppingCartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment never receives onCreateOptionsMenu and the clear-cart action
        // never appears.
        setHasOptionsMenu(true);
        // Registration here pairs with the unregister in onDestroy; the public onEvent methods
        // below are the subscriber methods EventBus delivers to.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_shopping_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMode(PullToRefreshMode.PULL_FROM_START);
        // Opens order confirmation using the currently held cart body, so the order matches the
        // last successful load.
        mShoppingCartCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderMessage != null) {
                    ActivityUtils.startActivity(getActivity(), ConfirmOrderActivity.class, new HashMap<String, Object>(){{
                        put("confirm_order", mOrderMessage.toJSONString());

                    }});
                } else {
                    SuperToastUtils.showShort(getActivity(),"订单错误，请刷新重试");
                }
            }
        });

        // A long press on a product row asks for confirmation and then removes that product.
        // Returning true consumes the long press, so the item click listener does not also fire.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                ProductItem pi = getItem(position);
                // item type 1 is a regular product
                if (pi.getItemType() == 1){
                    deleteProduct(pi.getProduct().getPid());
                }
                return true;
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Promotion rows ignore taps; only product rows hand their pid to JumpToLogic.jump
                // under the key "pid".
                ProductItem pi = getItem(position);
                if (pi.getItemType() == 1){
                    JumpToLogic.jump(getActivity(),"pid",String.valueOf(pi.getProduct().getPid()),null,false);
                }
            }
        });

        mPickNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts a HomeTabChangeEvent carrying HomeActivity.TAB_HOME for whichever
                // subscriber switches tabs.
                EventBus.getDefault().post(new HomeTabChangeEvent(HomeActivity.TAB_HOME));
            }
        });
        setMode(PullToRefreshMode.PULL_FROM_START);
        // Loads the cart as soon as the list view exists.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_shopping_cart, menu);
        mClearShoppingCart = menu.findItem(R.id.action_clear);
        if (mClearShoppingCart != null) {
            // Reflects whether the list is empty at the moment the menu is built; later changes
            // are applied in notifyDataSetChanged.
            mClearShoppingCart.setVisible(!isEmpty());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            cleanCart();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Without a city or a logged-in user, the rows are cleared and the refresh is completed
        // without any request, so the refresh indicator stops. No goods count is posted on this
        // path.
        if (City.getCurrentCity() != null && UserLogic.checkIsLogged(getActivity(), false)) {
            super.onRefresh();
        } else {
            getData().clear();
            super.onRefreshComplete();
        }

    }

    @Override
    public ShoppingCartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the three constants, so one of the cases below always
        // inflates a view. Both promotion types share the giveaways layout.
        View convertView = null;
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_shopping_cart_list_item, parent, false);
                break;
            case VIEW_TYPE_ACTIVITY:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_shopping_cart_list_item_giveaways, parent, false);
                break;
            case VIEW_TYPE_ACTIVITY_ON_PRODUCT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_shopping_cart_list_item_giveaways, parent, false);
                break;
        }
        return new ShoppingCartViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ShoppingCartViewHolder holder, int position) {
        // Passing this lets the holder call onBuyNumberMinus and onBuyNumberPlus for its product.
        holder.bind(getData().get(position), this);
    }

    @Override
    public Result<UpdateShoppingCartList> loadInBackground() throws Exception {
        // Login is checked again here because it can change after onRefresh started. The rows are
        // cleared on the main thread, and null makes onLoadComplete post a count of 0.
        if (!UserLogic.checkIsLogged(getActivity(), false)) {
            // The rows and banners are views and their data, so they are changed via runOnUiThread
            // rather than on the loading thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getData().clear();
                    activities_layout.removeAllViews();
                }
            });
            return null;
        } else {
            return ShoppingCartLogic.getShoppingCartList();
        }
    }

    @Override
    public void onLoadComplete(Result<UpdateShoppingCartList> data) {
        int goodNumber = 0 ;
        // A failed result, a null result or the CART_LIST_IS_EXIST code leaves the existing rows
        // and banners in place and only posts a count of 0. On success, both rows and banners are
        // cleared first so repeated refreshes do not stack duplicate banners.
        if (data != null && data.isSuccess() && data.getCode() != ApiError.CART_LIST_IS_EXIST.getCode()) {
            getData().clear();
            activities_layout.removeAllViews();
            if (data.getBody() != null) {
                UpdateShoppingCartList shoppingCart = data.getBody();
                ArrayList<CartActivity> activities = shoppingCart.getCart_activities();
                if(activities != null && activities.size() >0) {
                    for (int i = 0; i < activities.size() ; i++){
                        CartActivity cartActivity = activities.get(i);
                        // Only activities with getIs_active() equal to 1 are considered.
                        // Activities that carry products are not turned into banners here.
                        if(cartActivity.getIs_active() == 1){
                            ArrayList<Product> activity_products = cartActivity.getProduct();
                            // active cart-wide promotions without products are shown above the list
                            if(activity_products == null || activity_products.size() <= 0){
                                View activityItemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_shopping_cart_activity_item,null,false);
                                ImageView activity_img = (ImageView) activityItemView.findViewById(R.id.activity_img);
                                TextView activity_describe = (TextView)activityItemView.findViewById(R.id.activity_describe);
                                activity_describe.setText(cartActivity.getComment());
                                // Icon 0 hides the image and codes 1 to 6 pick a drawable. Any
                                // other code leaves the ImageView as the layout inflated it.
                                switch (cartActivity.getAbrev_icon()){
                                    case 0:
                                        activity_img.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        activity_img.setImageResource(R.drawable.icn_manlijian);
                                        break;
                                    case 2:
                                        activity_img.setImageResource(R.drawable.icn_giveaway);
                                        break;
                                    case 3:
                                        activity_img.setImageResource(R.drawable.icn_free_delivery);
                                        break;
                                    case 4:
                                        activity_img.setImageResource(R.drawable.icn_point_double);
                                        break;
                                    case 5:
                                        activity_img.setImageResource(R.drawable.icn_coupon);
                                        break;
                                    case 6:
                                        activity_img.setImageResource(R.drawable.icn_card);
                                        break;
                                }
                                activities_layout.addView(activityItemView);
                            }
                        }
                    }
                }
                // All rows, both product and promotion, come from ProductItem.parseArray over the
                // whole cart, separately from the banners built above.
                getData().addAll(ProductItem.parseArray(shoppingCart));
                Order order = shoppingCart.getOrder_info();
                // The int cast drops the fraction, so an amount of 59.9 is shown as 59. This line
                // needs getOrder_info to be present whenever the body is non-null.
                mSumPay.setText(String.valueOf((int)order.getFinal_amount()) + "元");
                mShippingFee.setText("含运费" +((int)order.getShipping_fee()) + "元");
                mOrderMessage = shoppingCart;
                List<Product> products = shoppingCart.getProduct_list();
                if(products != null && products.size() > 0){
                    for (int i = 0 ;i < products.size() ;i++){
                        // Sums quantities, not distinct products: two products with quantities 2
                        // and 3 give 5.
                        goodNumber = goodNumber + products.get(i).getGoods_number();
                    }
                }
            }

        }
        // Posted on every completion, including failures, so listeners of HomeGoodsNumberEvent see
        // 0 whenever no cart was loaded.
        EventBus.getDefault().post(new HomeGoodsNumberEvent(goodNumber));
        super.onRefreshComplete();
    }

    @Override
    public int getItemViewType(int position) {
        ProductItem pi = getItem(position);
        // item types 2 and 3 are promotion rows, everything else is a product row
        switch (pi.getItemType()) {
            case 2:
                return VIEW_TYPE_ACTIVITY;

            case 3:
                return VIEW_TYPE_ACTIVITY_ON_PRODUCT;

            default:
                return VIEW_TYPE_PRODUCT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 3;
    }

    public void cleanCart() {
        // The analytics event is logged when the dialog opens, before the user confirms or
        // cancels.
        AnalyticsEventLogic.clearShoppingCart(getActivity());
        DialogUtils.showdialog(getActivity(), 4, "清空购物车", "你确定要清空购物车?", "确定", "取消", true, R.drawable.icn_infor_address_delete, new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {
                // The progress dialog is dismissed by each of the three clear callbacks, whichever
                // one ShoppingCartLogic calls.
                showProgressDialog("正在清空购物车");
                ShoppingCartLogic.clearShoppingCart(_ShoppingCartFragment.this);
                return null;
            }

            @Override
            public Void CancelClick() {
                return null;
            }
        });
    }

    public void deleteProduct(final int pid) {
        DialogUtils.showdialog(getActivity(), 4, "删除商品", "是否要删除该商品？", "删除", "取消", true, R.drawable.icn_infor_address_delete, new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {
                // The flag is set only after confirmation, so cancelling leaves plus and minus
                // usable.
                processing = true;
                ShoppingCartLogic.removeFromShoppingCart(pid, _ShoppingCartFragment.this);
                return null;
            }

            @Override
            public Void CancelClick() {
                return null;
            }
        });
    }

    @Override
    public void onClearShoppingCartSuccess() {
        dismissProgressDialog();
        // Reloads so the emptied cart, the totals and the posted goods count reflect the server.
        onRefresh();
    }

    @Override
    public void onClearShoppingCartFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        SuperToastUtils.showShort(getActivity(), errorMessage);
    }

    @Override
    public void onClearShoppingCartError(Exception error) {
        dismissProgressDialog();
        HandleErrorsLogic.def(getActivity(), error);
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs on every data change, before the adapter update, so that the clear action and the
        // checkout bar follow whether the list is empty. The checkout bar gets isEmpty() through
        // ViewUtils.setGone.
        if (mClearShoppingCart != null) {
            mClearShoppingCart.setVisible(!isEmpty());
        }
        ViewUtils.setGone(mShoppingCartCheckLayout, isEmpty());
        super.notifyDataSetChanged();
    }

    /**
     * Events that can change the cart contents, the city or the user all reload through onRefresh,
     * which applies the city and login checks again.
     */
    public void onEvent(ShoppingCartChangeEvent event) {
        onRefresh();
    }

    public void onEvent(CityChangedEvent event) {
        onRefresh();
    }

    public void onEvent(UpdateShoppingCartEvent event) {
        onRefresh();
    }

    public void onEvent(UpdateCartListNumberEvent event) {
        onRefresh();
    }

    public void onEvent(UserLoginEvent event) {
        onRefresh();
    }

    public void onEvent(UserLogoutEvent event) {
        // Logout clears locally without a request. notifyDataSetChanged is called explicitly here
        // so that the clear action and the checkout bar update along with the list.
        getData().clear();
        notifyDataSetChanged();
        activities_layout.removeAllViews();
    }

    public void onEvent(UserProfileChangedEvent event) {
        onRefresh();
    }


    @Override
    public void onRemoveFromShoppingCartSuccess() {
        // Every remove outcome resets the flag; only success reloads the cart.
        processing = false;
        onRefresh();
    }

    @Override
    public void onRemoveFromShoppingCartFailure(int errorCode, String errorMessage) {
        processing = false;
        SuperToastUtils.showShort(getActivity(), errorMessage);
    }

    @Override
    public void onRemoveFromShoppingCartError(Exception error) {
        processing = false;
        HandleErrorsLogic.def(getActivity(), error);
    }

    @Override
    public void onBuyNumberMinus(final Product product) {
        // Taps made while a request is outstanding are dropped, not queued.
        if (processing) {
            return;
        }
        // At quantity 1, minus turns into the delete confirmation instead of requesting 0. At
        // quantity 3, it requests 2.
        if (product.getGoods_number() <= 1) {
            deleteProduct(product.getPid());
        } else {
            final int goods_number = product.getGoods_number() - 1;
            processing = true;
            ShoppingCartLogic.editProductNumber(product.getPid(), goods_number, new ShoppingCartLogic.EditProductNumberCallback() {
                @Override
                public void onEditProductNumberSuccess() {
                    // Updates the row's product at once; the refresh that follows replaces the
                    // rows with the server's data anyway.
                    product.setGoods_number(goods_number);
                    processing = false;
                    onRefresh();
                }

                @Override
                public void onEditProductNumberFailure(int errorCode, String errorMessage) {
                    processing = false;
                    SuperToastUtils.showShort(getActivity(), errorMessage);
                }

                @Override
                public void onEditProductNumberError(Exception error) {
                    processing = false;
                    HandleErrorsLogic.def(getActivity(), error);
                }
            });
        }
    }

    @Override
    public void onBuyNumberPlus(final Product product) {
        if (processing) {
            return;
        }
        // No upper limit is checked here; if the server rejects the new quantity, its message is
        // shown through the failure callback.
        final int goods_number = product.getGoods_number() + 1;
        processing = true;
        ShoppingCartLogic.editProductNumber(product.getPid(), goods_number, new ShoppingCartLogic.EditProductNumberCallback() {
            @Override
            public void onEditProductNumberSuccess() {
                processing = false;
                onRefresh();
            }

            @Override
            public void onEditProductNumberFailure(int errorCode, String errorMessage) {
                processing = false;
                SuperToastUtils.showShort(getActivity(), errorMessage);
            }

            @Override
            public void onEditProductNumberError(Exception error) {
                processing = false;
                HandleErrorsLogic.def(getActivity(), error);
            }
        });
    }
}
