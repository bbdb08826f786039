/*
 * Builds the personal-center screen, which shows an account header, a settings and category list
 * and a grid of recommended apps. onCreate must run initViews before initData, because initData
 * wires listeners onto the views that initViews looks up, and it creates the adapter that later
 * callbacks update. Counts for favorites, cached videos and game downloads are gathered in
 * onResume and pushed into the list adapter. The recommended-app list is fetched over the network,
 * parsed on a worker thread and handed back through the UI handler. A version check either labels
 * the update row or opens an upgrade dialog. The receiver and the download handler registered in
 * initData are released in onDestroy.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.telnovel.game.adapt.MyCategroyAdapter;
import com.telnovel.game.adapt.viewbinder.ViewBinder;
import com.telnovel.game.bean.App;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.db.BaseProvider;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.FavoriteHistoryVideoProvider;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.AppListParser;
import com.telnovel.game.parse.VersionInfoParser;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.DownloadModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.DownloadUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MainConfig;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StorageUtil;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.util.dialogMode;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.MyListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MyActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        dialogMode.buttonCallBack {
    private static final String TEXT = "TEXT";
    private static final String COLOR = "COLOR";
    /**
     * These IDs are stored as the "position" of each list row and used as switch labels, so each
     * must be distinct. The derived ones work out to clearCache 4, noWifiBlock 5, noWifiWarn 6,
     * versionUpdate 7, feedback 8, shareStrategy 9, shareBinding 10, myInfo 11, uploadRecord 17,
     * Download 18 and myMhw 19.
     */
    public static final int CollectionInformation_Item = 1;     // 收藏资讯
    public static final int VideoCache_Item = 2;    // 视频缓存
    private static final int other_Item = 3;    // 其他
    /**
     * Worked value: 2 + 16 = 18. It stays separate from the 0..11 run, with uploadRecord_Item at
     * 17 just below it and myMhw_Item at 19 just above.
     */
    public static final int Download_Item = VideoCache_Item + 16;     // 游戏管理
    public static final int myMhw_Item = Download_Item + 1;
    public static final int clearCache_Item = other_Item + 1;   // 清除缓存
    public static final int noWifiBlock_Item = clearCache_Item + 1;
    public static final int noWifiWarn_Item = noWifiBlock_Item + 1;
    public static final int Manage_Category = 0;
    public static final int uploadRecord_Item = Download_Item - 1;     // 上传记录
    public static final int versionUpdate_Item = noWifiWarn_Item + 1;   // 版本更新
    public static final int feedback_Item = versionUpdate_Item + 1; // 意见反馈
    public static final int shareStrategy_Item = feedback_Item + 1; // 分享攻略
    public static final int shareBinding_Item = shareStrategy_Item + 1; // 分享账号与绑定
    public static final int myInfo_Item = shareBinding_Item + 1;
    private static final String urlFor17173 = WeiboShareActivity.URL;
    private ScrollView scrollView;
    private List<Map<String, String>> list;   //ListView填充的数据
    private MyListView listView;
    private MyCategroyAdapter adapter;
    private LinearLayout app_model;
    /**
     * Holds the recommended apps that the grid draws. It starts empty, so the first
     * initRecommendAppsView call in onCreate only clears the table, and the UI handler replaces it
     * once parsing finishes.
     */
    private ArrayList<App> appList = new ArrayList<App>();
    // 所有安装的应用packageName
    private ArrayList<String> appInfo;
    private static final int MSG_REQUEST_APPDATA_FINISH = 0x0f;
    private static final int MSG_GAME_DOWNLOAD_COUNT = 0x10;
    private int scrollPosition = 0;
    /**
     * Filled from R.array.my_list_text and read by the same index as listPosition. The array must
     * list labels in this exact order and have at least listPosition.length entries.
     */
    String[] listText;
    /**
     * Gives the order of the candidate list rows. handleListViewData may drop some entries, so a
     * row's index in the adapter does not equal its index here.
     */
    int[] listPosition = {
            Manage_Category,
            CollectionInformation_Item,
            VideoCache_Item,
            Download_Item,
            myMhw_Item,
            other_Item,
            clearCache_Item,
            noWifiBlock_Item,
            noWifiWarn_Item,
            uploadRecord_Item,
            versionUpdate_Item,
            feedback_Item,
            shareStrategy_Item,
            shareBinding_Item,
            myInfo_Item
    };
    private Button logInButton;
    private Button logOutButton;
    private View viewLogIn;
    private View viewLogOut;
    private TextView userNameTv;
    private ImageView userNameIcon;
    private LinearLayout logOutLinearLayout;
    private AppRecommendHolder appRecommendHolder;
    private LinearLayout moreApp;
    private GlobalTitleView mTitleView;
    /**
     * Set by check_updata from the first VersionInfo entry and read later by positiveButton. If no
     * update response has been parsed yet, it is still null.
     */
    private String upgradeUrl;
    private CyouSYFramework mSyFramework;
    private DownloadMsgHandler mDownloadMsgHandler;
    /**
     * Runs on the main thread, so views and the adapter are only touched here. Worker threads and
     * refreshDownloadCount post their results to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_APPDATA_FINISH: {
                    // Replaces appList with the parsed result. The grid shows at most four apps,
                    // so the "more" link appears only when there are five or more. An empty result
                    // hides the whole module.
                    appList = (ArrayList<App>) msg.obj;
                    if (appList.size() > 0) {
                        if (appList.size() > 4) {
                            moreApp.setVisibility(View.VISIBLE);
                        } else {
                            moreApp.setVisibility(View.GONE);
                        }
                        app_model.setVisibility(View.VISIBLE);
                        initRecommendAppsView();
                    } else {
                        app_model.setVisibility(View.GONE);
                    }
                    break;
                }
                case MSG_GAME_DOWNLOAD_COUNT: {
                    // arg1 carries the download count (finished plus in progress) and arg2 carries
                    // the pending-update count, both set in refreshDownloadCount.
                    int downloadCount = Integer.valueOf(msg.arg1);
                    int updateCount = Integer.valueOf(msg.arg2);
                    adapter.setGameInstallCount(downloadCount);
                    adapter.setGameUpdateCount(updateCount);
                    adapter.notifyDataSetChanged();
                }
                default:
                    break;
            }

            super.handleMessage(msg);
        }

        ;
    };
    /**
     * Registered in initData and unregistered in onDestroy. When a feedback reply arrives, it
     * stores 1 under pref_key_feedback_hasNewReply in sp_name_default and redraws the list.
     */
    private BroadcastReceiver mFeedBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_feedback_newreply".equals(action)) {
                SharedPreferenceManager.write(MyActivity.this, "sp_name_default", "pref_key_feedback_hasNewReply", 1);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData uses views found in initViews. The empty initial grid is
        // drawn before getAppInfo starts the asynchronous fetch.
        initViews();
        initData();
        initRecommendAppsView();
        getAppInfo();
    }

    private void initViews() {
        setContentView(R.layout.my_main_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        listView = (MyListView) findViewById(R.id.listview);
        app_model = (LinearLayout) findViewById(R.id.app_model); // 精选应用
        logOutButton = (Button) findViewById(R.id.bt_logout);
        mTitleView = (GlobalTitleView) findViewById(R.id.header);
        mTitleView.setMoreBtnVisible(false);
        mTitleView.setTitle("个人中心");
        appRecommendHolder = new AppRecommendHolder();
        appRecommendHolder.mTablelayout = ((TableLayout) findViewById(R.id.recommend_apps));
        moreApp = (LinearLayout) findViewById(R.id.moreApp);
        listView.setFocusable(false);
        // 未登录界面
        viewLogIn = findViewById(R.id.account_view_no_login_rl);
        logInButton = (Button) findViewById(R.id.login_Button);
        logInButton.setOnClickListener(this);
        // 登录后界面
        viewLogOut = findViewById(R.id.user_login_headView);
        userNameTv = (TextView) findViewById(R.id.username);
        userNameIcon = (ImageView) findViewById(R.id.username_icon);
        logOutLinearLayout = (LinearLayout) findViewById(R.id.ll_logout);
        changeHeaderView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login can change on other screens, so the status is rechecked here and the header
        // refreshed on every resume, not only in onCreate.
        PPUtil.checkPPAccountStatus();
        if (PPUtil.isLogined()) {
            userNameTv.setText(DBUtil3X.getLoginedUser().getNickname());
            logOutButton.setClickable(true);
        }
        changeHeaderView();
        // The download counts reach the adapter through the handler, so they are applied on a
        // later turn of the message loop. getData updates its counts synchronously.
        refreshDownloadCount();
        getData();
        EventReporter2.onPageStart(this, "个人中心页", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs only when SystemProperty.SC_APPDOWNLOAD is set; otherwise the module stays hidden. A
     * cached response and a fresh response can each arrive, and each one starts its own parse, so
     * the grid may be rebuilt twice.
     */
    private void getAppInfo() {
        if (SystemProperty.SC_APPDOWNLOAD) {//读取应用
            app_model.setVisibility(View.VISIBLE);
            JSONObject json = new JSONObject();
            try {
                // Sends "ts" as "0" in the request body. JSONException can only come from put, and
                // the request is built after it either way.
                json.put("ts", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.Request request = RequestBuilder.requestGetApp(json.toString());
            RequestManager rm = RequestManager.getInstance(this);
            rm.requestData(request, new RequestManager.DataLoadListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    parseAppData(content);
                }

                @Override
                public void onFailure(Throwable error, String errMsg) {
                    TestUtils.logI("请求App推荐信息失败，暂时隐藏App推荐模块");
                    // A failed request hides the module, even if a cached copy was shown earlier.
                    app_model.setVisibility(View.GONE);
                }

                @Override
                public void onCacheLoaded(String content) {
                    parseAppData(content);
                    app_model.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            app_model.setVisibility(View.GONE);
        }
    }

    private void parseAppData(final String content) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // the parsed list is handed to the UI thread, which alone reads and replaces appList
                appInfo = getInstallApps();
                handler.obtainMessage(MSG_REQUEST_APPDATA_FINISH, AppListParser.parseToAppList(content)).sendToTarget();
            }
        };
        thread.start();
    }

    // 获取应用包名
    private ArrayList<String> getInstallApps() {
        ArrayList<String> appList = new ArrayList<String>();
        try {
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                PhoneUtils.AppInfo tmpInfo = new PhoneUtils.AppInfo();
                tmpInfo.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                tmpInfo.packageName = packageInfo.packageName;
                if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {
                    String tempstr = tmpInfo.packageName.trim();
                    appList.add(tempstr);
                }
            }
        } catch (Exception e) {
            L.e("获取包名发生异常：" + e);
        }
        return appList;
    }

    /**
     * Rebuilds the table from scratch on each call, using at most columnCount (4) apps, so it
     * never adds more than one row. Worked cases: with 3 apps, (i+1)%4 never reaches 0 in the
     * loop; emptyViewCount becomes 4 − 3 = 1, so one invisible filler is added and the row is
     * attached after the loop. With 4 apps, the row is attached inside the loop and no filler is
     * needed. With 0 apps, no row is created and nothing is attached.
     */
    protected void initRecommendAppsView() {
        int count = 0;
        int columnCount = 4;

        if (appList == null) {
            count = 0;
        } else {
            count = appList.size();
        }

        // Clearing first keeps repeated calls, such as those from DownloadMsgHandler, from
        // stacking duplicate rows.
        appRecommendHolder.mTablelayout.removeAllViews();
        Context context = this.getBaseContext();
        this.getLayoutInflater();


        TableRow tableRow = null;
        final TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1.0f);
        rowParams.gravity = Gravity.CENTER_VERTICAL;
        final TableRow.LayoutParams itemParams = new TableRow.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1.0f);
        itemParams.gravity = Gravity.CENTER;
        View tempItemView = null;

        // The grid is capped at one full row here. The rest of the list is reached through the
        // "more" link that the handler shows.
        if (count > columnCount) {
            count = columnCount;
        }
        for (int i = 0; i < count; i++) {
            if (i % columnCount == 0) {
                tableRow = new TableRow(context);
            }

            // Passes the view built in the previous iteration along with the installed package
            // names. The "个人中心应用推荐/" prefix is given to the binder for each item.
            tempItemView = ViewBinder.getAppListItemView(this, appList.get(i), tempItemView, i, appInfo, "个人中心应用推荐/");

            tableRow.addView(tempItemView, itemParams);
            if ((i + 1) % columnCount == 0) {
                appRecommendHolder.mTablelayout.addView(tableRow, rowParams);
            }
        }

        // 每行不足item数量填充
        int emptyViewCount = count % columnCount;
        if (emptyViewCount != 0) {
            emptyViewCount = columnCount - emptyViewCount;
        }
        for (int i = 0; i < emptyViewCount; i++) {
            View tempItemView1 = new TextView(context);
            tempItemView1.setVisibility(View.INVISIBLE);
            tableRow.addView(tempItemView1, itemParams);
        }
        if (emptyViewCount != 0) {
            appRecommendHolder.mTablelayout.addView(tableRow, rowParams);
        }
    }

    /**
     * Sets up listeners, the login-dependent state of the logout button, the feedback receiver,
     * the download handler registration and the list adapter, then starts a silent version check.
     * The logout button stays unclickable until a login is confirmed.
     */
    private void initData() {
        listView.setOnItemClickListener(this);
        moreApp.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        userNameIcon.setOnClickListener(this);
        logOutButton.setClickable(false);


//判断登陆状态
        PPUtil.checkPPAccountStatus();
        if (PPUtil.isLogined()) {
            userNameTv.setText(DBUtil3X.getLoginedUser().getNickname());
            logOutButton.setClickable(true);
        }


        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mFeedBackReceiver, new IntentFilter("action_feedback_newreply"));

        mSyFramework = (CyouSYFramework) ((SYFrameworkApplication) getApplicationContext()).getSYFramework();
        mDownloadMsgHandler = new DownloadMsgHandler();
        // mSyFramework is taken from the application object, which must be a
        // SYFrameworkApplication. The handler is removed again in onDestroy.
        mSyFramework.registerHandler(mDownloadMsgHandler);   //注册下载消息处理

        list = handleListViewData();
        adapter = new MyCategroyAdapter(this, list);
        listView.setAdapter(adapter);
        scrollView.smoothScrollTo(0, 0);  //滚动到顶部

        // With isClick false, the result only updates the label on the version row; no toast or
        // dialog is shown on success.
        check_updata(false);
    }

    /**
     * The collection count is the sum of favorite-provider rows, saved news and saved galleries.
     * The video count is the row count of DownloadProvider. Both are pushed to the adapter, and
     * one redraw follows.
     */
    private void getData() {
        int collectionCount = 0;
        Cursor cursor = getContentResolver().query(FavoriteHistoryVideoProvider.CONTENT_URI, null, null, null, null);
        collectionCount += cursor.getCount();
        cursor.close();
        collectionCount += MyDBUtils.getInstance(this).getNewsAll().size();
        collectionCount += MyDBUtils.getInstance(this).getGalleryAll().size();
        int videoCount = getDBRecordCount(DownloadProvider.class);
        adapter.setVideoCount(videoCount);
        adapter.setCollectionCount(collectionCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the static CONTENT_URI field through reflection. getDeclaredField only finds a field
     * declared on the given class itself, not one it inherits. A missing field, a failed query or
     * a null cursor all give 0.
     */
    private int getDBRecordCount(Class<? extends BaseProvider> clazz) {
        int count = 0;
        try {
            Field f = clazz.getDeclaredField("CONTENT_URI");
            Uri uri = (Uri) f.get(null);
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Builds one row map per listPosition entry that passes three filters. The share-binding row
     * needs MainConfig.SHARE_WEIBO_AVAILABLE, the upload-record row needs
     * MainConfig.HAS_UPLOADRECORD, and the myMhw row needs package flag "xyq". Each map holds the
     * layout kind under "category", the label under "name" and the item ID as a string under
     * "position".
     */
    private List<Map<String, String>> handleListViewData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        listText = getResources().getStringArray(R.array.my_list_text);
        for (int i = 0; i < listPosition.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            boolean scGame=SystemProperty.SC_GAME;
            // Each clause is true for every other item, so an item is dropped only when its own
            // flag is off. Skipped items still use up their index i, which keeps listText and
            // listPosition aligned.
            if ((MainConfig.SHARE_WEIBO_AVAILABLE||listPosition[i] != shareBinding_Item)&&(MainConfig.HAS_UPLOADRECORD||listPosition[i] != uploadRecord_Item)&&("xyq".equals(PhoneUtils.getPackageFlag())||listPosition[i] != myMhw_Item)) {
                switch (listPosition[i]) {
                    case clearCache_Item:
                        map.put("category", "cache_Kind");
                        break;
                    case Manage_Category:
                        map.put("category", "kind");
                        break;
                    case myInfo_Item:
                        map.put("category", "item_context");
                        break;
                    case noWifiWarn_Item:
                        map.put("category", "switch_Kind");
                        break;
                    case noWifiBlock_Item:
                        map.put("category", "switch_Kind");
                        break;
                    case versionUpdate_Item:
                        map.put("category", "item_context");
                        break;
                    case feedback_Item:
                        map.put("category", "item_context");
                        break;
                    case shareStrategy_Item:
                        map.put("category", "item_context");
                        break;
                    case shareBinding_Item:
                        map.put("category", "share_Kind");
                        break;
                    case uploadRecord_Item:
                        map.put("category", "item_context");
                        break;
                    case other_Item:
                        map.put("category", "kind");
                        break;
                    default:
                        map.put("category", "item_context");
                        break;
                }
                map.put("name", listText[i]);
                // The ID is stored as text, and onItemClick parses it back. That is how a click on
                // a filtered list still resolves to the right item.
                map.put("position", listPosition[i] + "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 根据登录状态切换头视图
     */
    private void changeHeaderView() {
        if (PPUtil.isLogined()) {
            viewLogOut.setVisibility(View.VISIBLE);
            viewLogIn.setVisibility(View.GONE);
            logOutLinearLayout.setVisibility(View.VISIBLE);
            // The edit-name icon is shown only when the logged-in user's nickname can be changed.
            if (PPUtil.getLoginedUser().isNicknameMutable()) {
                userNameIcon.setVisibility(View.VISIBLE);
            } else {
                userNameIcon.setVisibility(View.GONE);
            }

        } else {
            viewLogOut.setVisibility(View.GONE);
            viewLogIn.setVisibility(View.VISIBLE);
            logOutLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        if (adapterView == listView) {
            Intent intent = null;
            String positionName = "";
            // index counts rows in the filtered list, so the item ID is read from that row's map,
            // not from listPosition.
            int str = Integer.parseInt(list.get(index).get("position"));
            switch (str) {
                case CollectionInformation_Item:
                    intent = new Intent(this, CollectionInformationActivity.class);
                    break;
                case VideoCache_Item:
                    intent = new Intent(this, OfflineManagementActivity.class);
                    break;
                case Download_Item:
                    intent = new Intent(this, ManagerActivity.class);
                    break;
                case myMhw_Item:
                    intent = new Intent(this, MyMhwActivity.class);
                    break;
                case noWifiWarn_Item:
                    break;
                case noWifiBlock_Item:
                    break;
                case uploadRecord_Item:
                    // When the user is not logged in, passport auth runs first and the upload
                    // screen opens only from onLoginSuccess. Login failure and cancel do nothing.
                    if (CheckNetWorkStatus.isNetworkAvailable(this)) {
                        positionName = "上传记录";
                        if (PPUtil.isLogined()) {
                            startActivity(new Intent(this, MyUploadFragmentActivity.class));
                        } else {
                            PPUtil.passportAuth(this, new PPUtil.LoginCallback() {
                                @Override
                                public void onLoginSuccess(PPUserBean ppUserBean) {
                                    // Mirrors the login-button success path so the header, the
                                    // name and the logout button stay in step with the new
                                    // session.
                                    userNameTv.setText(DBUtil3X.getLoginedUser().getNickname());
                                    logOutButton.setClickable(true);
                                    changeHeaderView();
                                    Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                    UploadRequestHeader.PPUserLoginValidate(MyActivity.this);
                                    startActivity(new Intent(MyActivity.this, MyUploadFragmentActivity.class));
                                }

                                @Override
                                public void onLoginFail(String errorMsg) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    } else {
                        ToastUtil.showMessageText(this, getString(R.string.no_net));
                    }
                    break;
                case myInfo_Item:
                    intent = new Intent(this, AboutMeActivityV2.class);
                    break;
                case shareBinding_Item:

                    break;
                case versionUpdate_Item:
                    // An explicit check: the outcome is shown as a toast and, when a newer version
                    // exists, as the upgrade dialog.
                    check_updata(true);
                    positionName = "版本更新";
                    BIStatistics.setEvent("个人中心相关点击-版本更新", null);
                    break;
                case feedback_Item:
                    intent = new Intent(this, FeedBackActivity.class);
                    break;

                case shareStrategy_Item:
                    // Saves the launcher icon as "<title>.png" through StorageUtil and passes the
                    // matching path under the "share" disk cache directory to the share page.
                    String title = getString(R.string.about_name);
                    int drawableID = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
                    StorageUtil.saveBitmap(this, getResources().getDrawable(drawableID), title + ".png");
                    String path = Utils.getDiskCacheDir(this, "share") + "/" + title + ".png";
                    String content = "（分享自最强攻略客户端 #史上最强的游戏工具# 下载" + urlFor17173 + "）";
                    PageCtrl.start2WeiboMoreSharePage(MyActivity.this, WeiboShareActivity.STRATEGY_FLAG, title, content, path, urlFor17173, false);
                    // Returns here, so the generic launch block below does not run for this item.
                    return;
                default:
                    break;
            }

            // The statistics event fires only when both an intent and a position name were set by
            // the case above.
            if (intent != null) {
                if (!TextUtils.isEmpty(positionName)) {
                    BIStatistics.setEvent("个人中心相关点击-" + positionName, null);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the current version name and package flag. A status of 204 means no newer version.
     * Otherwise the first parsed entry supplies the target version and upgradeUrl, and
     * PhoneUtils.compareVersion decides. For example, a result above 0 means the server version is
     * newer. isClick picks between user feedback (a toast, plus the dialog when an upgrade exists)
     * and a quiet label on the version row.
     */
    private void check_updata(final boolean isClick) {
        RequestManager dm = RequestManager.getInstance(this);
        RequestManager.Request request = RequestBuilder.getAppVersionInfo(PhoneUtils.getCurrentAppVersionName(this), PhoneUtils.getPackageFlag());
        dm.requestData(request, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d("requestGetVersion 成功的状态码是： " + statusCode + ",  内容是： " + content);
                if (statusCode == 204) {
                    if (isClick) {
                        UIHelper.toast(MyActivity.this, R.string.youHavaTheLastestVersion);
                    } else {
                        adapter.setUpdateVersionInfo("当前已是最新版本");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ArrayList<VersionInfo> mVersioninfo;
                    try {
                        mVersioninfo = VersionInfoParser.parseToObjectList(content);
                        if (mVersioninfo != null) {
                            VersionInfo vi = mVersioninfo.get(0);
                            String mTargerVer = vi.getVer();
                            // Stored before the null checks below, so positiveButton can use the
                            // URL even when the comparison is skipped.
                            upgradeUrl = vi.getUrl();
                            String locVer = PhoneUtils.getCurrentAppVersionName(MyActivity.this); // 当前本地版本号
                            //版本号为空时不比较
                            if (locVer == null || mTargerVer == null) {
                                return;
                            }
                            L.d("mTargerVer==" + mTargerVer + ";locVer==" + locVer);
                            if (PhoneUtils.compareVersion(mTargerVer, locVer) > 0) {
                                //服务器版本较新，提示更新
                                L.d("NEED UPGRADE!");
                                if (isClick) {
                                    UIHelper.toast(getApplicationContext(), R.string.youDontHavaTheLastestVersion);
                                    createUpgradeAlertDialog(vi.getInfo());
                                } else {
                                    adapter.setUpdateVersionInfo("点击更新版本");
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                L.d("DON'T NEED UPGRADE!");
                                if (isClick)
                                    UIHelper.toast(getApplicationContext(), R.string.youHavaTheLastestVersion);
                                else {
                                    adapter.setUpdateVersionInfo("当前已是最新版本");
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String error) {
                L.d("requestGetVersion 失败的状态码是： " + e.getCause() + ",  内容是： " + error);
                // Runs for silent and explicit checks alike.
                UIHelper.toast(MyActivity.this, e);
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        }, 504);

    }

    /**
     * The activity is passed as the callback, so the buttons call positiveButton and
     * negativeButton. Making the dialog non-cancelable means it can only be closed through one of
     * those two buttons.
     */
    private void createUpgradeAlertDialog(String mInfo) {

        dialogMode dialog = new dialogMode(this, R.style.Transparent_Dialog, this);
        dialog.setShowText("\n" + mInfo);
        dialog.setShowCancelText("以后再说");
        dialog.setShowSureText("立即更新");
        dialog.setShowTitleText("检测到新版本");
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Starts with no component; only the moreApp branch sets a class. The check at the end
        // therefore launches it only for that branch, while the other branches start activities or
        // dialogs themselves.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.login_Button:
                //跳到登录界面，成功后刷新ui
                if (CheckNetWorkStatus.isNetworkAvailable(this)) {
                    PPUtil.passportAuth(this, new PPUtil.LoginCallback() {
                        @Override
                        public void onLoginSuccess(PPUserBean ppUserBean) {
                            userNameTv.setText(DBUtil3X.getLoginedUser().getNickname());
                            logOutButton.setClickable(true);
                            changeHeaderView();
                            Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();
                            UploadRequestHeader.PPUserLoginValidate(MyActivity.this);
                        }

                        @Override
                        public void onLoginFail(String errorMsg) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    ToastUtil.showMessageText(this, getString(R.string.no_net));
                }
                break;
            case R.id.bt_logout:
                // The logout steps run from CancelClick, and OkClick does nothing. Logout clears
                // the anchor id, the passport session, the header state and the WebView cookies,
                // and it turns the logout button back to unclickable.
                Dialog dia = DialogUtil.createCommonDialog(this, new DialogUtil.CustomDialogCallBack() {
                    public void OkClick() {

                    }

                    public void CancelClick() {
                        SyncUserData syncUserData = SyncUserData.getInstance();
                        syncUserData.clearAnchorId(getBaseContext());
                        PPUtil.logout();
                        changeHeaderView();
                        userNameTv.setText("点击登录");

                        logOutButton.setClickable(false);
                        clearCookie(getBaseContext());
                        Toast.makeText(getBaseContext(), "退出登录成功", Toast.LENGTH_SHORT).show();

                    }
                }, " ", "是否确定要退出登录？", "否", "是");
                dia.show();
                break;
            case R.id.moreApp:
                BIStatistics.setEvent("3级Tab-个人中心精选应用", null);
                intent.setClass(this, AppRecommendActivity.class);
                break;
            case R.id.username_icon:
                startActivity(new Intent(this,EditUserNameActivity.class));
                break;
        }
        if (intent.getComponent() != null) {
            this.startActivity(intent);
        }
    }

    /**
     * On older platforms, CookieSyncManager must be created before CookieManager is used. Session
     * cookies and then all remaining cookies are removed.
     */
    private void clearCookie(Context context) {
        // 清除cookie即退出登录
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handler and receiver registered in initData. Without this, the framework
        // and the system would keep references to this destroyed activity.
        this.mSyFramework.unregisterHandler(mDownloadMsgHandler);
        unregisterReceiver(mFeedBackReceiver);
    }

    /**
     * Adds the sizes of download cache lists 3 and 2 to get the download count, and takes the size
     * of the update cache for the update count. Both go to the UI handler in one message.
     */
    private void refreshDownloadCount() {
        List<DownloadModel> donwloadedList = mSyFramework.getDownloadCacheManager().getDownloadCacheList(3);
        List<DownloadModel> downloadingList = mSyFramework.getDownloadCacheManager().getDownloadCacheList(2);
        List<AppModel> updateList = mSyFramework.getLocalCacheManager().getUpdateGameListCache();

        int downloadCount = donwloadedList.size() + downloadingList.size();
        int updateCount = updateList.size();

        Message msg = handler.obtainMessage();
        msg.what = MSG_GAME_DOWNLOAD_COUNT;
        msg.arg1 = downloadCount;
        msg.arg2 = updateCount;
        handler.sendMessage(msg);
    }

    @Override
    public void positiveButton() {
        // Builds an App from the app_name and app_id resources; app_id must parse as an integer.
        // It is paired with the stored upgradeUrl and downloaded into the "upgradeAPP" directory
        // without a progress dialog.
        String packageName = getString(R.string.app_name);
        int appId = Integer.parseInt(getString(R.string.app_id));
        App app = new App();
        app.setId(appId);
        app.setUrl(upgradeUrl);
        app.setName(packageName);
        DownloadUtil downloadUtil = new DownloadUtil(this, packageName, app, appId, packageName);
        downloadUtil.setmDownloadDirName("upgradeAPP");
        downloadUtil.setNeedDialog(false);
        downloadUtil.downloadFile();
        long currentTime = System.currentTimeMillis();
        // Both dialog buttons record the current time under upgrade_app_frq_time in
        // sp_upgrade_app_name.
        SharedPreferenceManager.write(MyActivity.this, "sp_upgrade_app_name", "upgrade_app_frq_time", currentTime);
    }

    @Override
    public void negativeButton() {

        long currentTime = System.currentTimeMillis();
        L.d("negativeButton_currentTime===_" + currentTime);
        SharedPreferenceManager.write(MyActivity.this, "sp_upgrade_app_name", "upgrade_app_frq_time", currentTime);
    }

    /**
     * Any message from the download framework, whatever its what value, rebuilds the app grid and
     * refreshes the counts. Messages that arrive while the activity is finishing are ignored.
     */
    private class DownloadMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            int what = msg.what;
            initRecommendAppsView();
            refreshDownloadCount();
        }
    }

    /**
     * Keeps the recommendation TableLayout that initViews finds, so initRecommendAppsView can
     * clear and refill it.
     */
    private class AppRecommendHolder {
        TableLayout mTablelayout;
    }

}
