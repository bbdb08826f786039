/*
 * Shows a web page whose address comes from the fragment arguments, with back, forward and refresh
 * buttons and an empty view that covers the page while it loads or when there is no network.
 * onCreate reads the category, address and title; onCreateView builds the view once, configures
 * the WebView, installs the page client and the JavaScript bridge, and starts the load. Each page
 * start arms a timer whose task posts to mHandler, which shows the no-connection state if the page
 * is still below full progress. The page's script calls back through the bridge to follow or
 * unfollow an anchor and to read the channel and, only when ActivityCenterActivity.isBaseDomainUrl
 * accepts the current page, the login tokens.
 */
package com.telnovel.game.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telnovel.game.ActivityCenterActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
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
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;
import com.tendcloud.tenddata.TCAgent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewFragment extends AbsPageListFragment implements
		View.OnClickListener {

	/**
	 * Set when a strategy-scheme link is opened: isPurchase for the path /purchase, isRefresh for
	 * any other path; onResume reads them and never clears them.
	 */
	protected boolean isPurchase = false;
	protected boolean isRefresh = false;

	private WebView webView;
	private ImageView gobackIv;
	private ImageView forwardIv;
	private ImageView refreshIv;
	private NormalEmptyView not_app;
	private Context mContext;

	/**
	 * Used only for CATE_DEFAULT_ACTIVITY, where onCreate appends query parameters to it.
	 */
	private String defaultURL = "http://activity.example/tg/huodong/hd13001.html";
	public static final String CATE_SPLASH_AD = "CATE_SPLASH_AD";
	public static final String CATE_PUSH = "CATE_PUSH";
	public static final String CATE_AD = "CATE_AD";
	public static final String CATE_DEFAULT_ACTIVITY = "CATE_DEFAULT_ACTIVITY";
	public static final String CATE_APPOINT_ACTIVITY = "CATE_APPOINT_ACTIVITY";
	public static final String CATE_COMMON_PAGE = "CATE_COMMON_PAGE";
	public static final String TAG = "WebViewFragment";
	public static final String URL_ADDRESS = "URL_ADDRESS";

	/**
	 * activity category、ad category
	 */
	public static final String CATEGORY = "CATEGORY";
	private String url_Address;
	/**
	 * A splash-ad page is loaded by handleAddresss only on its first call, because the flag is
	 * cleared after it.
	 */
	private boolean isSpalshAd = true;
	private String category = "";
	private String title = "";
	private View view;

	private static final int TIMEOUTFLAG = 0x01;
	private static final int RUNINGFLAG = 0x02;
	public static final String TITLE = "title";
	/**
	 * Milliseconds a page may take before the handler checks its progress: 10000 gives ten
	 * seconds.
	 */
	private long timeout = 10000;

	/**
	 * These three are filled by jsSubscrrbe from the page's link and read again in its success
	 * listener, so a later call overwrites them.
	 */
	boolean isSubscribe = false;
	String anchorid = null;
	String callback = null;

	private Timer timer;
	/** The page that last started loading: only a page of the app's domain gets the login tokens. */
	private volatile String pageUrl;
	/**
	 * RUNINGFLAG comes from the page timer and turns into TIMEOUTFLAG only while a timer exists
	 * and the page is unfinished; TIMEOUTFLAG shows the no-connection state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == TIMEOUTFLAG) {
				notConnect();
			} else if (msg.what == RUNINGFLAG) {
				// Example: at 70% progress after ten seconds a timeout is sent and notConnect
				// runs; at 100% nothing happens.
				if (timer != null && webView.getProgress() < 100) {
					// Dropping any queued timeout first leaves at most one pending, so the
					// no-network toast is not doubled.
					mHandler.removeMessages(TIMEOUTFLAG);
					Message message = mHandler.obtainMessage(TIMEOUTFLAG);
					mHandler.sendMessage(message);
					timer.cancel();
					timer.purge();
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		Bundle bundle = getArguments();
		if (bundle != null) {
			category = bundle.getString(CATEGORY);
			url_Address = bundle.getString(URL_ADDRESS);
			title = bundle.getString(TITLE);
			if (CATE_DEFAULT_ACTIVITY.equals(category)) {

				// The address carries the app token from MainApplication.IMEI and a random integer
				// t, so each fragment instance requests a different address.
				url_Address = defaultURL + "?forActivity=forActivity&apptoken="
						+ MainApplication.IMEI + "&t=" + new Random().nextInt();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept in a field; a later call returns the same view after
		// detaching it from its old parent, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.webview_new_fragment, null);
			webView = (WebView) view.findViewById(R.id.webView);
			not_app = (NormalEmptyView) view
					.findViewById(R.id.mobile_empty_view);
			forwardIv = (ImageView) view.findViewById(R.id.forwardIv);
			gobackIv = (ImageView) view.findViewById(R.id.gobackIv);
			refreshIv = (ImageView) view.findViewById(R.id.refreshIv);

			gobackIv.setOnClickListener(this);
			forwardIv.setOnClickListener(this);
			refreshIv.setOnClickListener(this);

			if (CATE_DEFAULT_ACTIVITY.equals(category)) {
				not_app.setLoadingRes(R.string.loading_present);
			}
			// The empty view doubles as a retry button: a click on it goes to refresh through
			// onClick.
			not_app.setOnClickListener(WebViewFragment.this);
			not_app.setEmptyType(1);

			initWebView();
			initData();
		}
		ViewGroup v = (ViewGroup) view.getParent();
		if (v != null) {
			v.removeView(view);
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setHorizontalScrollBarEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置背景颜色透明
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Pages see the system user agent with /cyanAppBrowser appended.
		String user_agent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(
				user_agent + "/cyanAppBrowser");
		webView.loadUrl(url_Address);
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	void initData() {
		initWebViewForHTML5();
		// Exposes this fragment to page script under the name webGetAndroidData; only the methods
		// marked @JavascriptInterface are reachable.
		webView.addJavascriptInterface(this, "webGetAndroidData");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				gobackIv.setEnabled(webView.canGoBack());
				forwardIv.setEnabled(webView.canGoForward());
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recorded before the page's script runs, so the token getters judge the page that
				// is now loading.
				pageUrl = url;
				gobackIv.setEnabled(webView.canGoBack());
				forwardIv.setEnabled(webView.canGoForward());
				// The cover stays up until onPageFinished hides it or a timeout turns it into the
				// error state.
				not_app.setVisibility(View.VISIBLE);
				webView.setBackgroundColor(getResources().getColor(
						R.color.app_bg));
				if (timer != null) {
					timer.cancel(); // one timeout at a time: the one that onDestroy cancels
				}
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					public void run() {
						mHandler.removeMessages(RUNINGFLAG);
						mHandler.sendEmptyMessage(RUNINGFLAG);
					}
				};
				timer.schedule(tt, timeout);
			};

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d(TAG, " onPageFinished url  = " + url);
				// If the network is gone when the page finishes, the cover stays visible.
				if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
					not_app.setVisibility(View.GONE);
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// doloadurl stays true on every path, as jsSubscrrbe returns true in all its
				// branches, so the WebView never loads a link by itself; the last branch loads it
				// by view.loadUrl.
				boolean doloadurl = true;
				String scheme = mContext.getResources().getString(
						R.string.strategy_scheme);
				L.d(TAG, " shouldOverrideUrlLoading url  = " + url);

				// Strategy-scheme links open an activity through ACTION_VIEW and carry the current
				// url_Address as the "url" extra.
				if (url.contains(scheme)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.putExtra("url", url_Address);
					startActivity(intent);
					if (uri.getPath().equals("/purchase")) {
						isPurchase = true;
					} else {
						isRefresh = true;
					}
				} else if (url.contains(".apk")) {
					// Links to an .apk file are handed to PageCtrl for download instead of being
					// shown.
					PageCtrl.startDownloadAPK(mContext, url, "html页");
				} else if (url.contains("app17173.activity.subscribeAnchor")) {
					// 添加webView js接口，判断某个主播是否被关注，加关注（主播状态） 替换当前页面按钮。
					doloadurl = jsSubscrrbe(url);
				} else {
					if (PhoneUtils.isNetworkAvailable(mContext)) {
						// An analytics page-start event is logged before each ordinary link is
						// loaded.
						TCAgent.onPageStart(null, "活动二级页"); // 统计活动详细页
						view.loadUrl(url);
					} else {
						notConnect();
					}
				}
				return doloadurl;
			}
		});
		handleAddresss();
	}

	/******
	 * 配置额外启用HTML5需求
	 */
	@SuppressWarnings("deprecation")
	private void initWebViewForHTML5() {
		// 启用数据库存储
		webView.getSettings().setDatabaseEnabled(true);
		// 应用可以有数据库
		String dir = mContext.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);
		// 设置可以使用localStorage
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {

				// Grants twice the size the page estimated, e.g. 5 MB estimated gives a 10 MB
				// quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}
		});
	}

	private void handleAddresss() {
		// Without a network the error state is shown and nothing is loaded.
		if (!PhoneUtils.isNetworkAvailable(mContext)) {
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

	private void loadURL(String urlAddress) {

		// A null or empty address shows a toast instead of loading.
		if (!TextUtils.isEmpty(urlAddress)) {
			TestUtils.logI("要浏览的地址是：" + urlAddress);
			webView.loadUrl(urlAddress);
		} else {
			ToastUtil.showMessageText(mContext, "网址异常");
		}
	}

	@Override
	public ScrollableHeader.HeaderObject getHeaderObject() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if ((isPurchase || isRefresh)
				&& (url_Address.contains("http")
						&& (url_Address.contains("np=1") || url_Address
								.contains("np=2")))) {
			url_Address = RequestBuilder.getLoginShowUserInfo(mContext,
					url_Address);
		}
		EventReporter2.onPageStart(mContext, "h5页", null);
	}

	@Override
	public void onPageResume() {
	}

	@Override
	public void onDestroy() {
		// the load timeout must not fire on a fragment that is gone
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void notConnect() {
		// Shows a toast and switches the empty view to its error text so that a click retries.
		ToastUtil.showMessageText(mContext, getResources().getString(
				R.string.no_net));
		not_app.setVisibility(View.VISIBLE);
		not_app.setErrorRes(R.string.loading_text);
		not_app.setEmptyType(2);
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

	/**
	 * Reloads the WebView's current address, or url_Address when the WebView has none yet.
	 */
	private void refresh() {
		if (!PhoneUtils.isNetworkAvailable(mContext)) {
			notConnect();
		} else {
			if (CATE_DEFAULT_ACTIVITY.equals(category)) {
				not_app.setLoadingRes(R.string.loading_present);
			}
			not_app.setOnClickListener(WebViewFragment.this);
			not_app.setEmptyType(1);
			String url = "";
			if (TextUtils.isEmpty(webView.getUrl())) {
				url = url_Address;
			} else {
				url = webView.getUrl();
			}
			webView.loadUrl(url);
		}
	}

	/**
	 * 供js调用：解析url中的 subscribe、callback、anchorid 参数，对主播加关注或取消关注，
	 * 成功后回调js函数。
	 * 
	 * @param url
	 *            带订阅参数的地址
	 */
	@JavascriptInterface
	public boolean jsSubscrrbe(final String url) {
		L.d(TAG, " jsSubscrrbe url  = " + url);
		// a call from the page's script comes on the bridge thread: the login dialog and the page need the UI thread
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Re-posts the same call with the same url to the main thread and returns true at
			// once; the repeated call then passes this check.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					jsSubscrrbe(url);
				}
			});
			return true;
		}

		// When nobody is logged in, only the login dialog is shown and the link is not acted on.
		if (!PPUtil.isLogined()) {
			PPUtil.showLoginDialog(mContext);
		} else {
			String parameter = null;
			// Example: "…subscribeAnchor?subscribe=yes&callback=onSub&anchorid=42" gives
			// isSubscribe false, callback "onSub" and anchorid "42"; a link without a query
			// returns at once.
			String[] arrurl = url.split("\\?");
			if (arrurl.length > 1) {
				parameter = arrurl[1];
			} else {
				return true;
			}
			String[] arrParameter = parameter.split("&");
			// isSubscribe stays true unless a parameter contains subscribe=yes; each value is the
			// text between its first and second "=".
			isSubscribe = true;
			for (int j = 0; j < arrParameter.length; j++) {
				String curParameter = arrParameter[j];
				if (curParameter.contains("subscribe=yes")) {
					isSubscribe = false;
				} else if (curParameter.contains("callback=")) {
					String[] childParameter = curParameter.split("=");
					if (childParameter.length > 1) {
						callback = childParameter[1];
					}
				} else if (curParameter.contains("anchorid=")) {
					String[] childParameter = curParameter.split("=");
					if (childParameter.length > 1) {
						anchorid = childParameter[1];
					}
				}
			}
			// On success the page's callback is run with the anchor id and the message is toasted;
			// on failure only the message is toasted.
			ShowPublicTools.subscribeMaster(isSubscribe, mContext, anchorid,
					new ShowPublicTools.SubscribeMasterListener() {

						@Override
						public void onSubscribeMasterSuccess(String successMsg) {
							changeSubscribeState(callback, anchorid);
							UIHelper.toast(mContext, successMsg);
						}

						@Override
						public void onSubscribeMasterFail(String failMsg) {
							UIHelper.toast(mContext, failMsg);
						}
					});
		}
		return true;
	}

	@JavascriptInterface
	public void changeSubscribeState(final String jsMethod, final String id) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					changeSubscribeState(jsMethod, id);
				}
			});
			return;
		}
		// Example: jsMethod "onSub" and id "42" run "javascript:onSub(42)"; the id goes into the
		// call unquoted.
		webView.loadUrl("javascript:" + jsMethod + "(" + id + ")");

	}

	@JavascriptInterface
	public String getPassportToken() {
		PPUserBean ppuser = PPUtil.getLoginedUser();
		// Tokens go only to a logged-in user's page that isBaseDomainUrl accepts; otherwise an
		// empty string is returned.
		if (ppuser != null && ActivityCenterActivity.isBaseDomainUrl(pageUrl)) {

			// The result has the form ppinf=…&ppmdig=…&pprdig=…, taken from the logged-in user.
			return "ppinf=" + ppuser.getPpinf() + "&ppmdig="
					+ ppuser.getPpmdig() + "&pprdig=" + ppuser.getPprdig();
		}
		return "";
	}

	@JavascriptInterface
	public String getAppToken() {
		// The app token follows the same domain rule as the passport token.
		return ActivityCenterActivity.isBaseDomainUrl(pageUrl) ? MainApplication.IMEI : "";
	}

	@JavascriptInterface
	public String getChannal() {

		// Unlike the tokens, the channel ID is returned to any page.
		return PhoneUtils.get_Channel_ID(mContext);
	}

}
