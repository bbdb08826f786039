/*
 * Hosts the app's main tabbed screen and runs the startup work around it. onCreate runs a fixed
 * sequence: a one-time launcher shortcut, an asynchronous version check, an optional database
 * upgrade, background services, login observation, a daily startup ad and a feedback receiver. The
 * tabs come from the strategy menu data held by MainApplication; prepare either builds them at
 * once or defers to reload while the app is still initializing. The version check either opens an
 * upgrade dialog, whose buttons download, verify and install a new APK through positiveButton and
 * negativeButton, or falls through to doShowShootDialog. The static mType and mUrl carry the
 * server's answer from the version check to those button callbacks.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.TabItem;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.download.VideoDownloadService;
import com.telnovel.game.fragment.StrategyMoreFragment;
import com.telnovel.game.logic.LoginObservable;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.net.WebService;
import com.telnovel.game.parse.VersionInfoParser;
import com.telnovel.game.service.CollectAppPackageService;
import com.telnovel.game.shouyougame.config.SYInitService;
import com.telnovel.game.show.bean.ShowMySubBean;
import com.telnovel.game.show.parser.GameLiveMySubListParser;
import com.telnovel.game.show.parser.ShowMySubListParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.AppRemind;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MainConfig;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StrategyHintManager;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.UpgradeUtil;
import com.telnovel.game.util.dialogMode;
import com.telnovel.game.view.GeneralDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab content is served to TabHostActivity through the getTabItem* overrides, which all index into
 * mItems, so mItems must be built before any of them run.
 */
public class MainActivityNew extends TabHostActivity implements dialogMode.buttonCallBack, View.OnClickListener {

    public static final String ACTION_FEEDBACK_NEWREPLY = "action_feedback_newreply";
    /**
     * Milliseconds allowed between two back presses for the second one to leave the app.
     */
    private static final int DoubleBackPressedInterval = 2500;
    private static final String ISFIRSTSTARTTOCREATESHORTCUTNAME = "first_start_to_create_shortcut";
    public static final String KEY_AWAKE_APP_TIME = "awake_app_time";
    public static final String KEY_UPGRADE_APP_FRQ_TIME = "upgrade_app_frq_time";
    private static final String PREFERENCES_NAME_WHETHERFIRSTSTARTTOCREATESHORTCUT = "com_zenlanor_is_first_start_to_create_shortcut";
    public static final String SHARED_PREFERENCES_AWAKE_APP_TIME = "shared_preferences_awake_app_time";
    public static final String SHARED_PREFERENCES_UPGRADE_APP_TIME = "sp_upgrade_app_name";
    /**
     * Static, so the last selected tab index is visible outside this instance; onTabChanged and
     * getDefalutTab write it.
     */
    public static int mCurrentTabIndex;
    public static final String TAG = MainActivityNew.class.getName();
    /**
     * Becomes true once doShowShootDialog runs, which happens on every version-check outcome
     * except the one that opens an upgrade dialog.
     */
    public boolean hasFinishCheckUpgrade = false;
    /**
     * Written by the version response and read later by the dialog buttons; while empty, the
     * "10".equals checks are false and the update is treated as optional.
     */
    private static String mType = "";
    /**
     * Replaced by the URL from the version response before any download is started from it.
     */
    private static String mUrl = "http://cdn.market.hiapk.com/data/upload/2013/08_16/13/com.zenlanor.fz.embarrassedpic_133335.apk";
    private Context mContext;
    /**
     * Null when there is no menu data; otherwise the ordered tab list that every tab callback
     * reads.
     */
    private List<TabItem> mItems;
    private ProgressDialog mProgressDialog = null;
    private long lastBackPressedTime = 0;
    /**
     * Guards setMenuItems so the tab list is built at most once per activity instance.
     */
    private boolean mHasSetMenu = false;
    /**
     * doShowShootDialog passes this to the ad manager only when it is non-empty.
     */
    public String extra_shootdialog_info;
    /**
     * Registered in initAppConfig and unregistered in onDestroy; on the matching action it stores
     * 3 under the feedback new-reply key.
     */
    private BroadcastReceiver mFeedBackReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_FEEDBACK_NEWREPLY.equals(action)) {
				SharedPreferenceManager.write(MainActivityNew.this, "sp_name_default",
						"pref_key_feedback_hasNewReply", 3);
			}
		}
	};
	private LoginObservable loginObservable;
	/**
	 * Kept in a field so that onDestroy can remove the same instance from the observable.
	 */
	private Observer observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so overridden methods that read it, such as
        // getDefalutTab, see it set even if they are invoked during the superclass's onCreate.
        mContext = this;
        super.onCreate(savedInstanceState);
        initAppConfig();
        initView();
    }

	/**
	 * Sets up the two header buttons, which onClick routes to the personal page and to search, and
	 * hides the strategy menu button.
	 */
	private void initView() {
		ImageView leftIv = (ImageView)findViewById(R.id.leftIv);
		leftIv.setImageResource(R.drawable.selector_btn_center);
		leftIv.setOnClickListener(this);
		
		ImageView rightIv = (ImageView)findViewById(R.id.rightIv);
		rightIv.setImageResource(R.drawable.icon_search_selector);
		rightIv.setOnClickListener(this);
		View view = findViewById(R.id.btn_strategy_menu);
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIv:
			startActivity(new Intent(this, MyActivity.class));
			break;

		case R.id.rightIv:
			// Search opens only when a game code is known; with an empty code the tap does
			// nothing.
			if(!TextUtils.isEmpty(MainApplication.gameCode)) {
				SearchResultActivity.startPage(mContext, false,  null, "strategy_side",MainApplication.gameCode);
			}
			break;
		}
	}
    
    /**
     * initAppConfig runs the startup steps in this order. The version check and the ad request
     * only start network work here; their results arrive later through callbacks.
     */
    private void initAppConfig() {
        addShortCut();
        upgradeApk();
        if(MainConfig.ISUPDATEDB){ 
        	upgradeDb();
        }
        collectAppPackage();
        StrategyHintManager.initOldStrategy(mContext);
        initSYService();
        userState();
        showAD();
        registerReceiver(mFeedBackReceiver, new IntentFilter(ACTION_FEEDBACK_NEWREPLY));
    }

    /**
     * Returns true only when tabs are ready right away. While the app is still initializing,
     * reload loads the data asynchronously and builds the tabs itself, so this returns false. An
     * empty menu shows the error view instead.
     */
    @Override
    protected boolean prepare() {
        boolean operate = false;
        if (MainApplication.isInitializing()) {
            reload();
            operate = false;
        } else {
            setMenuItems();
            if (mItems != null && mItems.size() != 0) {
                operate = true;
            } else {
                showErrorView();
            }
        }
        return operate;
    }

	@Override
    protected void reload() {
        showLoadingView();
        MainApplication.initRequest(new MainApplication.RequestCallback() {

            @Override
            public void onSuccesss() {
                if (this != null) {
                    setMenuItems();
                    if (mItems != null && mItems.size() != 0) {
                        initTabSpec();
                    } else {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onFail() {
                if (this != null) {
                    showErrorView();
                }
            }
        });
    }

	/**
	 * Builds the tab list from the menu data. Up to MAIN_TAB_COUNT−1 menu tabs are taken, or
	 * MAIN_TAB_COUNT−2 under the "xyq" flag, which also adds a recording tab. Leftover menus go
	 * into one discovery tab. Example with a count of 5 and 7 menus that each yield a tab: tabs
	 * from menus 0–3, then menus 4–6 are wrapped in discovery, giving 5 tabs.
	 */
	private void setMenuItems() {
        if (mHasSetMenu) {
            return;
        }
        List<StrategyMenu> mMenuList = MainApplication.strategyMenuDatas;
        if (null == mMenuList || mMenuList.size() == 0) {
            // Null rather than empty, so prepare and reload both read it as "no tabs" and show the
            // error view.
            mItems = null;
            return;
        }
        mItems = new ArrayList<TabItem>();
        CommonUtils.newsTabCount = 0;

        int maxTabDetect = MainConfig.MAIN_TAB_COUNT - 1;
        if("xyq".equals(PhoneUtils.getPackageFlag())) {
        	maxTabDetect = MainConfig.MAIN_TAB_COUNT - 2;
        }
		int menuSize = mMenuList.size();
		int page = 0;
		// Menus for which getMenuTab returns null are skipped without using up a tab slot, so the
		// loop can read past maxTabDetect entries.
		for (; page < menuSize && mItems.size() < maxTabDetect; page++) {
            StrategyMenu menu = mMenuList.get(page);
            TabItem tab = CommonUtils.getMenuTab(this, menu);
            if (tab != null) {
                // Only the first tab actually added gets the first-tab flag, even if earlier menus
                // were skipped.
                if (mItems.size() == 0) {
                    tab.getIntent().putExtra("is_first_tab", true);
                }
                mItems.add(tab);
            }
        }
        
        // Captured before the extra tabs are appended; the leftover menus for the discovery tab
        // start at this index.
        int count = mItems.size();
        if ("xyq".equals(PhoneUtils.getPackageFlag())) {
			Intent intentMhw = new Intent(this, MhwActivity.class);
			TabItem item = new TabItem("录像站", R.drawable.main_tab_mhw_selector,
					intentMhw);
			mItems.add(item);
		}
        if (count < mMenuList.size()) {
            Intent it = new Intent(this, StrategyMoreActivity.class);
            List<StrategyMenu> menuList = new ArrayList<StrategyMenu>();
            for (int idx = count; idx < mMenuList.size(); idx++) {
                StrategyMenu menu = mMenuList.get(idx);
                menuList.add(menu);
            }
            // The sublist is an ArrayList, so the cast to Serializable holds and the list can
            // travel in the intent.
            it.putExtra(StrategyMoreFragment.REQ_MENU_LIST, (Serializable) menuList);
            
            TabItem item = new TabItem("发现", R.drawable.main_tab_discovery_selector, it);
            mItems.add(item);
        }
        // Positions 0–3 of the finished list, extra tabs included, can each be switched off by a
        // system property. Removal happens after the scan so the indices checked refer to the
        // unmodified list.
        ArrayList<TabItem> removeItemList = new ArrayList<TabItem>();
        for(int i = 0; i < mItems.size(); i++){
        	 if(i == 0 && !SystemProperty.SC_TAB_1){
        		 removeItemList.add(mItems.get(i));
        	 }else if(i == 1 && !SystemProperty.SC_TAB_2){
        		 removeItemList.add(mItems.get(i));
        	 }else if(i == 2 && !SystemProperty.SC_TAB_3){
        		 removeItemList.add(mItems.get(i));
        	 }else if(i == 3 && !SystemProperty.SC_TAB_4){
        		 removeItemList.add(mItems.get(i));
        	 }
        }
        mItems.removeAll(removeItemList);
        
        // Set only on the path that built items; the empty-menu return leaves it false, so a later
        // call tries again.
        mHasSetMenu = true;
    }


    
    @Override
    protected void setTabItemTextView(TextView textView, int position) {
        textView.setPadding(3, 3, 3, 3);

        textView.setText(mItems.get(position).getTitle());
        textView.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(position).getIcon(), 0, 0);
    }

    @Override
    protected String getTabItemId(int position) {
        return mItems.get(position).getTitle();
    }

    @Override
    protected Intent getTabItemIntent(int position) {
        return mItems.get(position).getIntent();
    }

    @Override
    protected int getTabItemCount() {
        return mItems.size();
    }

    /**
     * Saves the new index so the next launch reopens the same tab, exposes its title through
     * MainApplication and logs a statistics event named after the tab.
     */
    @Override
    public void onTabChanged(String tabId) {
        mCurrentTabIndex = getCurrentTab();
        MainApplication.currentTabName = mItems.get(mCurrentTabIndex).getTitle();
        SharedPreferenceManager.write(mContext, "sp_name_default",
                "saved_tab_index", mCurrentTabIndex);
        BIStatistics.setEvent("1级tab"+mItems.get(mCurrentTabIndex).getTitle(), null);
    }

    /**
     * Restores the saved index and resets it to 0 when it no longer fits. For example, a saved 4
     * with only 3 tabs now becomes 0. mItems must be non-empty here.
     */
    @Override
    protected int getDefalutTab() {
        mCurrentTabIndex = SharedPreferenceManager.read(mContext, "sp_name_default",
                "saved_tab_index", 0);
        if(mCurrentTabIndex >= mItems.size() ){
        	mCurrentTabIndex = 0;
        }
        MainApplication.currentTabName = mItems.get(mCurrentTabIndex).getTitle();
        return mCurrentTabIndex;
    }
    
    @Override
	protected void showErrorView() {
		super.showErrorView();
		if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			UIHelper.toast(getApplicationContext(), R.string.no_net);
		}
	}

	private void collectAppPackage() {
		Intent intent = new Intent(this, CollectAppPackageService.class);
        startService(intent);
    }

    /**
     * Asks AppRemind whether to prompt for a rating. If so, it shows a dialog whose confirm button
     * opens this package's store page in a new task.
     */
    private void goodPraise() {
        AppRemind appRemind = new AppRemind(this,false);
        boolean needPraise = appRemind.isNeedPraise();
        if(needPraise){
            GeneralDialog dialog = new GeneralDialog(this,R.style.Transparent_Dialog,new GeneralDialog.GeneralDialogCallBack() {
                @Override
                public void sureButton() {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            dialog.setShowText("亲，给个好评，谢谢！");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Runs the database upgrade only when MainConfig reports that a database exists.
     */
    public void upgradeDb() {
        if (MainConfig.HAS_DB) {
            UpgradeUtil upgradeUtil = new UpgradeUtil(this);
            upgradeUtil.upgradeDb();
        }
    }
    
    
    /**
     * Syncs user data once now, then again on every login notification, each time also refreshing
     * the push tags from the server subscriptions.
     */
    private void userState(){
    	SyncUserData.syncUserData();
    	
    	loginObservable = LoginObservable.getInstance();
    	observer = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				PPUserBean userBean = (PPUserBean)data;
				SyncUserData.syncUserData();
				setXGTag();
			}
		};
    	loginObservable.addObserver(observer);
    }

    /**
     * Fetches two subscription lists as page 1 of up to 10000 entries each: the regular list feeds
     * push tag type 1 and the live list type 4. Cached content and failures are ignored, so tags
     * change only on a fresh success.
     */
    private void setXGTag() {
    	int currentPage = 1;
        int pageSize = 10000;
		RequestManager rm = RequestManager.getInstance(MainApplication.getContext());
		RequestManager.Request mRequestMySubscribed = RequestBuilder.getMySubscribedRequest(
				currentPage, pageSize);
		RequestManager.Request mRequestLiveSubList = RequestBuilder.getLiveSubListRequest(
				currentPage, pageSize);
		rm.requestData(mRequestMySubscribed, new RequestManager.DataLoadListener() {
					@Override
					public void onCacheLoaded(String content) {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ArrayList<ShowMySubBean> subList = ShowMySubListParser
								.parseToData(content);
						setXGTagForLogin(subList, 1);
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
					}
				}, 504);
		
		rm.requestData(mRequestLiveSubList,
				new RequestManager.DataLoadListener() {
					@Override
					public void onCacheLoaded(String content) {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ArrayList<ShowMySubBean> subList = GameLiveMySubListParser
								.parseToData(content);
						setXGTagForLogin(subList, 4);
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {

					}

				}, 504);
    }

	/**
	 * Sets one push tag per masterId with the given type and logs the ids joined as "->id,". A
	 * null list does nothing, and any type other than 1 or 4 is only logged.
	 */
	private void setXGTagForLogin(ArrayList<ShowMySubBean> subList, int type) {
		if (subList != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < subList.size(); i++) {
				ShowMySubBean showMySubBean = subList.get(i);
				String id = showMySubBean.masterId;
				sb.append("->" + id + ",");
				if (type == 1) {
					PushInit.setTag(1, id);
				}  else if (type == 4) {
					PushInit.setTag(4, id);
				} 	
			}
			TestUtils.logI("从服务器获取的主播Id分别是：" + sb.toString());
		}
	}

    /**
     * Defaults to true, so a fresh install reads "first start".
     */
    private boolean readIsFirstStartToCreateShortCute(){
    	return SharedPreferenceManager.read(this, PREFERENCES_NAME_WHETHERFIRSTSTARTTOCREATESHORTCUT, ISFIRSTSTARTTOCREATESHORTCUTNAME, true);
    }
    
    private void saveIsFirstStartToCreateShortCute(boolean state){
    	SharedPreferenceManager.write(this, PREFERENCES_NAME_WHETHERFIRSTSTARTTOCREATESHORTCUT, ISFIRSTSTARTTOCREATESHORTCUTNAME, state);
    }

	/**
	 * Only on the first launch: the flag is cleared before the attempt, so a failed or skipped
	 * shortcut is not retried later. The shortcut targets this package's launcher activity as
	 * found by queryIntentActivities, and "duplicate" false asks the launcher not to add a second
	 * copy.
	 */
	@SuppressLint("NewApi") 
    private void addShortCut() {
		if(readIsFirstStartToCreateShortCute()){
			L.d("FirstStartToCreateShortCut");
			saveIsFirstStartToCreateShortCute(false);
			Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			String title = getResources().getString(R.string.app_name);
			
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.ic_launcher);
			try {
				PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
				resolveIntent.addCategory("android.intent.category.LAUNCHER");
				resolveIntent.setPackage(packageinfo.packageName);
				List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(
						resolveIntent, 0);
				ResolveInfo resolveinfo = resolveinfoList.iterator().next();
				if (resolveinfo != null) {
					String packageName = resolveinfo.activityInfo.packageName;
					String className = resolveinfo.activityInfo.name;
					ComponentName comp = new ComponentName(packageName, className);
					Intent intent2 = new Intent().setComponent(comp);
					intent2.setAction(Intent.ACTION_MAIN);

					intent2.addCategory(Intent.CATEGORY_LAUNCHER);

					addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

					addShortCut.putExtra("duplicate", false);

					addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

					addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);

					sendBroadcast(addShortCut);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
	}

    /**
     * Asks the server for version info for this app version and package flag. Element 0 of the
     * parsed list supplies the URL, notes and target version; element 1 supplies the prompt type
     * and frequency. A newer target opens the upgrade dialog. Every other outcome, including a
     * thrown exception, a failure or a cached response, goes to doShowShootDialog.
     */
    private void upgradeApk() {


        RequestManager dm = RequestManager.getInstance(this);
        RequestManager.Request request = RequestBuilder.getAppVersionInfo(PhoneUtils.getCurrentAppVersionName(this), 
        		PhoneUtils.getPackageFlag());
        dm.requestData(request, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d("requestGetVersion 成功的状态码是： " + statusCode + ",  内容是： " + content);
                try {
                    ArrayList<VersionInfo> mVersioninfo = VersionInfoParser.parseToObjectList(content);
                    if (mVersioninfo != null) {
                        // Kept statically so positiveButton downloads from the URL of this
                        // response.
                        mUrl = mVersioninfo.get(0).getUrl();
                        String mInfo = mVersioninfo.get(0).getInfo();
                        mType = mVersioninfo.get(1).getType();
                        String mFreq = mVersioninfo.get(1).getFreq();
                        String mTargerVer = mVersioninfo.get(0).getVer();
                        String locVer = PhoneUtils.getCurrentAppVersionName(getApplicationContext());
                        if (null != locVer && null != mTargerVer) {
                            // Only a positive compareVersion(target, local) opens the upgrade
                            // dialog; an equal or older target counts as up to date.
                            if (PhoneUtils.compareVersion(mTargerVer, locVer) > 0) {
                                createUpgradeAlertDialog(mUrl, mInfo, mType, mFreq);
                            } else {
                            	doShowShootDialog();
                            }
                        }
                    }else {
                    	doShowShootDialog();
					}
                } catch (Exception e) {
                	doShowShootDialog();
                }

            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
            	doShowShootDialog();
            }

            @Override
            public void onCacheLoaded(String content) {
            	doShowShootDialog();
            }

        }, 504);

    }
    
    /**
     * Marks the version check as finished and then shows the startup ad dialog if ad info is
     * present.
     */
    private void doShowShootDialog() {
    	L.i("MainActivity", "doShowShootDialog: " + "extra_shootdialog_info=" + extra_shootdialog_info);
		hasFinishCheckUpgrade = true;
		if(!TextUtils.isEmpty(extra_shootdialog_info)){
    		AdvertisingManager.showShootAdDialogInfo(this, extra_shootdialog_info);
    	}
	}

	/**
	 * Type "8" prompts on every launch. Type "9" prompts only once mFreq days have passed since
	 * the last button press. Type "10" is a forced update whose cancel button exits the app. All
	 * three dialogs are non-cancelable, and these callbacks are bound to this activity. Any other
	 * type shows nothing and leaves hasFinishCheckUpgrade false.
	 */
	public void createUpgradeAlertDialog(String mUrl,String mInfo,String mType,String mFreq) {
        if (mType.equals("8")) {
            L.d("每次启动都提醒");
            dialogMode dialog = new dialogMode(MainActivityNew.this,
                    R.style.Transparent_Dialog, this);
            dialog.setShowText("\n" + mInfo);
            dialog.setShowCancelText("以后再说");
            dialog.setShowSureText("立即更新");
            dialog.setShowTitleText("检测到新版本");
            dialog.setCancelable(false);
            dialog.show();
        }
        
        else
            if (mType.equals("9")) {
                L.d("服务器可配周期的定期提醒  ");

                // A non-numeric frequency throws here; the caller's catch in upgradeApk then runs
                // doShowShootDialog instead.
                int intFreq = Integer.parseInt(mFreq);

                long currentTime = System.currentTimeMillis();
                // Defaults to 1 ms, so the first check with no recorded press always finds the
                // interval exceeded.
                long lastUpgradeTime = SharedPreferenceManager.read(MainActivityNew.this,
                        SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME, 1L);

                // The 24L keeps the product in long arithmetic. Example: a frequency of 3 gives
                // 259,200,000 ms, so the prompt returns just over three days after the last button
                // press.
                if ((currentTime - lastUpgradeTime) > (intFreq * 24L * 60 * 60 * 1000)) {

                    dialogMode dialog = new dialogMode(MainActivityNew.this,
                            R.style.Transparent_Dialog,this);
                    dialog.setShowText("\n" + mInfo);
                    dialog.setShowCancelText("以后再说");
                    dialog.setShowSureText("立即更新");
                    dialog.setShowTitleText("检测到新版本");
                    dialog.setCancelable(false);
                    dialog.show();


                }

            }
            else
                if (mType.equals("10")) {
                    dialogMode dialog = new dialogMode(MainActivityNew.this,
                            R.style.Transparent_Dialog, this);
                    dialog.setShowText("\n" + mInfo);
                    dialog.setShowCancelText("退出");
                    dialog.setShowSureText("立即更新");
                    dialog.setShowTitleText("检测到新版本");
                    dialog.setCancelable(false);
                    dialog.show();
                }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        awakeApp();
    }

	/**
	 * Schedules a wake-up broadcast a number of days ahead, 7 by default or the "time" field of
	 * the stored warning JSON. It runs on every resume, so each resume pushes the alarm forward.
	 * Example: 7 days gives currentTime + 604,800,000 ms.
	 */
	private void awakeApp() {
		String warningData = SharedPreferenceManager.read(this, "sp_name_local_push_warning", 
				"pref_key_push_warning_notLogin", "");
		 int time = 7 ;
		 if(!TextUtils.isEmpty(warningData)){
			 if(!TextUtils.isEmpty(warningData)){
				 try {
					JSONObject warningDataObj = new JSONObject(warningData);
					String title = getStringFromJson("title", warningDataObj);
					String content = getStringFromJson("content", warningDataObj);
					int timeTemp = Integer.valueOf(getStringFromJson("time", warningDataObj));
					// A time of zero days turns the reminder off: the method returns before
					// touching the stored time or the alarm.
					if(timeTemp == 0 ){
						return;
					}else{
						time = timeTemp;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }
		 }
		 
		
		 long currentTime = System.currentTimeMillis();
	     L.d("awakeApp_currentMinutes==" + currentTime);

	     long awakeTime = currentTime + time * 24L*3600*1000;

	     L.d("awakeApp_awakeMinutes==" + awakeTime);

	     // Simply equals time converted to milliseconds; it is used only for logging.
	     long mtriggerAtMillis = awakeTime - currentTime;
	     L.d("awakeApp_差==" + mtriggerAtMillis);
	     
	     // The value is written and then read back only to log what was stored.
	     SharedPreferenceManager.write(this, SHARED_PREFERENCES_AWAKE_APP_TIME, KEY_AWAKE_APP_TIME, awakeTime);
	     
	     long SPawakeMinutes = SharedPreferenceManager.read(this, SHARED_PREFERENCES_AWAKE_APP_TIME, KEY_AWAKE_APP_TIME, 1L);
	     L.d("awakeApp_SPawakeMinutes==" + SPawakeMinutes);
	     
	     try {
	    	     AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    	     Intent mintent = new Intent("android.cyou.mobileme.game_video_awake");
	    	     PendingIntent mAwakeAlarmIntent = PendingIntent.getBroadcast(this, 0, mintent, PendingIntent.FLAG_NO_CREATE);
	    	     // FLAG_NO_CREATE yields null when no alarm was scheduled yet
	    	     if (mAwakeAlarmIntent != null) {
	    	         am.cancel(mAwakeAlarmIntent);
	    	     }
	    	     // Request code 0 and the same action make this the same PendingIntent each time,
	    	     // so the new alarm replaces any earlier one rather than adding to it.
	    	     mAwakeAlarmIntent = PendingIntent.getBroadcast(this, 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	     am.set(AlarmManager.RTC_WAKEUP, awakeTime, mAwakeAlarmIntent);
	     } catch (Exception e) {
	      L.d("awakeApp_Exception");
	     }
	}
	
    /**
     * Returns the final .apk path under the upgrade directory on external storage, creating the
     * parent directories if needed.
     */
    private File getFile(String appName) {
        String DIR = Environment.getExternalStorageDirectory() + "/17173/upgradeAPP/";
        String path = DIR + appName + ".apk";
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Called when the update button is pressed. It downloads mUrl into a ".apk.temp" file and
     * moves it to the final name on completion. It verifies the signature and then installs. Only
     * the forced type "10" gets a blocking progress dialog; every update also reports progress
     * through notification id 3568, so each update replaces the previous one.
     */
    @Override
    public void positiveButton() {
    	
    	if("10".equals(mType)){
    		BIStatistics.setEvent("强制升级点击下载");
    	}else{
    		BIStatistics.setEvent("新版本立即更新");
    	}
    	
        String DIR = Environment.getExternalStorageDirectory() + "/17173/upgradeAPP/";
        String path = DIR + "更新提示" + ".apk.temp";
        final File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        L.d("positiveButton_mType===" + mType);
        // The null check keeps a second press from stacking a new dialog over one that is still
        // showing.
        if (mProgressDialog == null) {
            if (mType.equals("10")) {
                mProgressDialog = new ProgressDialog(MainActivityNew.this);
                mProgressDialog.setTitle("更新提示");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgress(0);
                mProgressDialog.setMax(9999999);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }

        UIHelper.showNotificationAppDownload(this, "更新提示", "下载中", "",
                R.drawable.notification_download_icon, 3568, -1L, 0L, null, true);

        DownloadHttpResponseHandler responseHandler = new DownloadHttpResponseHandler(file) {

            // Starting at 1 and 0 means a failure reported before any progress update shows 0 of
            // 1.
            long CtotalSize = 1;
            long CcurrentSize = 0;

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                // After a forced update the app closes through stopApp once the download succeeds.
                if (mType.equals("10")) {

                    stopApp();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                UIHelper.showNotificationAppDownload(MainActivityNew.this, "更新提示", "下载失败 ", "",
                        R.drawable.notification_download_icon, 3568, CtotalSize,
                        CcurrentSize, null, true);
            }

            @Override
            public void onProgressUpdate(long totalSize, long currentSize) {
                CtotalSize = totalSize;
                CcurrentSize = currentSize;
                L.d("文件总长是： " + totalSize + ",  当前返回过来的进度是： " + currentSize);
                // Completion is detected when the current size equals the total. The temp file is
                // renamed to the final .apk, the complete notification carries the file and the
                // progress dialog is dismissed. A file whose signatures do not match the installed
                // app is deleted instead of installed.
                if (totalSize == currentSize) {
                    final File newFile = MainActivityNew.this.getFile("更新提示");
                    if (file.exists()) {
                        file.renameTo(newFile);
                        UIHelper.showNotificationAppDownload(MainActivityNew.this, "更新提示", "下载完成 ", "",
                                R.drawable.notification_download_icon, 3568,
                                CtotalSize, CcurrentSize, newFile, true);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if (isSignedLikeThisApp(MainActivityNew.this, newFile)) {
                            installAPK(newFile);
                        } else {
                            newFile.delete();
                            ToastUtil.showMessageText(MainActivityNew.this, "下载的文件有问题，请重试");
                        }
                    } else {
                        ToastUtil.showMessageText(MainActivityNew.this, "下载的文件有问题，请重试");
                    }
                } else {
                    UIHelper.showNotificationAppDownload(MainActivityNew.this, "更新提示", "下载中 ", "",
                            R.drawable.notification_download_icon, 3568, CtotalSize,
                            CcurrentSize, null, false);
                    // Sizes are scaled down by 1000 so the progress bar works with int values.
                    int mTempCurrentSize = (int) CcurrentSize / 1000;
                    int mTempTotalSize = (int) CtotalSize / 1000;
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(mTempCurrentSize);
                        mProgressDialog.setMax(mTempTotalSize);
                    }
                }
            }
        };
        // Starts the asynchronous download; the handler above runs as data arrives.
        WebService.requestGet(mUrl, responseHandler);


        // Recording the press time restarts the type "9" interval, so a periodic prompt waits a
        // full interval before it returns.
        long currentTime = System.currentTimeMillis();
        SharedPreferenceManager.write(MainActivityNew.this, SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME,
                currentTime);
        L.d("positiveButton_currentTime=" + currentTime);

    }

    /**
     * Called when the later or exit button is pressed. It logs which choice was made and records
     * the time so type "9" prompts wait again. For the forced type "10", declining closes the app.
     */
    @Override
    public void negativeButton() {
    	if("10".equals(mType)){
    		BIStatistics.setEvent("强制升级点击取消");
    	}else{
    		BIStatistics.setEvent("新版本以后再说");
    	}
    	long currentTime = System.currentTimeMillis();
        SharedPreferenceManager.write(MainActivityNew.this, SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME,
                currentTime);
        if (mType.equals("10")) {
            stopApp();
        }
    }

    /**
     * Leaving the app always passes through here: it requests the user's strategy data and records
     * the current version name as the guide version before finishing.
     */
    private void stopApp() {
        L.d("Stop the main activity!");
        StrategyHintManager.requestUserStrategy(getBaseContext(), null);
        show17173Choiceness();
        finish();
    }

    /**
     * Returns true only if the APK parses, has signatures, declares this app's package name, and
     * has exactly the same set of signatures as the installed app. Comparing sets ignores order.
     * For example, an archive signed by the same single certificate matches, while one with an
     * extra or different certificate does not.
     */
    static boolean isSignedLikeThisApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer for the APK. The URI comes from UIHelper.fileUri and read
     * permission is granted on it; NEW_TASK is needed because the activity is started from the
     * application context.
     */
    private void installAPK(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(UIHelper.fileUri(this, file), "application/vnd.android.package-archive");
        getApplication().startActivity(intent);

    }
    

    /**
     * Stops the video download service and undoes the registrations made in onCreate: the login
     * observer and the feedback receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, VideoDownloadService.class));
        
        if (loginObservable != null) {
			loginObservable.deleteObserver(observer);
		}
        
        unregisterReceiver(mFeedBackReceiver);
        
    }
    
    private void initSYService() {
        Intent intent = new Intent(this, SYInitService.class);
        startService(intent);
    }

	/**
	 * Back events are always consumed here, both down and up, and held repeats are ignored. A
	 * first press shows a toast. A second press within 2500 ms calls stopApp. Example: presses at
	 * 0 and 2000 ms exit, while presses at 0 and 3000 ms just show the toast again and restart the
	 * window.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handle = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				long curTime = System.currentTimeMillis();
				if (curTime - lastBackPressedTime > DoubleBackPressedInterval) {
					UIHelper.toast(getApplicationContext(),
							R.string.clickAgain2Leave);
					lastBackPressedTime = curTime;
				} else {
					stopApp();
				}
			}
		} else {
			handle = super.dispatchKeyEvent(event);
		}
		return handle;
	}

    /**
     * Writes the current version name into the default preferences as the guide version and
     * commits it synchronously; the comparison before it does not change what is written.
     */
    public void show17173Choiceness() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        final String versionName = PhoneUtils.getCurrentAppVersionName(this);
        final String GUIDEVERSION = preference.getString("pref_key_guideversion", null);

        if (!TextUtils.isEmpty(versionName) && versionName.equals(GUIDEVERSION)) {
        }
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                .putString("pref_key_guideversion", versionName).commit();
    }

    /**
     * Requests the startup ad at most once per 24 hours. A stored 0 means it was never shown, so
     * the ad is requested. Example: a request 30 hours after the last stored time proceeds, while
     * one after 10 hours does not.
     */
    public void showAD() {
        long readCurrentTime = SharedPreferenceManager.read(mContext, "sp_name_default",
                "pref_app_open", 0l);
       boolean flag = 0 == readCurrentTime | (System.currentTimeMillis() - readCurrentTime > 24 * 60 * 60 * 1000);
       if(flag){
          requestAD(503);
       }
    }

    /**
     * Loads the startup ad group. Each time data arrives it records the time, which resets the
     * 24-hour gate even if nothing is shown. It then shows an alert, with a display statistic, for
     * each ad whose position name matches the home alert position.
     */
    public void requestAD(int cacheType) {
        AdvertisingManager2.requestAdGroup("Strategy_Startup_Alert_Ad_Group", mContext,
                cacheType, new AdvertisingManager2.AdDataCallBack() {
            @Override
            public void setGoodYeData(List<GoodYeParent> goodyes) {
                super.setGoodYeData(goodyes);
                SharedPreferenceManager.write(mContext, "sp_name_default",
                        "pref_app_open", System.currentTimeMillis());
                for (int idx = 0; idx < goodyes.size(); idx++) {
                    GoodYe yeAd = goodyes.get(idx).getGoodYe();
                    if(yeAd.getAdPositionName() != null && yeAd.getAdPositionName().equals("Z_home_alert_AD_0047")){
                        yeAd.setStatisticsId("开机广告/消息弹框");
                        BIStatistics.setMoudleAD(yeAd.getOriginalityId(), yeAd.getCustom().getAd_title(), 
                        		MainActivityNew.this.getString(R.string.event_ad_game_open_dialog),
                                BIBaseStatistics.ADAction.display);
                        AdvertisingManager2.alertAdversitingDialog(mContext, yeAd).show();
                    }
                }
            }

        });
    }
    
    /**
     * Returns the string for a key, or "" when the key is missing or holds JSON null; a
     * JSONException is printed and "" is returned.
     */
    private static String getStringFromJson(String type, JSONObject contentObj) {
		String result = "";
		if (!contentObj.isNull(type)) {
			try {
				result = contentObj.getString(type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    
}
