/*
 * Builds a home list of ads: loadInBackground fetches them through AdsLogic, onLoadComplete groups
 * them into AdsItem rows and sorts those rows, and each row's type string selects one of five
 * layouts. Each HomeViewHolder reports ad taps to onClickAd, which stores the ad, logs analytics
 * and jumps to the ad's target. A later OK result for request code 1000 can repeat that jump for
 * "tokenurl" ads. A floating button scrolls back to the top and hides or shows with the scroll
 * direction. Pull-to-refresh is gated through mCanDoRefresh, and a CityChangedEvent reloads the
 * list.
 */
package com.caltavio.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.blankapp.widget.PullToRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.caltavio.app.R;
import com.caltavio.app.event.CityChangedEvent;
import com.caltavio.app.logic.AdsLogic;
import com.caltavio.app.logic.AnalyticsEventLogic;
import com.caltavio.app.logic.JumpToLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.Ads;
import com.caltavio.app.model.Result;
import com.caltavio.app.ui.base.ListFragment;
import com.caltavio.app.ui.base.PullToRefreshMode;
import com.caltavio.app.ui.vh.HomeViewHolder;
import com.caltavio.app.util.DialogUtils;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class _HomeFragment extends ListFragment<HomeViewHolder, _HomeFragment.AdsItem, Void, Result<ArrayList<Ads>>> implements HomeViewHolder.OnClickAdListener, PullToRefreshLayout.CheckCanDoRefreshImpl {

    /**
     * The five values 0 to 4 match getViewTypeCount's 5. getItemViewType maps flash, circle, picx1
     * and picx2 to the first four and any other type string to VIEW_TYPE_AD_UNDEFINED.
     */
    public static final int VIEW_TYPE_AD_FLASH = 0;
    public static final int VIEW_TYPE_AD_CIRCLE = 1;
    public static final int VIEW_TYPE_AD_PICX1 = 2;
    public static final int VIEW_TYPE_AD_PICX2 = 3;
    public static final int VIEW_TYPE_AD_UNDEFINED = 4;

    private FloatingActionButton fab;

    /**
     * False while a touch is down or moving, and true after it ends or is cancelled;
     * checkCanDoRefresh reads it.
     */
    private boolean mCanDoRefresh = true;

    /**
     * The last ad passed to onClickAd, kept so that onActivityResult can jump to it again.
     */
    private Ads tmpLastClickAds = null;

    public static _HomeFragment newInstance() {
        return new _HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives city changes for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMode(PullToRefreshMode.PULL_FROM_START);
        setOnListScrollListener(null);
        // This fragment decides whether a pull may start, through checkCanDoRefresh.
        getPullToRefreshLayout().setCheckCanDoRefresh(this);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        // The first load starts as soon as the view exists, without waiting for a pull.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_call_service) {
            connectService();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // The jump repeats only when all of these hold: request 1000, RESULT_OK, an ad was
            // clicked earlier, its jump type is "tokenurl", and UserLogic.checkIsLogged with false
            // reports a login. Any exception in this block is reported through
            // MobclickAgent.reportError instead of propagating.
            if (requestCode == 1000 && resultCode == Activity.RESULT_OK &&
                    tmpLastClickAds != null && tmpLastClickAds.getJump_type().equals("tokenurl") &&
                    UserLogic.checkIsLogged(getActivity(), false)) {
                JumpToLogic.jump(getActivity(), tmpLastClickAds);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(getActivity(), e);
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_AD_FLASH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_home_list_item_flash, parent, false);
                break;
            case VIEW_TYPE_AD_CIRCLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_home_list_item_circle, parent, false);
                break;
            case VIEW_TYPE_AD_PICX1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_home_list_item_picx1, parent, false);
                break;
            case VIEW_TYPE_AD_PICX2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_home_list_item_picx2, parent, false);
                break;
            case VIEW_TYPE_AD_UNDEFINED:
                // A type this version does not know: an empty row.
                view = new View(parent.getContext());
                break;

        }
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, int position) {
        // Every bind attaches the button to the list again, with listeners that capture this
        // holder. On scrolling down, the button hides only while the first visible position is 0
        // and the list has children.
        fab.attachToListView(getListView(), new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                if (getListView().getChildCount() > 0 && getListView().getFirstVisiblePosition() == 0) {
                    fab.hide();
                }
            }

            @Override
            public void onScrollUp() {
                int lastItemPosition = getItemCount() - 1;
                int lastVisiblePosition = getListView().getLastVisiblePosition();
                // With 10 items, lastItemPosition is 9, so scrolling up shows the button once the
                // last visible position reaches 8.
                if (lastVisiblePosition >= lastItemPosition - 1) {
                    fab.show();
                }
            }
        }, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // On each scroll callback, a pulse animation plays on the captured holder's view
                // if that holder is a picx1 row.
                if (holder.getItemViewType() == VIEW_TYPE_AD_PICX1) {
                    YoYo.with(Techniques.Pulse).playOn(holder.itemView);
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListView().smoothScrollToPosition(0);
            }
        });
        // Passing this fragment as the listener sends the row's ad taps to onClickAd.
        holder.bind(getItem(position), this);
    }

    @Override
    public void onLoadStart() {
        // The button hides whenever a load starts; in this class only onScrollUp shows it again.
        fab.hide();
    }

    @Override
    public Result<ArrayList<Ads>> loadInBackground() throws Exception {
        return AdsLogic.getAdList();
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Ads>> data) {
        if (data.isSuccess()) {
            // Rows are cleared only on success. On failure the old rows stay, and
            // onRefreshComplete runs either way.
            getData().clear();
            HashMap<String, AdsItem> itemHashMap = new HashMap<>();
            for (int i = 0; i < data.getBody().size(); i++) {
                Ads ad = data.getBody().get(i);

                // Ads sharing a position share a row. picx1 ads append their id to the key, so
                // position 2 with id "15" gives key "2_15" and each gets its own row.
                String key = String.valueOf(ad.getPosition());
                if (ad.getType().equals("picx1")) {
                    key += "_" + ad.getId_();
                }
                AdsItem adsItem;

                // A new AdsItem takes the position and type of the first ad with its key. Later
                // ads with the same key join its children whatever their own type is, so a flash
                // ad and a circle ad at position 0 share one row typed by whichever came first.
                if (itemHashMap.containsKey(key)) {
                    adsItem = itemHashMap.get(key);
                } else {
                    adsItem = new AdsItem(ad.getPosition(), ad.getType());
                    itemHashMap.put(key, adsItem);
                }

                if (adsItem != null) {
                    adsItem.getChild().add(ad);
                }
            }
            // HashMap iteration order is arbitrary, so only the sort below sets the row order.
            ArrayList<AdsItem> adsItems = new ArrayList<>();
            adsItems.addAll(itemHashMap.values());
            Collections.sort(adsItems, new Comparator<AdsItem>(){

                @Override
                public int compare(AdsItem lhs, AdsItem rhs) {
                    // -1 - less than, 1 - greater than, 0 - equal
                    if (lhs.getPosition() == rhs.getPosition() && lhs.getChild().size() == 1 && rhs.getChild().size() == 1) {
                        Ads lad = lhs.getChild().get(0);
                        Ads rad = rhs.getChild().get(0);
                        return Integer.valueOf(lad.getPlace()).compareTo(Integer.valueOf(rad.getPlace()));
                    } else
                    return lhs.getPosition() < rhs.getPosition()
                            ? -1
                            : (lhs.getPosition() > rhs.getPosition() ? 1 : 0);
                }
            });
            getData().addAll(adsItems);
        }
        super.onRefreshComplete();
    }

    @Override
    public int getItemViewType(int position) {
        AdsItem item = getItem(position);
        return item.getType().equals("flash") ? VIEW_TYPE_AD_FLASH :
                item.getType().equals("circle") ? VIEW_TYPE_AD_CIRCLE :
                        item.getType().equals("picx1") ? VIEW_TYPE_AD_PICX1 :
                                item.getType().equals("picx2") ? VIEW_TYPE_AD_PICX2 : VIEW_TYPE_AD_UNDEFINED;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    public void onEvent(CityChangedEvent event) {
        // A city change reloads the ad list the same way a pull does.
        onRefresh();
    }

    public void connectService() {
        AnalyticsEventLogic.contactCustomerService(getActivity(), "HOME");
        // Logs the contact with the tag "HOME", then shows a yes/no dialog. Only the confirm
        // button places the call with ACTION_CALL, which Android allows only with the CALL_PHONE
        // permission.
        DialogUtils.showdialog(getActivity(), 4, "联系客服", "客服工作时间：9:00 -- 21:00 \n是否联系客服？", "是", "否", true, R.drawable.icn_setting_call, new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {
                Uri uri = Uri.parse("tel:400-000-0000");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(uri);
                startActivity(intent);
                return null;
            }

            @Override
            public Void CancelClick() {
                return null;
            }
        });
    }

    @Override
    public void onClickAd(Ads ad) {
        // Stored before the jump so that a later result in onActivityResult can replay it.
        tmpLastClickAds = ad;
        AnalyticsEventLogic.adsClick(getActivity(), ad);
        JumpToLogic.jump(getActivity(), ad);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move events block refresh, and up and cancel events allow it again; every event
        // returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mCanDoRefresh = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mCanDoRefresh = true;
                break;
        }
        return false;
    }


    @Override
    public boolean checkCanDoRefresh() {
        // Refresh is allowed only when the list is at its top and no touch is in progress.
        return !getPullToRefreshLayout().canChildScrollUp() && mCanDoRefresh;
    }

    /**
     * One list row: a position, the type string of the first ad grouped into it, and the ads that
     * share its key.
     */
    public static class AdsItem {
        private int position;
        private String type;
        private ArrayList<Ads> child;

        public AdsItem(int position, String type) {
            this.position = position;
            this.type = type;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ArrayList<Ads> getChild() {
            // The list is created on first use, so getChild returns null only after setChild
            // stored null.
            if (child == null) {
                child = new ArrayList<>();
            }
            return child;
        }

        public void setChild(ArrayList<Ads> child) {
            this.child = child;
        }
    }
}
