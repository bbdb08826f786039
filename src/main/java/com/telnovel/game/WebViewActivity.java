/*
 * Shows a web page inside the app for activity, ad, push and common-page launches, chosen by the
 * intent's category, URL, title and title-bar extras. setContentView reads those extras before
 * initViews, which needs category and needTitle, sets up the title bar, the error overlay and the
 * WebView settings. initData then adds the JavaScript bridge and a page client before
 * handleAddresss sets the title and loads the URL. The page client records pageUrl and starts a
 * timeout timer on each page start, and routes links either to other activities, an APK download,
 * the subscription bridge or back into the same WebView. Links handed to another activity set
 * flags that make onResume reload the page.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.show.chat.ShowPublicTools;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseActivity {

	public static final String TAG = "WebViewActivity";
	public static final String TITLE = "title";
	/**
	 * Intent extra key whose value is one of the CATE_ constants below; it picks the URL for
	 * CATE_DEFAULT_ACTIVITY, the fallback title, the loading text and what back does.
	 */
	public static final String CATEGORY = "CATEGORY";
	public static final String URL_ADDRESS = "URL_ADDRESS";
	public static final String CATE_DEFAULT_ACTIVITY = "CATE_DEFAULT_ACTIVITY";
	public static final String CATE_SPLASH_AD = "CATE_SPLASH_AD";
	public static final String CATE_PUSH = "CATE_PUSH";
	public static final String CATE_APPOINT_ACTIVITY = "CATE_APPOINT_ACTIVITY";
	public static final String CATE_COMMON_PAGE = "CATE_COMMON_PAGE";
	/** 从广告点击进入的以简单的标识"CATE_AD". */
	public static final String CATE_AD = "CATE_AD";
	/** 标识标题栏是否显示. */
	public static final String NEED_TITLE = "need_title";

	/** 显示标题. */
	public String titleStr = "";

	/** 是否从购买页面返回. */
	protected boolean isPurchase = false;
	/** 是否需要刷新. */
	protected boolean isRefresh = false;

	/** 订阅主播用到的状态. */
	boolean isSubscribe = false;
	/**
	 * Filled by jsSubscrrbe from the request URL and kept between requests, so a later request
	 * that lacks anchorid= or callback= reuses the earlier value.
	 */
	String anchorid = null;
	String callback = null;

	private WebView webView;
	private GlobalTitleView mTitleView;
	private NormalEmptyView not_app;
	private ImageView forwardIv;
	private ImageView gobackIv;
	private ImageView refreshIv;

	/**
	 * Starting URL: from the intent, or built in setContentView for CATE_DEFAULT_ACTIVITY; it is
	 * also refresh's fallback, the "url" extra for scheme links, and what share sends.
	 */
	private String url_Address;
	private String defaultURL = "http://activity.example/tg/huodong/hd13001.html";
	/**
	 * handleAddresss loads the splash-ad URL only while this is true and clears it right after.
	 */
	private boolean isSpalshAd = true;
	private String category = "";
	private boolean needTitle = true;// 默认显示标题栏

	private Timer timer;// 页面加载超时控制
	/** The page that last started loading: only a page of the app's domain gets the login tokens. */
	private volatile String pageUrl;
	/**
	 * TIMEOUTFLAG makes the handler show the error overlay; RUNINGFLAG is posted by the timer
	 * thread to ask the handler to check load progress.
	 */
	private static final int TIMEOUTFLAG = 1;
	private static final int RUNINGFLAG = 2;
	/**
	 * 设置超时时间 10s
	 */
	private long timeout = 10000;

	/**
	 * The Timer runs its task on its own thread, which must not touch views, so the task only
	 * posts RUNINGFLAG here. If progress is still under 100 then, any queued TIMEOUTFLAG is
	 * replaced by one fresh message and the timer stopped; e.g. progress 60 after 10 s shows the
	 * error overlay, while progress 100 does nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == TIMEOUTFLAG) {
				notConnect();
			} else if (msg.what == RUNINGFLAG) {
				if (timer != null) {
					if (webView.getProgress() < 100) {
						mHandler.removeMessages(TIMEOUTFLAG);
						mHandler.sendMessage(mHandler.obtainMessage(TIMEOUTFLAG));
						timer.cancel();
						timer.purge();
					}
				}
			}

		}
	};

	@Override
	void setContentView() {

		category = getIntent().getStringExtra(CATEGORY);
		url_Address = getIntent().getStringExtra(URL_ADDRESS);

		// The passed URL is replaced here; the random t value makes each launch's URL differ, e.g.
		// "...&t=-1234567".
		if (CATE_DEFAULT_ACTIVITY.equals(category)) {
			url_Address = defaultURL + "?" + "forActivity=forActivity" + "&apptoken=" + MainApplication.IMEI + "&t="
					+ new Random().nextInt();
		}

		// A missing extra counts as true, so the title bar shows by default.
		needTitle = getIntent().getBooleanExtra(NEED_TITLE, true);
		setContentView(R.layout.webview_layout);

	}

	@Override
	void initViews() {
		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_web);
		mTitleView.setMoreBtnVisible(true);

		mTitleView.setRightDiyBtnVisible(false);
		mTitleView.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
		// 不显示标题时，返回按钮改为进入个人中心，并显示分享按钮
		if (!needTitle) {
			mTitleView.setBackImage(R.drawable.selector_btn_center);
			mTitleView.setBackOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(WebViewActivity.this, MyActivity.class));
				}
			});

			mTitleView.setRightDiyBtnVisible(false);
			// WebView分享组件
			mTitleView.setRightDiyBtnIcon2(R.drawable.icon_gameshare_u);
			Button btn_strategy_menu2 = mTitleView.getRightDiyBtn2();
			btn_strategy_menu2.setVisibility(View.VISIBLE);
			btn_strategy_menu2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share();
				}
			});
		}
		webView = (WebView) findViewById(R.id.webView);
		not_app = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		forwardIv = (ImageView) findViewById(R.id.forwardIv);
		gobackIv = (ImageView) findViewById(R.id.gobackIv);
		refreshIv = (ImageView) findViewById(R.id.refreshIv);
		gobackIv.setOnClickListener(this);
		forwardIv.setOnClickListener(this);
		refreshIv.setOnClickListener(this);

		// 有礼界面换文字
		if (CATE_DEFAULT_ACTIVITY.equals(category)) {
			not_app.setLoadingRes(R.string.loading_present);
		}

		not_app.setOnClickListener(this);
		// Type 1 is the loading state set on each (re)load; notConnect switches the overlay to
		// type 2, and a tap on it calls refresh through onClick.
		not_app.setEmptyType(1);
		initWebView();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	void initData() {
		initWebViewForHTML5();
		// 提供给H5页面调用
		webView.addJavascriptInterface(this, "webGetAndroidData");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// Keeps the back and forward arrows enabled only while the WebView has history in
				// that direction.
				gobackIv.setEnabled(webView.canGoBack());
				forwardIv.setEnabled(webView.canGoForward());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Set before the page's scripts run; the bridge methods read it from their own
				// thread, which is why the field is volatile.
				pageUrl = url;
				gobackIv.setEnabled(webView.canGoBack());
				forwardIv.setEnabled(webView.canGoForward());
				// The overlay covers the page while it loads and is hidden in onPageFinished.
				not_app.setVisibility(View.VISIBLE);
				webView.setBackgroundColor(getResources().getColor(R.color.app_bg));
				// A new timer for each page start; onPageFinished cancels it, so only pages still
				// loading after timeout reach the progress check.
				timer = new Timer();
				TimerTask tt = new TimerTask() {

					@Override
					public void run() {
						mHandler.removeMessages(RUNINGFLAG);
						mHandler.sendEmptyMessage(RUNINGFLAG);
					}
				};
				timer.schedule(tt, timeout);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d(TAG, " onPageFinished url  = " + url);
				// When the network is down at finish, the overlay stays up.
				if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
					not_app.setVisibility(View.GONE);

				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never loads a link by itself; each one
				// below decides what happens.
				String scheme = mContext.getResources().getString(R.string.strategy_scheme);
				 L.d(TAG, " shouldOverrideUrlLoading url  = " + url);
				// A URL containing the app's scheme string opens the activity that handles it,
				// with the starting URL as "url"; a path of "/purchase" sets isPurchase and any
				// other path isRefresh, and either way onResume reloads on return.
				if (url.contains(scheme)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.putExtra("url", url_Address);
					startActivity(intent);
                    if ( uri.getPath().equals( "/purchase" ) ) {
                        isPurchase = true;
                    } else {
                        isRefresh = true;
                    }

				} else if ( url.contains( ".apk" ) ) {
					PageCtrl.startDownloadAPK(mContext, url, "html页");

				} else if ( url.contains( "app17173.activity.subscribeAnchor" ) ) {
					// The subscription request is handled natively here and not loaded as a page.
					return jsSubscrrbe( url );

				} else {
					// 判断网络
					if (!PhoneUtils.isNetworkAvailable(WebViewActivity.this)) {
						notConnect();
					} else {
						// 将要跳转的链接仍在当前 WebView 中打开
						TCAgent.onPageStart(null, "活动二级页");
						// Because this method returns true, this call is what opens the link in
						// the same WebView.
						view.loadUrl(url);
					}
				}

				return true;
			}
		});

		handleAddresss();

	}

	/**
	 * 当启动WebView项目时，提供给H5调用，取登录凭证
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getPassportToken() {
		// Returns "ppinf=…&ppmdig=…&pprdig=…" from the logged-in user, or an empty string when
		// nobody is logged in or the current page is not of the base domain.
		PPUserBean user = PPUtil.getLoginedUser();
		if (user != null && ActivityCenterActivity.isBaseDomainUrl(pageUrl)) {
			return "ppinf=" + user.getPpinf() + "&ppmdig=" + user.getPpmdig() + "&pprdig=" + user.getPprdig();
		} else {
			return "";
		}
	}

	/**
	 * 当启动WebView项目时，提供给H5调用，取设备标识
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getAppToken() {
		// The device id goes only to pages of the base domain; others get an empty string.
		return ActivityCenterActivity.isBaseDomainUrl(pageUrl) ? MainApplication.IMEI : "";
	}

	/**
	 * 当启动WebView项目时，提供给H5调用，取渠道号
	 */
	@JavascriptInterface
	public String getChannal() {
		// The channel id is given to any page, with no domain check.
		return PhoneUtils.get_Channel_ID(mContext);
	}

	/**
	 * 处理H5的订阅请求，订阅结果回调给H5
	 * 
	 * @param url
	 * @return
	 */
	@JavascriptInterface
	public boolean jsSubscrrbe(final String url) {
		// a call from the page's script comes on the bridge thread: the login dialog and the page need the UI thread
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					jsSubscrrbe(url);
				}
			});
			// Returns at once; the page learns the outcome only through the callback run later by
			// changeSubscribeState.
			return true;
		}

		// 首先判断是否处于登陆状态
		L.d(TAG, " jsSubscrrbe url  = " + url);
		// When not logged in, only the login dialog is shown and the page is not called back.
		if (!PPUtil.isLogined()) {
			// 显示登录框
			PPUtil.showLoginDialog(mContext);
		} else {
			// 调取订阅接口函数
			// 防止数组越界
			String[] arrurl = url.split("\\?");
			// Only the text after the first '?' is parsed; a URL without '?' does nothing. E.g.
			// "?anchorid=42&callback=onSub" gives anchorid "42", callback "onSub" and isSubscribe
			// true.
			if (arrurl.length > 1) {
				String parameters = arrurl[1];
				String[] arrParameter = parameters.split("&");

				// Reset for each request; a parameter containing "subscribe=yes" makes the call
				// pass false. Keys are matched with contains, and split keeps only the text
				// between the first and second '='.
				isSubscribe = true;
				for (int i = 0; i < arrParameter.length; i++) {

					String curParameter = arrParameter[i];
					String[] childParameter = null;
					if (curParameter.contains("subscribe=yes")) {
						isSubscribe = false;
					} else if (curParameter.contains("callback=")) {
						childParameter = curParameter.split("=");
						if (childParameter.length > 1) {
							callback = childParameter[1];
						}
					} else if (curParameter.contains("anchorid=")) {
						childParameter = curParameter.split("=");
						if (childParameter.length > 1) {
							anchorid = childParameter[1];
						}
					}
				}

				ShowPublicTools.subscribeMaster(isSubscribe, mContext, anchorid, new ShowPublicTools.SubscribeMasterListener() {
					@Override
					public void onSubscribeMasterSuccess(String successMsg) {
						// The success path tells the page through the stored callback name and
						// anchor id.
						changeSubscribeState(callback, anchorid);
						UIHelper.toast(mContext, successMsg);
					}

					@Override
					public void onSubscribeMasterFail(String failMsg) {
						UIHelper.toast(mContext, failMsg);
					}
				});
			}
		}

		return true;
	}

	/**
	 * H5订阅修改返回函数
	 * 
	 * @param jsMethod
	 * @param id
	 */
	@JavascriptInterface
	public void changeSubscribeState(final String jsMethod, final String id) {
		// WebView methods must be called on the UI thread, so bridge-thread calls are reposted
		// there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					changeSubscribeState(jsMethod, id);
				}
			});
			return;
		}
		// The id is inserted unquoted: jsMethod "onSub" and id "42" run "javascript:onSub(42)".
		webView.loadUrl("javascript:" + jsMethod + "(" + id + ")");
	}

	/**
	 * 根据 跳转地址处理 加载那个链接
	 */
	private void handleAddresss() {

		titleStr = getIntent().getStringExtra(TITLE);
		if (!TextUtils.isEmpty(titleStr)) {
			// A title of 10 or more characters gets the longer-title effect before it is set.
			if (titleStr.length() >= 10) {
				mTitleView.setLongerTitleMiddleEffect();
			}
			mTitleView.setTitle(titleStr);
		} else {
			// 广告点击进入不用设置标题
			if (CATE_AD.equals(category) || CATE_SPLASH_AD.equals(category)) {
				mTitleView.setTitle("");
			} else {
				mTitleView.setTitle("活动详情");
			}
		}
		// Without a network only the error overlay is shown and nothing is loaded.
		if (!PhoneUtils.isNetworkAvailable(this)) {
			notConnect();
		} else {
			if (CATE_SPLASH_AD.equals(category)) {
				if (isSpalshAd) {
					loadURL(url_Address);
				}
				isSpalshAd = false;
			} else {
				loadURL(url_Address);
			}
		}

	}

	/**
	 * 暂无网络连接.
	 */
	private void notConnect() {
		// Shows a toast and switches the overlay to its error state (type 2), where a tap retries.
		ToastUtil.showMessageText(this, getResources().getString(R.string.no_net));
		not_app.setVisibility(View.VISIBLE);
		not_app.setErrorRes(R.string.loading_text);
		not_app.setEmptyType(2);

	}

	/**
	 * 浏览器引擎设置.
	 */
	private void initWebView() {
		// 设置滚动条在里面
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 隐藏webview缩放按钮
		webView.getSettings().setBuiltInZoomControls(false);
		// 该语句使得页面自适应手机宽度
		webView.getSettings().setUseWideViewPort(true);
		// 支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 启动WebView 水平滚动条可用
		webView.setHorizontalScrollBarEnabled(true);
		// 该语句使得页面自适应手机宽度
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		String user_agent = webView.getSettings().getUserAgentString();
		// Appends a marker to the existing user agent that pages can read.
		webView.getSettings().setUserAgentString(user_agent + "/cyanAppBrowser");
		webView.loadUrl(url_Address);

	}

	private void initWebViewForHTML5() {
		webView.getSettings().setDatabaseEnabled(true);
		// Web databases are kept in a directory private to this app.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the size the page asked for, e.g. 5 MB estimated gives a 10 MB
				// quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}
		});
	}

	/**
	 * 加载URL
	 * 
	 * @param urlAddress
	 */
	private void loadURL(String urlAddress) {
		// A null or empty URL shows a toast and loads nothing.
		if (!TextUtils.isEmpty(urlAddress)) {
			TestUtils.logI("要浏览的地址是：" + urlAddress);
			webView.loadUrl(urlAddress);

		} else {
			ToastUtil.showMessageText(this, "网址异常");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从外部页面返回后重新加载
		if ( isPurchase || isRefresh ) {
            // An http URL carrying np=1 or np=2 is rewritten by RequestBuilder before reloading;
            // the result is stored, so later reloads use the rewritten URL.
            if ( url_Address.contains( "http" ) && (url_Address.contains( "np=1" ) || url_Address.contains( "np=2" ))) {
                url_Address = RequestBuilder.getLoginShowUserInfo( mContext, url_Address );
            }

            loadURL( url_Address );
            // Both flags are cleared so the next resume does not reload again.
            isPurchase = false;
            isRefresh = false;
        }

		// Page tracking for push and analytics; onPause pairs with the push call here.
		XGPushManager.onActivityStarted(this); // 信鸽推送
		EventReporter2.onPageStart(this, MainApplication.currentTabName + "/" + "h5页", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this); // 信鸽推送
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_empty_view:
			refresh();
			break;
		case R.id.gobackIv:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
			break;
		case R.id.forwardIv:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.refreshIv:
			refresh();
			break;
		default:
			break;
		}
	}

	private void refresh() {
		if (!PhoneUtils.isNetworkAvailable(this)) {

			notConnect();

		} else {
			// 有礼界面换文字
			if (CATE_DEFAULT_ACTIVITY.equals(category)) {
				not_app.setLoadingRes(R.string.loading_present);
			}

			not_app.setOnClickListener(this);
			not_app.setEmptyType(1);
			String url;
			// Reloads the page now shown, or the starting URL if the WebView has none yet.
			if (TextUtils.isEmpty(webView.getUrl())) {
				url = url_Address;
			} else {
				url = webView.getUrl();
			}
			webView.loadUrl(url);
		}

	}

	@Override
	public void onBackPressed() {
		// From a splash ad, back opens the main screen and closes this one; from a push it goes to
		// PhoneUtils.goBackOperate; otherwise the normal back applies.
		if (CATE_SPLASH_AD.equals(category)) {
			startMainActivity();
		} else if (CATE_PUSH.equals(category)) {
			PhoneUtils.goBackOperate(this);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 开屏广告跳入主界面
	 */
	private void startMainActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivityNew.class);
		startActivity(intent);
		this.finish();
	}

	/** 分享功能 */
	private void share() {
		// Shares titleStr with the starting URL, not the page the user has navigated to.
		PageCtrl.start2WeiboMoreSharePage(this, WeiboShareActivity.NEWS_FLAG, titleStr, "", "", url_Address, false);

	}
}
