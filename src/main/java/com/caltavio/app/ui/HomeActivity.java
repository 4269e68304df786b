/*
 * Runs the main four-tab screen: a ViewPager filled by SlidingTabAdapter, with toolbar controls
 * switched on each page change. Creation wires the tabs and the search and city buttons,
 * configures a Baidu location client, refreshes the user token in the background, opens a product
 * link from a VIEW intent and checks for updates. EventBus events posted elsewhere switch tabs,
 * rename the city button, set the cart badge count or open a push message. The activity registers
 * for events in onCreate and unregisters in onDestroy. Location runs between onResume and onPause
 * until a city name arrives, and a push payload in the intent extras is opened once and then
 * removed.
 */
package com.caltavio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;
import cn.blankapp.widget.SlidingTabLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caltavio.app.R;
import com.caltavio.app.event.CityChangedEvent;
import com.caltavio.app.event.HomeGoodsNumberEvent;
import com.caltavio.app.event.HomeTabChangeEvent;
import com.caltavio.app.event.JPushEvent;
import com.caltavio.app.event.UpdateMeViewEvent;
import com.caltavio.app.event.UserLogoutEvent;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.JumpToLogic;
import com.caltavio.app.logic.RegionLogic;
import com.caltavio.app.logic.UpdateLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.logic.UserTokenLogic;
import com.caltavio.app.model.City;
import com.caltavio.app.model.HgsRegion;
import com.caltavio.app.model.JPushMessage;
import com.caltavio.app.model.User;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.DialogUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.TextUtils;
import com.caltavio.app.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, attached through the tab strip, and its own
 * location listener.
 */
public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BDLocationListener {

    public static final String TAG = HomeActivity.class.getSimpleName();

    @ViewById(R.id.toolbar)
    private Toolbar     mToolbar;

    @ViewById(R.id.select_city)
    private Button      mSelectCity;

    @ViewById(R.id.search)
    private Button      mSearch;

    @ViewById(R.id.title)
    private TextView    mTitle;

    @ViewById(R.id.shopping_cart_num)
    private TextView    shopping_cart_num;

    @ViewById(R.id.viewpager)
    private ViewPager   mViewPager;

    @ViewById(R.id.sliding_tabs)
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * Besides supplying pages, the adapter fills the four fragment fields below.
     */
    private SlidingTabAdapter mSlidingTabAdapter;

    /**
     * True during the two seconds after a first back press; a second press in that window exits.
     */
    private boolean mConfirmExit = false;

    /**
     * Read from the "cart" extra; only TAB_SHOPPING_CART has an effect.
     */
    private int mCartTab = 0;

    /**
     * Set once a fix with a non-empty city name arrives; after that onResume no longer restarts
     * the location client.
     */
    private boolean isLocationGetFinish = false;

    private LocationClient mLocationClient;

    /**
     * Holds the last location received; it is only stored.
     */
    private BDLocation mBdLocation;

    /**
     * Cart count from HomeGoodsNumberEvent, shown on the tab badge and passed to the search
     * screen; reset to 0 on logout.
     */
    private int goodsNumber = 0;

    /**
     * These values serve as pager positions, adapter positions and accepted "tab_id" values, so
     * their order must match the adapter's arrays.
     */
    public static final int TAB_HOME                = 0;
    public static final int TAB_TOPIC               = 1;
    public static final int TAB_SHOPPING_CART       = 2;
    public static final int TAB_ME                  = 3;

    /**
     * Cached by the adapter's getItem so each tab keeps one instance and onActivityResult can
     * forward results to it.
     */
    private _HomeFragment         homeFragment;
    private _TopicFragment        topicFragment;
    private _ShoppingCartFragment shoppingCartFragment;
    private _MeFragment           meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        EventBus.getDefault().register(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);
        mToolbar.setNavigationIcon(null);

        mSlidingTabAdapter = new SlidingTabAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mSlidingTabAdapter);
        // With four pages, a limit of 4 keeps every tab's page alive while switching.
        mViewPager.setOffscreenPageLimit(4);
        mSlidingTabLayout.setCustomTabView(R.layout.activity_home_sliding_tab_item, R.id.title, R.id.icon);
        mSlidingTabLayout.setDistributeEvenly(true);
        // Transparent divider and indicator colors hide both, leaving only the custom tab views.
        mSlidingTabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));
        mSlidingTabLayout.setViewPager(mViewPager);
        // Page changes reach onPageSelected through the tab strip, which handles the pager's own
        // callbacks.
        mSlidingTabLayout.setOnPageChangeListener(this);


        mSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(HomeActivity.this, SelectCityActivity.class);
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read when the button is clicked, so the search screen gets the
                // current value.
                Map<String, Object> extras = new HashMap<String, Object>() {
                    {
                        put("extra_goods_number", goodsNumber);
                    }
                };
                ActivityUtils.startActivity(HomeActivity.this, SearchActivity.class, extras);
            }
        });

        mCartTab = getIntent().getIntExtra("cart", 0);
        // A "cart" extra of TAB_SHOPPING_CART opens the shopping-cart tab.
        if(mCartTab == TAB_SHOPPING_CART){
            mViewPager.setCurrentItem(TAB_SHOPPING_CART);
        }
        // The button shows the stored city until location or a CityChangedEvent replaces it.
        City city = City.getCurrentCity();
        mSelectCity.setText(city.getName());

        // Locate again.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        // The client is only configured here; onResume starts it and onPause or the first fix
        // stops it.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setOpenGps(false);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        // Only a failed refresh has an effect: its error code goes to the token-expiry check; the
        // other callbacks do nothing.
        UserLogic.updateTokenInBackground(new UserLogic.LoginCallback() {

            @Override
            public void onLoginStart() {
            }

            @Override
            public void onLoginSuccess(User user) {
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMessage) {
                UserTokenLogic.checkIsTokenExpired(HomeActivity.this, errorCode, true);
            }

            @Override
            public void onLoginError(Exception error) {
            }

        });

        String action = getIntent().getAction();
        // A VIEW intent always counts as a push click; then only host "product" jumps, using the
        // last path segment as pid, so a URI with host product and path /123 opens pid "123".
        // Other hosts and a missing URI do nothing more.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri jumpUri = getIntent().getData();
            AnalyticsEventLogic.JPushClick(this);
            if (jumpUri != null) {
                String host = jumpUri.getHost();
                if (host != null) {
                    switch (host) {
                        case "product":
                            String pid = jumpUri.getLastPathSegment();
                            JumpToLogic.jump(this, "pid", pid, null, false);
                            break;
                        default:
                    }
                }
            }
        }

        UpdateLogic.checkUpdate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's push payload is handled here directly.
        showJpushMessage(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "tab_id" extra switches tabs once through the same path as HomeTabChangeEvent and is
        // then removed so later resumes keep the user's tab.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("tab_id")){
            onEvent(new HomeTabChangeEvent(getIntent().getIntExtra("tab_id", TAB_HOME)));
            getIntent().removeExtra("tab_id");
        }

        // Location restarts on each resume until a city name has been received.
        if(!isLocationGetFinish && mLocationClient != null){
            mLocationClient.start();
        }
        // Runs on every resume, but the payload is removed after its first handling, so it opens
        // only once.
        showJpushMessage(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mLocationClient != null){
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if(mLocationClient != null){
            mLocationClient.unRegisterLocationListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Results are routed to a tab fragment by request code; unlisted codes stop after
            // super, and any exception is reported to analytics instead of propagating.
            switch (requestCode) {
                case 1000:
                    homeFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 1001:
                    meFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }catch (Exception e){
            MobclickAgent.reportError(this, e);
        }
    }

    private void showJpushMessage(Intent intent) {
        // The finally block removes both push extras even when parsing or the jump fails, so a bad
        // payload is not retried on each resume.
        if(intent.getExtras() != null && intent.getExtras().containsKey("extra_jpush_message")){
            try{
                JPushMessage jPushMessage = JSON.parseObject(intent.getStringExtra("extra_jpush_message"), JPushMessage.class);
                JumpToLogic.jump(this, jPushMessage);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Remove extras from intent, so that a message is handled once
                intent.removeExtra("extra_jpush_message");
                intent.removeExtra("extra_jpush_message_from");
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Every control is reset to hidden with the default background, then each tab shows its
        // own: city and search on home, a title on topic and cart, nothing on the me tab.
        mToolbar.setBackgroundResource(R.drawable.action_bar_background);
        ViewUtils.setGone(mSelectCity, true);
        ViewUtils.setGone(mSearch, true);
        ViewUtils.setGone(mTitle, true);
        switch (position){
            case TAB_HOME:
                ViewUtils.setGone(mSelectCity, false);
                ViewUtils.setGone(mSearch, false);
                ViewUtils.setGone(mTitle, true);
                break;
            case TAB_TOPIC:
                mTitle.setText(R.string.home_tab_title_topic);
                ViewUtils.setGone(mTitle, false);
                break;
            case TAB_SHOPPING_CART:
                mTitle.setText(R.string.home_tab_title_shopping_cart);
                ViewUtils.setGone(mTitle, false);
                break;
            case TAB_ME:
                // The me tab asks its view to refresh on each selection and gets a transparent
                // toolbar.
                EventBus.getDefault().post(new UpdateMeViewEvent());
                mToolbar.setBackgroundResource(R.drawable.action_bar_background_transparent);
                break;
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * EventBus delivers events to these onEvent methods by parameter type; a push event without a
     * message is ignored.
     */
    public void onEvent(JPushEvent event){
        JPushMessage jPushMessage = event.getjPushMessage();
        if(jPushMessage != null)
            JumpToLogic.jump(this, jPushMessage);
    }

    /**
     * The event's new city wins; otherwise the stored current city is shown.
     */
    public void onEvent(CityChangedEvent event){
        City city = City.getCurrentCity();
        if(event.getNewCity() != null){
            mSelectCity.setText(event.getNewCity().getName());
        }else if(city != null){
            mSelectCity.setText(city.getName());
        }
    }

    public void onEvent(HomeTabChangeEvent event){
        // Tab ids outside TAB_HOME..TAB_ME are ignored.
        if(event.getTabId() >= TAB_HOME && event.getTabId() <= TAB_ME){
            mViewPager.setCurrentItem(event.getTabId());
        }
    }

    /**
     * Each count event replaces the total and redraws the badge at once.
     */
    public void onEvent(HomeGoodsNumberEvent event) {
        goodsNumber = event.getGoodsNumbers();
        updateUnreadStatus();
    }

    public void onEvent(UserLogoutEvent event) {
        goodsNumber = 0;
        updateUnreadStatus();
    }

    /**
     *一旦位置状态发生改变，当前的位置会通过该方法回调获取
     *
     * */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Each non-null fix is stored and then stops the client, so a fix with no usable
        // coordinates or city still ends locating for this resume.
        if(bdLocation != null){
            City oldCity = City.getCurrentCity();
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            mBdLocation = bdLocation;
            // Coordinates equal to Double.MIN_VALUE are treated as no fix, and nothing else is
            // done.
            if(latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE){
                String cityName = bdLocation.getCity();
                if(!TextUtils.isEmpty(cityName)){
                    // Finished once a city name exists, even when no region matches it.
                    isLocationGetFinish = true;
                    HgsRegion hgsRegion = RegionLogic.findRegionByName(cityName);
                    if(hgsRegion != null){
                        City newCity = new City(hgsRegion);
                        // The dialog appears only when region ids differ: stored id 10 and located
                        // id 20 prompt, equal ids do nothing; the stored city changes only on
                        // confirm.
                        if(newCity.getRegion_id() != oldCity.getRegion_id()){
                            cityChangeConfirmDialog(newCity);
                        }
                    }
                }

            }

            // If receive the location, we should stop the client.
            mLocationClient.stop();
        }
    }

    public void updateUnreadStatus() {
        try{
            // When the field was not injected, find the cart badge inside the tab strip. The first
            // child is the tab row, and its child TAB_SHOPPING_CART is that tab. Inside that tab, a
            // FrameLayout's second child is the count. Any cast or index failure is swallowed and
            // leaves the field null, so the update below is skipped.
            if(shopping_cart_num == null)
                shopping_cart_num = (TextView)((FrameLayout)((LinearLayout)((LinearLayout) mSlidingTabLayout.getChildAt(0)).getChildAt(TAB_SHOPPING_CART)).getChildAt(0))
                        .getChildAt(1);
        }catch (Exception e){}

        // A count of 3 shows "3" visibly; 0 or less keeps the text but makes the badge invisible,
        // still taking its space.
        if(shopping_cart_num != null) {
            shopping_cart_num.setText(String.valueOf(goodsNumber));
            ViewUtils.setInvisible(shopping_cart_num, goodsNumber <= 0);
        }
    }

    @Override
    public void onBackPressed(){

        // The first press warns and arms exit; the Handler disarms it after 2000 ms, so only a
        // second press within two seconds calls appExit.
        if(!mConfirmExit){
            mConfirmExit = true;
            SuperToastUtils.showShort(this, R.string.app_exit_warning);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mConfirmExit = false;
                }
            }, 2000);
        }else{
            ActivityUtils.appExit(this);
        }
    }

    private void cityChangeConfirmDialog(final City newCity)  {
        // The message embeds the located city's name; confirm stores that city and relabels the
        // button, cancel changes nothing.
        DialogUtils.showdialog(this, 3, "\u57ce\u5e02\u5207\u6362", "\u4f60\u5f53\u524d\u7684\u4f4d\u7f6e\u4f4d\u4e8e" + newCity.getName() + "\uff0c\u8981\u5207\u6362\u5230\u5f53\u524d\u57ce\u5e02\u5417\uff1f", "\u786e\u5b9a", "\u53d6\u6d88", true, new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {
                City.setCurrentCity(newCity);
                mSelectCity.setText(newCity.getName());
                return null;
            }

            @Override
            public Void CancelClick() {
                return null;
            }
        });

    }


    /**
     * Titles and icons are parallel arrays indexed by tab position, and getCount is their length,
     * four.
     */
    public class SlidingTabAdapter extends FragmentStatePagerAdapter {
        private final int[] mTitle = new int[]{
                R.string.home_tab_home,
                R.string.home_tab_topic,
                R.string.home_tab_shopping_cart,
                R.string.home_tab_me
        };

        private final int[] mIcon = new int[]{
                R.drawable.ic_home_home,
                R.drawable.ic_home_topic,
                R.drawable.ic_home_shopping_cart,
                R.drawable.ic_home_me
        };

        private Context mContext;

        public SlidingTabAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public CharSequence getPageTitle(int position){
            // Positions 0 to 3 index both arrays; the tab strip uses this for each tab's label.
            return mContext.getString(mTitle[position]);
        }

        public int getPageIconResId(int position){
            return mIcon[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab returns its cached fragment, created on first request, so a page recreated
            // by the state adapter reuses the same field instance; other positions get a blank
            // Fragment.
            Fragment fragment;
            switch (position){
                case TAB_HOME:
                    if (homeFragment == null) {
                        homeFragment = _HomeFragment.newInstance();
                    }
                    fragment = homeFragment;
                    break;
                case TAB_TOPIC:
                    if(topicFragment == null){
                        topicFragment = _TopicFragment.newInstance();
                    }
                    fragment = topicFragment;
                    break;
                case TAB_SHOPPING_CART:
                    if(shoppingCartFragment == null){
                        shoppingCartFragment = _ShoppingCartFragment.newInstance();
                    }
                    fragment = shoppingCartFragment;
                    break;
                case TAB_ME:
                    if(meFragment == null){

                        meFragment = _MeFragment.newInstance();
                    }
                    fragment = meFragment;
                    break;
                default:
                    fragment = new Fragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        /**
         * Forces creation of that tab's cached fragment and discards the returned value.
         */
        public void setItem(int tab) {
            getItem(tab);
        }
    }
}
