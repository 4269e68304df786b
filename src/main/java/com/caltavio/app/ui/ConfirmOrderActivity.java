/*
 * Shows the order confirmation screen for a cart passed in as JSON, lets the user choose an
 * address, coupon, gift cards, points, invoice title and remark, reprices the order on the server
 * after each change, and finally submits it. Each selection handler updates a field such as
 * mBonus, giftCardParams, redeemed or address and then calls updateOrder or restartLoader.
 * loadInBackground copies those fields into the shared mOrderDetial request through resetPostData
 * and asks OrderLogic for new totals. onLoadComplete shows the totals and then checks that the
 * address's region can ship and that stock is sufficient. Submission builds the same request, and
 * the OrderLogic callbacks open a payment or success screen. EventBus address events and
 * AddressLogic callbacks refresh the address and trigger another reprice.
 */
package com.caltavio.app.ui;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;
import cn.blankapp.util.Keyboard;
import cn.blankapp.util.Log;

import com.alibaba.fastjson.JSON;
import com.caltavio.app.R;
import com.caltavio.app.event.AddressChangeEvent;
import com.caltavio.app.event.PickAddressEvent;
import com.caltavio.app.event.UpdateShoppingCartEvent;
import com.caltavio.app.logic.AddressLogic;
import com.caltavio.app.logic.BonusLogic;
import com.caltavio.app.logic.CreditLogic;
import com.caltavio.app.logic.GiftCardLogic;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.OrderLogic;
import com.caltavio.app.model.Address;
import com.caltavio.app.model.ApiError;
import com.caltavio.app.model.Bonus;
import com.caltavio.app.model.GiftCard;
import com.caltavio.app.model.GiftCardParam;
import com.caltavio.app.model.Good;
import com.caltavio.app.model.HgsRegion;
import com.caltavio.app.model.Order;
import com.caltavio.app.model.OrderDetail;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.Result;
import com.caltavio.app.model.Stock;
import com.caltavio.app.model.UpdateOrder;
import com.caltavio.app.model.UpdateOrderOutput;
import com.caltavio.app.model.UpdateShoppingCartList;
import com.caltavio.app.model.User;
import com.caltavio.app.model.view.ProductItem;
import com.caltavio.app.ui.base.ListActivity;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.CouponInformationViewHolder;
import com.caltavio.app.ui.vh.GiftCardInformationViewHolder;
import com.caltavio.app.ui.vh.ShoppingCartViewHolder;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.DialogUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Product rows are ProductItem values bound through ShoppingCartViewHolder; loadInBackground
 * produces the loader result type Result<UpdateOrder>, and onLoadComplete consumes it.
 */
public class ConfirmOrderActivity extends ListActivity<ShoppingCartViewHolder, ProductItem,Integer, Result<UpdateOrder>>
        implements View.OnClickListener,AdapterView.OnItemClickListener, OrderLogic.SubmitOrderCallback,
        CompoundButton.OnCheckedChangeListener, CouponInformationViewHolder.OnCouponInformationListener
        ,GiftCardInformationViewHolder.GiftCardPickListener,BonusLogic.ActivateBonusCallback,
        GiftCardLogic.ActivateGiftCardCallback,AddressLogic.GetAddressCallback{
    public static final String TAG = ConfirmOrderActivity.class.getSimpleName();

    /**
     * Also serves as the busy indicator: onLoadStart, the coupon task, the gift card task and a
     * submission in flight all disable it, and their completion paths enable it again.
     */
    @ViewById(R.id.submit)
    private Button mSubmit;
    @ViewById(R.id.blank_order)
    private LinearLayout mBlankOrder;
    /**
     * Clicking this toggles mBlankOrder between GONE and VISIBLE.
     */
    @ViewById(R.id.show_order_blank)
    private LinearLayout mShowOrderBlank;
    @ViewById(R.id.scrollview)
    private ScrollView mScrollView;

    @ViewById(R.id.receiver_name)
    private LinearLayout mReceiverName;
    //收件人信息
    @ViewById(R.id.show_address)
    private LinearLayout mShowAddress;
    /**
     * updateAddress makes exactly one of mAddressNull and mAddressInformation visible.
     */
    @ViewById(R.id.address_null)
    private LinearLayout mAddressNull;
    @ViewById(R.id.address_information)
    private LinearLayout mAddressInformation;
    @ViewById(R.id.consignee)
    private TextView mConsignee;
    @ViewById(R.id.mobile)
    private TextView mMobile;
    @ViewById(R.id.address)
    private TextView mAddress;

    //订单详情
    @ViewById(R.id.confirm_order_layout)
    private LinearLayout confirm_order_layout;

    @ViewById(R.id.shipping_fee)
    private TextView mShippingFee;//运费
    /**
     * Starts with the cart's final_amount from the intent, then each reprice replaces it with a
     * whole-yuan value.
     */
    @ViewById(R.id.sum)
    private TextView mSum;//总额
    @ViewById(R.id.money)
    private TextView mSumCarsh;//计算出来的钱
    @ViewById(R.id.favorable_coupon)
    private TextView mFavorableCoupon;//优惠券优惠的钱
    @ViewById(R.id.favorable_cart)
    private TextView mFavorableCart;//礼品卡优惠的额钱
    @ViewById(R.id.favorable_credit)
    private TextView mFavorableCredit;//积分优惠的钱

    //使用优惠券

    @ViewById(R.id.use_coupon)
    private LinearLayout mUseCoupon;
    @ViewById(R.id.unuse_coupon)
    private LinearLayout mUnuseCoupon;//不使用优惠券
    @ViewById(R.id.coupon_message)
    private TextView mCouponMessage;//优惠券的信息
    /**
     * Its visibility is the open or closed state of the coupon section; opening it triggers a
     * coupon fetch.
     */
    @ViewById(R.id.coupon_clause)
    private LinearLayout mCouponClause;//优惠券条款

    /**
     * Its height is set to the sum of all rows by setListViewHeightBasedOnChildren, so every
     * coupon shows without the list scrolling on its own.
     */
    @ViewById(R.id.coupon_list)
    private ListView mCouponList;//优惠券列表

    @ViewById(R.id.coupon_clause_button)
    private ImageView mCouponButton;
    @ViewById(R.id.exchange_coupon_content)
    private EditText mExchangeCouponContent;//兑换优惠券
    @ViewById(R.id.exchange_coupon)
    private Button mExchangeCoupon;//兑换优惠券

    //积分抵用
    @ViewById(R.id.use_credit)
    private CheckBox mUseCredit;
    @ViewById(R.id.show_exchange_credit)
    private LinearLayout mShowExchangeCredit;
    @ViewById(R.id.my_credit)
    private TextView mCredit;//显示我有多少积分
    /**
     * The exchange button is enabled only while this field has text.
     */
    @ViewById(R.id.credit_content)
    private EditText mCreditContent;//输入积分
    @ViewById(R.id.exchange_credit)
    private Button mExchangeCredit;//兑换积分

    //使用礼品卡
    @ViewById(R.id.use_giftcard)
    private LinearLayout mUseGiftCard;
    @ViewById(R.id.giftcard_message)
    private TextView giftcard_message;

    /**
     * Filled by ConfirmOrderGiftCardTask; GiftCardAdapter decides each row's checked state.
     */
    @ViewById(R.id.giftcard_list)
    private ListView mGifrCardList;//礼品卡列表
    @ViewById(R.id.giftcard_clause)
    private LinearLayout mGiftCardClause;
    @ViewById(R.id.giftcard_clause_button)
    private ImageView mGiftButton;

    @ViewById(R.id.unuse_card)
    private LinearLayout mUnuseCard;
    @ViewById(R.id.exchange_giftcard_content)
    private EditText mExchangeCardContent;//激活礼品卡
    @ViewById(R.id.exchange_giftcard)
    private Button mExchangeGiftcard;//激活礼品卡

    //发票
    @ViewById(R.id.invoice)
    private EditText mInvoice;//发票

    //备注
    @ViewById(R.id.remark)
    private EditText mRemark;//备注

    /**
     * Set by the GetCreditTask callback; it is the upper bound for points the user may enter.
     */
    private int creditPoint = 0;//用户积分
    /**
     * Points applied to the order. Set from user input, where it is a multiple of 100; reset to 0
     * when points are switched off; replaced by the server's points after each reprice.
     * resetPostData sends it.
     */
    private int redeemed = 0;
    private String detail;
    /**
     * Set only by updateAddress, and only when province, city and district all resolve; cleared
     * when any of them is missing. While it is null, submission is refused.
     */
    private Address address;
    /**
     * A null value means no coupon, and resetPostData then sends bonus 0; otherwise the coupon's
     * ubid is sent.
     */
    private Bonus mBonus;//优惠券
    /**
     * Parsed once from the "confirm_order" intent extra; it is the only source of the product list
     * and of the initial amounts.
     */
    private UpdateShoppingCartList mOrderMessage;//接收的订单数据
    private OrderDetail submitParam;//提交订单数据
    /**
     * The latest server pricing. GiftCardAdapter reads its gift_card list to decide which cards
     * show as checked.
     */
    private UpdateOrderOutput updateOrderOutput;//更新订单信息
    /**
     * A single request body reused by every reprice and by submission; resetPostData overwrites
     * its fields before each use.
     */
    private OrderDetail mOrderDetial = new OrderDetail();
    /**
     * Comma-separated names of products whose stock is too low, rebuilt by each stock check.
     */
    private StringBuilder sb;

    private GiftCard mGiftCard;
    //搜索优惠券结果
    private CouponAdapter couponAdapter;
    //搜索礼品卡结果
    private GiftCardAdapter giftCardAdapter;
    /**
     * Gift cards the user selected, each with its balance as the amount. GiftCardPick keeps at
     * most one entry per gcid, and GiftCardAdapter drops entries the server applied nothing to.
     */
    private ArrayList<GiftCardParam> giftCardParams = new ArrayList<>();
    /**
     * May be null; then no uid or default address is set up in onCreate.
     */
    private User currentUser = null;

    /**
     * View type ids returned by getItemViewType; the Android adapter contract requires them to lie
     * in 0 to getViewTypeCount() - 1.
     */
    public static final int VIEW_TYPE_PRODUCT = 0;
    public static final int VIEW_TYPE_ACTIVITY = 1;
    public static final int VIEW_TYPE_ACTIVITY_ON_PRODUCT = 2;
    /**
     * Passed as text to ConfirmOrderCouponTask, which parses it back into the first argument of
     * BonusLogic.getBonusList.
     */
    public static final int REQ_TYPE = 3;
    public static final int RESULT_CODE = 1;


    /**
     * Wires listeners, loads the cart from the intent, starts the first reprice and the points
     * fetch, then shows the cached default address and refreshes it from the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Pull-to-refresh is off, so the product list is never reloaded by gesture; reloading
        // happens only through restartLoader.
        setMode(PullToRefreshMode.DISABLED);


        currentUser = User.getCurrentUser();
        couponAdapter = new CouponAdapter();
        giftCardAdapter = new GiftCardAdapter();
        mUseCoupon.setOnClickListener(this);
        mShowOrderBlank.setOnClickListener(this);
        mShowAddress.setOnClickListener(this);
        mUnuseCoupon.setOnClickListener(this);

        getListView().setOnItemClickListener(this);

        mExchangeCredit.setOnClickListener(this);
        mUseCredit.setOnCheckedChangeListener(this);

        mUseGiftCard.setOnClickListener(this);
        mUnuseCard.setOnClickListener(this);
        mExchangeCoupon.setOnClickListener(this);
        mExchangeGiftcard.setOnClickListener(this);




        // 接收数据
        mOrderMessage = UpdateShoppingCartList.parseObject(getIntent().getStringExtra("confirm_order"));
        // The list data is replaced only when the cart has products; the amounts below are read in
        // any case.
        if (mOrderMessage.getProduct_list().size() != 0) {
            getData().clear();
            getData().addAll(ProductItem.parseArray(mOrderMessage));
            //动态改变ListView高度
            setListViewHeightBasedOnChildren(getListView());
        }


        // These raw amounts, without the yuan suffix, show only until the first reprice replaces
        // them.
        mSumCarsh.setText("" + mOrderMessage.getOrder_info().getOrder_amount());
        mSum.setText("" + mOrderMessage.getOrder_info().getFinal_amount());
        //注册监听
        EventBus.getDefault().register(this);
        //更新订单
        updateOrder();

        //获取用户积分
        new GetCreditTask().execute();
        //先显示缓存中的地址,再从服务器获取
        if (currentUser != null) {
            // Show the cached default address straight away, then fetch it from the server.
            // updateAddress and the price update run again when that fetch succeeds.
            mOrderDetial.setUid(currentUser.getUid());
            // The default address id goes straight into the request, so it is present even if the
            // cached address does not resolve; resetPostData overwrites it only when address is
            // non-null.
            mOrderDetial.setAddress_id(currentUser.getDefault_addr());
            int addr_id = currentUser.getDefault_addr();
            // updateAddress handles a null result by showing the empty-address state.
            Address address = Address.getAddressByAdrId(addr_id);
            updateAddress(address);
            // On success, onGetAddressSuccess applies the fetched address and reprices.
            AddressLogic.getAddress(addr_id, this);
        }


        //监听输入事件
        mCreditContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The exchange button is enabled only while the field is non-empty, so a click
                // normally arrives with text.
                mExchangeCredit.setEnabled(mCreditContent.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mExchangeCardContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mExchangeGiftcard.setEnabled(mExchangeCardContent.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mExchangeCouponContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mExchangeCoupon.setEnabled(mExchangeCouponContent.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        mScrollView.getWindowVisibleDisplayFrame(r);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 提交订单
     */
    public void onClickSubmitOrder(View view) {
        if (this.address == null) {
            SuperToastUtils.showShort(this, "请选择收货地址！");
        } else {
            // Refreshes mOrderDetial so the submission carries the current coupon, points, gift
            // cards, invoice and remark.
            resetPostData();
            String orederList = exchangeToJSON(mOrderMessage.getProduct_list());
            showProgressDialog("正在提交订单");
            mSubmit.setEnabled(false);
            OrderLogic.submitOrderNoActivity(orederList,mOrderDetial.toJSONString(), this);
        }
    }



    @Override
    public void onLoadStart() {
        mSubmit.setText("加载中...");
        mSubmit.setEnabled(false);
    }

    @Override
    public Result<UpdateOrder> loadInBackground() throws Exception {
        resetPostData();
        String product_list = exchangeToJSON(mOrderMessage.getProduct_list());
        String cart_chosen_activity = JSON.toJSONString(mOrderMessage.getCart_chosen_activity());
        String order_detail = mOrderDetial.toJSONString();
        return OrderLogic.updateOrderDetail(product_list,cart_chosen_activity,15,order_detail);
    }

    /**
     * Copies the current screen state into mOrderDetial. For example, with no coupon and an empty
     * invoice field, it sends bonus 0, need_invoice 0 and an empty invoice title.
     */
    private void resetPostData(){
        if (currentUser != null) {
            mOrderDetial.setUid(currentUser.getUid());
        }
        if (address != null){
            Log.json(address);
            mOrderDetial.setAddress_id(address.getAdr_id());
        }
        mOrderDetial.setPoints(redeemed);
        // The bonus is reset first so that a coupon removed since the last request is not sent
        // again.
        mOrderDetial.setBonus(0);
        if(mBonus!=null){
            mOrderDetial.setBonus(mBonus.getUbid());
        }
        if (giftCardParams != null) {
            mOrderDetial.setGift_card(giftCardParams);
        }
        String invoice_title = mInvoice.getText().toString();
        mOrderDetial.setInvoice_title(invoice_title);
        mOrderDetial.setNeed_invoice(TextUtils.isEmpty(invoice_title) ? 0 : 1);
        mOrderDetial.setNeed_seperate_invoice(0);
        String postscript = mRemark.getText().toString();
        mOrderDetial.setPostscript(postscript);
    }

    @Override
    public void onLoadComplete(Result<UpdateOrder> result) {
        if(result!=null){
            if(!result.isSuccess()){
                SuperToastUtils.showFailure(this,result.getMsg());
                mSubmit.setText("提交订单");
                mSubmit.setEnabled(true);
                return;
            }
            if(result.getBody()!=null){
                Log.json(result.getBody().getOrder_detail());
                updateOrderOutput = result.getBody().getOrder_detail();
                Log.e(TAG,updateOrderOutput.toJSONString());
                // Amounts are cast to int, so decimals are dropped: 59.9 is shown as "59元".
                mSumCarsh.setText((int) updateOrderOutput.getOrder_amount() + "元");
                mSum.setText((int) updateOrderOutput.getFinal_amount() + "元");
                mFavorableCoupon.setText((int) updateOrderOutput.getBonus_disc() + "元");
                mShippingFee.setText((int) updateOrderOutput.getShipping_fee() + "元");
                mFavorableCart.setText((int) updateOrderOutput.getGiftcard_amount() + "元");
                mFavorableCredit.setText((int) updateOrderOutput.getCredit_amount() + "元");

                // The server's applied points replace the locally requested value, so the points
                // text shows what was actually redeemed.
                redeemed = updateOrderOutput.getPoints();
                updateRedeemText();
                // Rebinds the gift card rows so their checked state follows the new
                // updateOrderOutput.
                giftCardAdapter.notifyDataSetChanged();



                // Both early returns leave the method before its last lines, so the button stays
                // disabled from onLoadStart.
                if (address == null) {
                    mSubmit.setText("提交订单");
                    SuperToastUtils.showError(this,"没有收货地址!");
                    return;
                }else {
                    // A warehouse id of 0 for the address's city is treated as undeliverable; the
                    // dialog offers to pick another address.
                    if (HgsRegion.getRegionById(address.getCity()).getWid() == 0) {
                        mSubmit.setText("提交订单");
                        DialogUtils.showdialog(this, 1, "无法发货", "抱歉!您当前收货地址暂时无法发货.", "换地址", "知道了", true, new DialogUtils.dialogCallBack() {
                            @Override
                            public Void ConfirmClick() {
                                ActivityUtils.startActivity(ConfirmOrderActivity.this, PickAddressActivity.class, new HashMap<String, Object>() {
                                    {
                                        put("pick_address", address.toJSONString());
                                    }
                                });
                                return null;
                            }

                            @Override
                            public Void CancelClick() {
                                return null;
                            }
                        });
                        return;
                    }else {
                        //判断库存够不够
                        AsyncTask<Void, Void, Result<ArrayList<Stock>>> task = new AsyncTask<Void, Void, Result<ArrayList<Stock>>>() {

                            @Override
                            protected Result<ArrayList<Stock>> doInBackground(Void... params) {
                                //拼接商品Pid
                                StringBuilder pid = new StringBuilder();
                                // Builds a comma-separated pid list; for example, pids 11 and 12
                                // give "11,12".
                                for (int i = 0; i < mOrderMessage.getProduct_list().size(); i++) {
                                    if (i > 0) {
                                        pid.append(",");
                                    }
                                    pid.append(mOrderMessage.getProduct_list().get(i).getPid());
                                }
                                // Stock is queried in the warehouse serving the address's city.
                                final int wid = HgsRegion.getRegionById(address.getCity()).getWid();
                                //拼接字段 字段为了得到商品pid,商品名字,商品库存
                                final String fields = "pid,display_name,keep_number";
                                return OrderLogic.productStockList(pid.toString(),wid,fields);
                            }

                            @Override
                            protected void onPostExecute(Result<ArrayList<Stock>> result) {
                                if(result!=null){
                                    sb = new StringBuilder();
                                    for (int i = 0; i < result.getCount(); i++) {
                                        // Pairs the i-th stock row with the i-th cart product by
                                        // position and flags the product when stock is below the
                                        // ordered quantity.
                                        if (result.getBody().get(i).getKeep_number() < mOrderMessage.getProduct_list().get(i).getGoods_number()) {
                                            // Separators go only between names, so the first short
                                            // item gets no leading comma.
                                            if (!sb.toString().equals("") && i > 0) {
                                                sb.append(",");
                                            }
                                            sb.append(result.getBody().get(i).getDisplay_name());
                                        }
                                    }
                                    //如果库存不够
                                    if (!sb.toString().equals("")) {
                                        // Submission stays disabled while any product is short;
                                        // the next reprice re-enables it.
                                        mSubmit.setEnabled(false);
                                        DialogUtils.showdialog(ConfirmOrderActivity.this, 4, "库存不足", "您购买的 " + sb.toString() + " 在当前的收货地址中库存不足!", "换地址", "换商品", true, R.drawable.icn_lack_stock, new DialogUtils.dialogCallBack() {
                                            @Override
                                            public Void ConfirmClick() {
                                                ActivityUtils.startActivity(ConfirmOrderActivity.this, PickAddressActivity.class, new HashMap<String, Object>() {
                                                    {
                                                        put("pick_address", address.toJSONString());
                                                    }
                                                });
                                                return null;
                                            }

                                            @Override
                                            public Void CancelClick() {
                                                // Choosing to change products closes this screen.
                                                finish();
                                                return null;
                                            }
                                        });
                                    }

                                }
                            }
                        };
                        task.execute();
                    }
                }

            }
        }
        // Reached for a null result, a success without a body, and the deliverable-address path.
        mSubmit.setText("提交订单");
        mSubmit.setEnabled(true);
    }

    @Override
    public ShoppingCartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, ">>>onCreateViewHolder");
        View parentView = null;
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_confirm_order_list_item, parent, false);
                break;
            case VIEW_TYPE_ACTIVITY:
                parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_confirm_order_list_item_giveaways, parent, false);
                break;
            case VIEW_TYPE_ACTIVITY_ON_PRODUCT:
                parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_confirm_order_list_item_giveaways, parent, false);
                break;
        }
        return new ShoppingCartViewHolder(parentView);
    }

    @Override
    public void onBindViewHolder(ShoppingCartViewHolder holder, int position) {
        holder.bind(getData().get(position), null);
    }

    @Override
    public int getItemViewType(int position) {
        ProductItem item = getItem(position);
        int result = VIEW_TYPE_PRODUCT;
        // 按商品项类型区分视图类型
        switch (item.getItemType()) {
            case 2:
                result = VIEW_TYPE_ACTIVITY;
                break;
            case 3:
                result = VIEW_TYPE_ACTIVITY_ON_PRODUCT;
                break;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of view type constants, which is three.
        return 3;
    }

    /**
     * 动态先设置listView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onClick(View v) {
        //使用优惠卷
        if (v.getId() == R.id.use_coupon) {
            // The clause's visibility acts as the toggle; coupons are fetched only when it opens.
            if (mCouponClause.getVisibility() == View.GONE) {
                mCouponClause.setVisibility(View.VISIBLE);
                mCouponButton.setBackgroundResource(R.drawable.icn_arrow_up);
                //获取优惠券
                ConfirmOrderCouponTask task = new ConfirmOrderCouponTask();
                // Sends the cart's original final_amount from the intent, not the repriced total.
                task.execute(String.valueOf(REQ_TYPE),String.valueOf(mOrderMessage
                        .getOrder_info().getFinal_amount()));
            } else if (mCouponClause.getVisibility() == View.VISIBLE) {
                mCouponClause.setVisibility(View.GONE);
                mCouponButton.setBackgroundResource(R.drawable.icn_arrow_down);
            }
            mExchangeCouponContent.setError(null);

            //使用礼品卡
        } else if (v.getId() == R.id.use_giftcard) {
            if (mGiftCardClause.getVisibility() == View.GONE) {
                mGiftCardClause.setVisibility(View.VISIBLE);
                mGiftButton.setBackgroundResource(R.drawable.icn_arrow_up);
                ConfirmOrderGiftCardTask giftCardTask = new ConfirmOrderGiftCardTask();
                giftCardTask.execute();
            } else if (mGiftCardClause.getVisibility() == View.VISIBLE) {
                mGiftCardClause.setVisibility(View.GONE);
                mGiftButton.setBackgroundResource(R.drawable.icn_arrow_down);
            }
            mExchangeCardContent.setError(null);
            // The gift card toggle also reprices, whether the section opened or closed.
            updateOrder();
        } else if (v.getId() == R.id.show_order_blank) {
            if (mBlankOrder.getVisibility() == View.GONE) {
                mBlankOrder.setVisibility(View.VISIBLE);
            } else {
                mBlankOrder.setVisibility(View.GONE);
            }
            // 跳转到地址列表
        } else if (v.getId() == R.id.show_address) {
            // The information block is visible only after updateAddress resolved an address, so
            // address is set for the JSON extra.
            if(mAddressInformation.getVisibility()!=View.GONE){
                ActivityUtils.startActivity(this, PickAddressActivity.class, new HashMap<String, Object>() {
                    {
                        put("pick_address",address.toJSONString());
                    }
                });
            }else {
                // Without a shown address, the user goes to the editor to create one.
                ActivityUtils.startActivity(this, EditAddressActivity.class);
            }

        } else if (v.getId() == R.id.unuse_coupon) {
            mCouponClause.setVisibility(View.GONE);
            mCouponMessage.setText(R.string.no_use_coupon);
            mCouponButton.setBackgroundResource(R.drawable.icn_arrow_down);
            // Clearing mBonus makes resetPostData send bonus 0 on the following reprice.
            mBonus = null;
            updateOrder();
            //积分兑换
        } else if (v.getId() == R.id.exchange_credit) {
            if (TextUtils.isEmpty(mCreditContent.getText().toString())) {
                ViewUtils.setError(mCreditContent, "请输入兑换的积分数");
            } else {
                // Integer.valueOf throws NumberFormatException for text that is not an int, such
                // as a value above Integer.MAX_VALUE.
                int inCreditPoint = Integer.valueOf(mCreditContent.getText().toString());
                if (inCreditPoint % 100 != 0) {
                    ViewUtils.setError(mCreditContent, "积分必须为100的倍数");
                } else if (inCreditPoint > creditPoint) {
                    ViewUtils.setError(mCreditContent, "超出积分限制");
                } else {
                    //总金额的50% 限制
                    if ((inCreditPoint / 100) > ((int) mOrderMessage.getOrder_info().getFinal_amount() / 2)) {
                        SuperToastUtils.showShort(this, "已自动帮您兑换总订单金额50%的积分,剩余积分已返还");
                        inCreditPoint = ((int) mOrderMessage.getOrder_info().getFinal_amount() / 2) * 100;
                    }
                    redeemed = inCreditPoint;
                    updateRedeemText();
                    mCreditContent.setText("");

                    // Also set directly on the request; resetPostData writes the same value from
                    // redeemed before the reprice.
                    mOrderDetial.setPoints(inCreditPoint);
                    updateOrder();
                    Keyboard.hideSoftInput(this);
                }
            }

            //无礼品卡
        } else if (v.getId() == R.id.unuse_card) {

            ViewUtils.setGone(giftcard_message, false);
            mGiftCardClause.setVisibility(View.GONE);
            mGiftButton.setBackgroundResource(R.drawable.icn_arrow_down);
            // Clears both the request field and the list, so the next resetPostData sends an empty
            // gift card list.
            mOrderDetial.setGift_card(null);
            giftCardParams.clear();
            updateOrder();

            //激活优惠券
        } else if (v.getId() == R.id.exchange_coupon) {
            if (TextUtils.isEmpty(mExchangeCouponContent.getText().toString())) {
                ViewUtils.setError(mExchangeCouponContent,"请输入优惠券");
            }else {
                // The outcome arrives through onActivateBonusSuccess, Failure or Error.
                BonusLogic.activateBonus(mExchangeCouponContent.getText().toString(),this);
            }

            //激活礼品卡
        } else if (v.getId() == R.id.exchange_giftcard) {
            if (TextUtils.isEmpty(mExchangeCardContent.getText().toString())) {
               ViewUtils.setError(mExchangeCardContent,"请输入礼品卡背后的激活码");
            }else {
                // The outcome arrives through the onActivateGiftCard callbacks; success reloads
                // the card list.
                GiftCardLogic.activateGiftCard(mExchangeCardContent.getText().toString(), this);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    /**
     * 订单提交成功对回调
     */
    @Override
    public void onSubmitOrderSuccess(final Order order) {
        dismissProgressDialog();
        EventBus.getDefault().post(new UpdateShoppingCartEvent());

        mSubmit.setEnabled(true);
        Log.json(order);
        //设置一个订单添加时间
        Calendar cal = Calendar.getInstance();
        int addTime = (int) (cal.getTimeInMillis() / 1000);
        order.setAdd_time(addTime);

        // Only the first product's thumbnail is attached, wrapped in a one-item goods list.
        if (mOrderMessage != null && mOrderMessage.getProduct_list() != null && mOrderMessage.getProduct_list().size() > 0) {
            Product product = mOrderMessage.getProduct_list().get(0);
            ArrayList<Good> goodsList = new ArrayList<>();
            Good good = new Good();
            good.setThumburl(product.getThumburl());
            goodsList.add(good);
            order.setGoodslist(goodsList);

        }


        //跳转到相应的页面
        if(order.getOrder_amount() == 0){
            ActivityUtils.startActivity(this,SuccessfulPaymentActivity.class,new HashMap<String,Object>(){
                {
                    put("order_success",order.toJSONString());
                }
            });
        }else {
            ActivityUtils.startActivity(this,OrderToPayActivity.class,new HashMap<String,Object>(){
                {
                    put("order_detail",order.toJSONString());
                    put("extra_from","from_confirm_order");
                }
            });
        }

        finish();
    }

    /**
     * 订单提交失败
     */
    @Override
    public void onSubmitOrderFailture(int errorCode, String errorMessage) {
        dismissProgressDialog();
        mSubmit.setEnabled(true);
        SuperToastUtils.showFailure(this,errorMessage);
    }

    @Override
    public void onSubmitOrderError(Exception e) {
        dismissProgressDialog();
        mSubmit.setEnabled(true);
        HandleErrorsLogic.def(this,e);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mShowExchangeCredit.setVisibility(View.VISIBLE);
            mCreditContent.setFocusable(true);
        } else {
            mShowExchangeCredit.setVisibility(View.GONE);
            redeemed = 0;
        }
        updateRedeemText();
        updateOrder();
    }

    /**
     * greenrobot EventBus delivers events to methods named onEvent. The picked address is shown
     * and the order repriced for it.
     */
    public void onEvent(PickAddressEvent event) {
        Log.e(TAG, ">>>>onEvent");
        updateAddress(event.getAddress());

        restartLoader();
    }

    /**
     * Refetches the edited address by id. The order is priced again when the fetch returns, so the
     * price never uses the old address.
     */
    public void onEvent(AddressChangeEvent event){
        Log.e(TAG,">>>AddressChangeEvent");
        AddressLogic.getAddress(event.getAddr_id(),this);
    }

    /**
     * Three outcomes: null shows the empty state; an address whose province, city or district does
     * not resolve also shows the empty state and clears this.address; otherwise the details are
     * shown and the address is kept.
     */
    private void updateAddress(Address address) {
        if (address == null) {
            mAddressInformation.setVisibility(View.GONE);
            mAddressNull.setVisibility(View.VISIBLE);
            mConsignee.setText(R.string.n_a);
            mMobile.setText(R.string.n_a);
            mAddress.setText(R.string.n_a);
        } else {
            mAddressInformation.setVisibility(View.VISIBLE);
            mAddressNull.setVisibility(View.GONE);
            mConsignee.setText(address.getConsignee());
            mMobile.setText(address.getMobile());
            HgsRegion province = HgsRegion.getRegionById(address.getProvince());
            HgsRegion city = HgsRegion.getRegionById(address.getCity());
            HgsRegion district = HgsRegion.getRegionById(address.getDistrict());
            // Any missing region clears this.address, which blocks submission until a valid
            // address is chosen.
            if(province==null||city==null||district==null){
                this.address = null;
                mConsignee.setText(R.string.n_a);
                mMobile.setText(R.string.n_a);
                mAddress.setText(R.string.n_a);
                mAddressInformation.setVisibility(View.GONE);
                mAddressNull.setVisibility(View.VISIBLE);
                mConsignee.setText(R.string.n_a);
                mMobile.setText(R.string.n_a);
                mAddress.setText(R.string.n_a);
            }else {
                String provinceName = province.getRegion_name();
                String cityName = city.getRegion_name();
                String districtName = district.getRegion_name();
                detail = address.getAddress();
                // Shows regions on one line and the street on the next, for example "P C
                // D\nstreet".
                mAddress.setText(provinceName + " " + cityName + " " + districtName + "\n" + detail);
                this.address = address;
            }

        }
    }

    /**
     * doInBackground only starts CreditLogic.getMyCreditScore and returns null; the callback, not
     * onPostExecute, stores the points. A ClassCastException while reading the body sets
     * creditPoint to 0.
     */
    private class GetCreditTask extends AsyncTask<Void, Void, Result<Integer>> {
        @Override
        protected Result<Integer> doInBackground(Void... voids) {
            CreditLogic.getMyCreditScore(new CreditLogic.MyCreditScoreCallback() {
                @Override
                public void onGetMyCreditScoreSuccess(Result<Integer> integerResult) {
                    if(integerResult!=null){
                        if(integerResult.isSuccess()){
                            try {
                                creditPoint = integerResult.getBody();
                            }catch (ClassCastException e){
                                creditPoint = 0;
                            }

                            updateRedeemText();
                        }
                    }
                }

                @Override
                public void onGetMyCreditScoreFailure(int code, String message) {
                }

                @Override
                public void onGetMyCreditScoreError(Exception e) {
                }
            });
            return null;
        }
    }

    /**
     * Keeps only pid and goods_number for each product, in list order; for example, one product
     * gives [{"pid":11,"goods_number":2}], and an empty list gives "[]". A product that fails to
     * serialize is skipped.
     */
    public String exchangeToJSON(ArrayList<Product> orderMessageList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < orderMessageList.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("pid", orderMessageList.get(i).getPid());
                json.put("goods_number", orderMessageList.get(i).getGoods_number());
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    @Override
    public void onCouponItemClick(Bonus bonus) {
        mCouponClause.setVisibility(View.GONE);
        mCouponButton.setBackgroundResource(R.drawable.icn_arrow_down);
        mCouponMessage.setText(bonus.getType_name());
        mBonus = bonus;
        Log.e(TAG,mOrderDetial.toJSONString());
        updateOrder();
    }

    /**
     * Loads the coupons available for the order into couponAdapter. The first parameter is parsed
     * as the int request type and the second is the amount text. Only a RetrofitError is recorded;
     * a null result without one shows nothing.
     */
    private class ConfirmOrderCouponTask extends AsyncTask<String, Void, Result<ArrayList<Bonus>>> {
        private RetrofitError e;
        @Override
        protected void onPreExecute() {
            // Resets the recorded error so onPostExecute reports only an error from this run.
            e = null;
            mSubmit.setEnabled(false);
        }
        @Override
        protected Result<ArrayList<Bonus>> doInBackground(String... params) {
            try {
                return BonusLogic.getBonusList(Integer.valueOf(params[0]),params[1]);
            }catch (RetrofitError retrofitError){
                e = retrofitError;
                return null;
            }

        }

        @Override
        protected void onPostExecute(Result<ArrayList<Bonus>> result) {
            if(result!=null){
                if(result.isSuccess()){
                    if(result.getBody()!=null){
                        couponAdapter.getData().clear();
                        couponAdapter.getData().addAll(result.getBody());
                        mCouponList.setAdapter(couponAdapter);
                        setListViewHeightBasedOnChildren(mCouponList);
                    }
                }else {
                    SuperToastUtils.showFailure(ConfirmOrderActivity.this,result.getMsg());
                }
            }else {
                if(e!=null){
                    HandleErrorsLogic.def(ConfirmOrderActivity.this,e);
                }
            }
            // Re-enabled on every outcome, so a failed fetch does not leave submission blocked.
            mSubmit.setEnabled(true);
        }
    }

    /**
     * Binds each coupon row with the activity as its listener, so a tap reaches onCouponItemClick.
     */
    private class CouponAdapter extends cn.blankapp.widget.ListAdapter<CouponInformationViewHolder,Bonus> {

        @Override
        public CouponInformationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View viewCoupon = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_confirm_pick_coupon_list_item, viewGroup, false);
            return new CouponInformationViewHolder(viewCoupon);
        }

        @Override
        public void onBindViewHolder(CouponInformationViewHolder couponInformationViewHolder, int i) {
            couponInformationViewHolder.bind(getData().get(i),ConfirmOrderActivity.this);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    @Override
    public void GiftCardPick(GiftCard giftCard,boolean isCheck) {
        for(int i=giftCardParams.size()-1;i>=0;i--){
            if(giftCard.getGcid() == giftCardParams.get(i).getGcid()){
                giftCardParams.remove(i);
            }
        }
        if(isCheck){
            giftCardParams.add(new GiftCardParam(giftCard.getGcid(),giftCard.getBalance()));
        }
        updateOrder();
    }

    @Override
    public void onActivateBonusSuccess() {
        mExchangeCouponContent.setText("");
        ConfirmOrderCouponTask couponTask = new ConfirmOrderCouponTask();
        couponTask.execute(String.valueOf(REQ_TYPE),String.valueOf(mOrderMessage.getOrder_info().getOrder_amount()));

    }

    @Override
    public void onActivateBonusFailure(int code, String message) {
        // The missing-coupon error gets its own message; other codes show the server message.
        if(code==ApiError.BONUS_ID_NOT_EXIST.getCode()){
            SuperToastUtils.showFailure(this,"优惠券不存在哦，再仔细瞧瞧～！");
        }else {
            SuperToastUtils.showFailure(this,message);
        }
    }

    @Override
    public void onActivateBonusError(Exception e) {
        HandleErrorsLogic.def(this,e);
    }

    @Override
    public void onActivateGiftCardSuccess() {
        ConfirmOrderGiftCardTask giftCardTask = new ConfirmOrderGiftCardTask();
        giftCardTask.execute();
    }

    @Override
    public void onActivateGiftCardFailure(int code, String message) {
        // The missing-gift-card code gets its own message; other codes show the server message.
        if(code==ApiError.GIFTCARD_ID_NOT_EXIST.getCode()){
            SuperToastUtils.showFailure(this,"礼品卡激活码不存在，注意拼写哦～！");
        }else {
            SuperToastUtils.showFailure(this,message);
        }

    }

    @Override
    public void onActivateGiftCardError(Exception e) {
        HandleErrorsLogic.def(this,e);
    }

    @Override
    public void onGetAddressSuccess(Address address) {
        updateAddress(address);
        restartLoader();
    }

    @Override
    public void onGetAddressFailure(int code, String message) {
        SuperToastUtils.showFailure(this,message);
    }

    @Override
    public void onGetAddressError(Exception e) {
        HandleErrorsLogic.def(this,e);
    }

    /**
     * Loads the user's gift cards into giftCardAdapter; the task parameters are unused. A new
     * instance is created per run, so the error field starts null.
     */
    private class ConfirmOrderGiftCardTask extends AsyncTask<String, Void, Result<ArrayList<GiftCard>>> {
        private RetrofitError e;
        @Override
        protected void onPreExecute() {
            mSubmit.setEnabled(false);
        }
        @Override
        protected Result<ArrayList<GiftCard>> doInBackground(String... params) {
            try {
                return GiftCardLogic.getMyGiftCardList();
            }catch (RetrofitError error){
                e = error;
                return null;
            }

        }

        @Override
        protected void onPostExecute(Result<ArrayList<GiftCard>> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    if (result.getBody() != null) {
                        giftCardAdapter.getData().clear();
                        giftCardAdapter.getData().addAll(result.getBody());
                        mGifrCardList.setAdapter(giftCardAdapter);
                        setListViewHeightBasedOnChildren(mGifrCardList);
                    }
                } else {
                    SuperToastUtils.showFailure(ConfirmOrderActivity.this, result.getMsg());
                }
            } else {
                if(e!=null){
                    HandleErrorsLogic.def(ConfirmOrderActivity.this,e);
                }
            }
            // Re-enabled on every outcome, as in the coupon task.
            mSubmit.setEnabled(true);
        }
    }

    private class GiftCardAdapter extends cn.blankapp.widget.ListAdapter<GiftCardInformationViewHolder, GiftCard> {

        @Override
        public GiftCardInformationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View viewGiftCard = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_confirm_pick_giftcard_list_item, viewGroup, false);
            return new GiftCardInformationViewHolder(viewGiftCard);
        }

        @Override
        public void onBindViewHolder(GiftCardInformationViewHolder holder, int position) {
            GiftCard giftCard = getData().get(position);
            boolean isChecked = false;
            if (updateOrderOutput != null) {
                ArrayList<GiftCardParam> cardParams = updateOrderOutput.getGift_card();
                for(int i=0;i<cardParams.size();i++){
                    if(cardParams.get(i).getGcid() == giftCard.getGcid()){
                        if(cardParams.get(i).getAmount() > 0){
                            isChecked = true;
                        }else {
                            for(int j=giftCardParams.size()-1;j>=0;j--){
                                GiftCardParam gcp = giftCardParams.get(j);
                                if(gcp.getGcid() == cardParams.get(i).getGcid()){
                                    giftCardParams.remove(j);
                                }
                            }
                        }
                    }
                }
            }
            Log.json(giftCard);
            Log.e("选中" + isChecked);
            holder.bind(giftCard, isChecked,ConfirmOrderActivity.this);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }



    /**
     * Shows available points and their value at 100 points per yuan. For example, 2350 points show
     * 23 yuan while unchecked; with 2000 redeemed and checked, the text shows 20 yuan redeemed.
     */
    private void updateRedeemText() {
        if (!mUseCredit.isChecked()) {
            mCredit.setText("可用积分" + creditPoint + ",可抵" + creditPoint / 100 + "元");
            mCredit.setTextColor(getResources().getColor(R.color.primaryGray));
        } else {
            mCredit.setText("可用积分" + creditPoint + ",已兑换" + redeemed / 100 + "元");
            mCredit.setTextColor(getResources().getColor(R.color.primaryGreen));
        }
    }

    /**
     * Every selection change ends here: the gift card message is toggled by whether any card is
     * selected, then the loader reprices.
     */
    private void updateOrder() {
        ViewUtils.setGone(giftcard_message,giftCardParams.size()>0);
        restartLoader();
    }

}
