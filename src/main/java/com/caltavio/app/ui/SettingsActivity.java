/*
 * Builds the settings screen: each row and the logout button sends its click to the single onClick
 * switch, and that switch either opens another screen or shows a confirm dialog whose callback
 * does the work. The cache size label and the version text are filled once in onCreate, and the
 * cache size is refreshed only after a clean. Logout results come back through the LogoutCallback
 * methods this class implements. The update check installs a listener on the static update agent,
 * and onDestroy removes it.
 */
package com.caltavio.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.AppConfig;
import com.caltavio.app.R;
import com.caltavio.app.logic.HandleErrorsLogic;
import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.ui.base.BaseActivity;
import com.caltavio.app.util.ActivityUtils;
import com.caltavio.app.util.DataCleanManager;
import com.caltavio.app.util.DialogUtils;
import com.caltavio.app.util.SuperToastUtils;
import com.caltavio.app.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity implements UserLogic.LogoutCallback, View.OnClickListener {


    @ViewById(R.id.current_version)
    private TextView mCurrentVersion;

    @ViewById(R.id.phone)
    private LinearLayout mPhone;
    @ViewById(R.id.delivery_explain)
    private LinearLayout mDeliveryExplain;
    @ViewById(R.id.clean_cache)
    private LinearLayout mCleanCache;
    @ViewById(R.id.version_update)
    private LinearLayout mVersionUpdate;
    @ViewById(R.id.evaluate_application)
    private LinearLayout mEvaluteApp;
    @ViewById(R.id.about_us)
    private LinearLayout mAboutUs;
    @ViewById(R.id.share_application)
    private LinearLayout mShareApp;
    @ViewById(R.id.logout)
    private Button mLogout;
    @ViewById(R.id.feedback)
    private LinearLayout mFeedback;

    @ViewById(R.id.cache_size)
    private TextView mCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Every clickable view shares this activity as listener, so a new row also needs a case in
        // onClick, or it falls through to default and does nothing.
        mPhone.setOnClickListener(this);
        mDeliveryExplain.setOnClickListener(this);

        mCleanCache.setOnClickListener(this);
        mVersionUpdate.setOnClickListener(this);
        mEvaluteApp.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);

        mShareApp.setOnClickListener(this);

        mLogout.setOnClickListener(this);
        mFeedback.setOnClickListener(this);

        // The size is computed on the calling thread while the screen is created; cleanCache
        // recomputes it after clearing.
        mCacheSize.setText(DataCleanManager.getFormatSize(getCurrentCacheSize()));

        // If the package lookup fails, the version text keeps whatever the layout gives it.
        try {
            PackageManager packageManager= getPackageManager();
            PackageInfo packageInfo= packageManager.getPackageInfo(getPackageName(), 0);
            mCurrentVersion.setText("当前版本号: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The button is hidden when no user is logged in, so the logout case in onClick can only
        // fire for a logged-in user.
        ViewUtils.setGone(mLogout, !UserLogic.checkIsLogged(this, false));
    }

    /**
     * Sums four directories: external cache, internal cache, files, and the image loader's disk
     * cache. The sum is one expression, so if any lookup throws, the method returns 0 for all of
     * them, not a partial total.
     */
    private long getCurrentCacheSize() {
        long cacheSize = 0;
        try {
            cacheSize = DataCleanManager.getFolderSize(getExternalCacheDir()) + DataCleanManager.getFolderSize(getCacheDir()) + DataCleanManager.getFolderSize(getFilesDir())+DataCleanManager.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheSize;
    }

    @Override
    protected void onDestroy() {
        // The update listener is process-wide; it goes with this screen.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.phone:
               // Only opens a confirm dialog; the call is placed from its confirm callback.
               connectService();
                break;
            case R.id.delivery_explain:
                // The anonymous HashMap subclass fills itself in an instance initializer, handing
                // the page address to BrowserActivity under the key "extra_url".
                ActivityUtils.startActivity(this, BrowserActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_url", AppConfig.getShippingPolicyUrl());

                    }
                });
                break;
            case R.id.clean_cache:
                cleanCache();
                break;
            case R.id.version_update:
                // The auto popup is switched off so that the listener decides what to show; an
                // update is displayed only through showUpdateDialog in case 0. These agent
                // settings are static, so they apply process-wide; onDestroy clears the listener.
                UmengUpdateAgent.forceUpdate(this);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                    @Override
                    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                        // Any other status is ignored without feedback.
                        switch (updateStatus) {
                            case UpdateStatus.Yes:
                                UmengUpdateAgent.showUpdateDialog(SettingsActivity.this, updateInfo);
                                break;
                            case UpdateStatus.No:
                                SuperToastUtils.showShort(SettingsActivity.this, "当前已是最新版本");
                                break;
                            case UpdateStatus.NoneWifi:
                                SuperToastUtils.showShort(SettingsActivity.this, "没有wifi连接,只在wifi下更新");
                                break;
                            case UpdateStatus.Timeout:
                                SuperToastUtils.showShort(SettingsActivity.this, "连接超时");
                                break;
                        }
                    }
                });

                break;
            case R.id.evaluate_application:
                try{
                    // The market scheme asks an installed store app to open this package's
                    // listing; with no app to handle it, startActivity throws
                    // ActivityNotFoundException and an error toast is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                            getPackageName()));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    SuperToastUtils.showError(this,"你的设备暂不支持评价App!");
                }

                break;
            case R.id.feedback:
                ActivityUtils.startActivity(this, FeedbackActivity.class);
                break;
            case R.id.share_application:
                // ShareToMyFriendActivity reads extra_share_type in onCreate; the no-animation
                // flag pairs with its own overridePendingTransition(0, 0) calls, so the panel
                // opens and closes without transitions.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("extra_share_type", ShareToMyFriendActivity.SHARE_TYPE_APP);
                ActivityUtils.startActivity(this, ShareToMyFriendActivity.class, false, params, -1, Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
            case R.id.about_us:

                ActivityUtils.startActivity(this, BrowserActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_url", AppConfig.getAboutUsUrl());

                    }
                });
                break;
            case R.id.logout:
                logoutDialog();
                break;

            default:
                break;
        }

    }

    /**
     * Confirm passes this activity to UserLogic.logout; this activity is also the LogoutCallback,
     * so the outcome arrives in onLogoutSuccess, onLogoutFailure or onLogoutError. Cancel only
     * closes the dialog.
     */
    private void logoutDialog() {
        DialogUtils.showdialog(this,3,"退出登录","你确定要退出登录?","确定","取消",true,new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {

                UserLogic.logout(SettingsActivity.this);
                return null;
            }

            @Override
            public Void CancelClick() {

                return null;
            }
        });

    }

    private void connectService() {
        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        DialogUtils.showdialog(this,4,"联系客服","客服工作时间：9:00 -- 21:00 \n是否联系客服？","是","否",true,R.drawable.icn_setting_call,new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {
                Uri uri = Uri.parse("tel:400-000-0000");
                Intent it = new Intent();
                it.setAction(Intent.ACTION_CALL);
                it.setData(uri);
                startActivity(it);
                return null;
            }

            @Override
            public Void CancelClick() {
                return null;
            }
        });

    }

    private void cleanCache() {
        // Confirm clears the same directories that getCurrentCacheSize adds up, plus the image
        // loader's memory cache, then recomputes the label so it shows what remains.
        DialogUtils.showdialog(this,4,"清除缓存","确定要清除缓存?","是","否",true,R.drawable.icn_nav_clear,new DialogUtils.dialogCallBack() {
            @Override
            public Void ConfirmClick() {
                DataCleanManager.cleanInternalCache(SettingsActivity.this);
                DataCleanManager.cleanExternalCache(SettingsActivity.this);
                DataCleanManager.cleanFiles(SettingsActivity.this);
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                SuperToastUtils.showSuccess(SettingsActivity.this, "清除成功！");
                mCacheSize.setText(DataCleanManager.getFormatSize(getCurrentCacheSize()));
                return null;
            }

            @Override
            public Void CancelClick() {
                return null;
            }
        });

    }

    @Override
    public void onLogoutSuccess() {
        // Sends the user back to the home screen, on its me tab.
        ActivityUtils.backHomeActivity(HomeActivity.TAB_ME);
    }

    @Override
    public void onLogoutFailure(int errorCode, String errorMessage) {
        // The message shown comes from the logout failure result itself.
        SuperToastUtils.showFailure(this, errorMessage);
    }

    @Override
    public void onLogoutError(Exception error) {
        // Exceptions are passed to the shared default error handler.
        HandleErrorsLogic.def(this, error);
    }
}
