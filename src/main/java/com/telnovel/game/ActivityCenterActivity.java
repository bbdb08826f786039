/*
 * Shows the web page whose address arrives in the launching intent inside a WebView, with a title
 * bar, back/forward/refresh buttons and an overlay that shows loading or error states.
 * WebViewClient callbacks post messages to a Handler, which hides the overlay or switches it to an
 * error state. The page's script can call the "shareurl" bridge to supply a share title, link,
 * picture and a flag for the share button. Links using the app's login scheme start a native
 * login. After that login, the stored user's tokens are written as cookies for the configured base
 * domain and the redirect target is loaded. Trading-category pages reload their start URL in
 * onResume whenever the stored login state changes.
 */
package com.telnovel.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.MainConfig;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class ActivityCenterActivity extends ScrollBaseActivity implements View.OnClickListener{
	public static final String URL = "URL";//参数名 链接
	public static final String TITLE = "title";//参数 标题
	/**
	 * This is a value, not a key: it is compared with the CATEGORY extra to turn on trading-page
	 * behaviour, which is a device user agent plus a reload when login changes.
	 */
	public static final String CATE_TRADING_PAGE = "CATE_TRADING_PAGE";//参数值 是否为交易活动
	public static final String CATEGORY = "CATEGORY";//参数名 主页分类
	public static final String NEED_TITLE = "need_title";//参数名 是否有标题
	private ActivityCenterActivity context;
	private static final int LOAD_ERROR = 0x21;
	private static final int LOAD_GONE = 0x22;
	private GlobalTitleView mTitleView; //title视图
	private WebView webview; //webview
	private String url; //页面 链接
	private String category;
	private NormalEmptyView empty; //返回为空页面
	public static final String TAG = "mwebview";
	/**
	 * The Handler binds to the thread that constructs the activity, so the overlay changes it
	 * makes run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_ERROR:
				loadError();
				break;
			case LOAD_GONE:
				// This case runs 500 ms after a page finishes, so loadSuccess reads whatever share
				// flag the page script has sent by then.
				empty.setVisibility(View.GONE);
				loadSuccess();
				break;
			default:
				break;
			}
		};
	};
	private Button btn_strategy_menu2;
	private ImageView forwardIv;
	private ImageView gobackIv;
	private ImageView refreshIv;
	private String newShareUrl ="";
	private String newshareTitle ="";
	private String newSharepic ="";
	/**
	 * Empty by default, so the share button stays hidden until the script sends "1".
	 */
	private String newIsShare="";//是否显示右上角分享
	private boolean needTitle = true;
	/**
	 * Holds the login state seen at the last resume. Because it starts false, the first resume
	 * after creation with a logged-in user loads the start URL a second time.
	 */
	private boolean loginState = false; //是否登录了
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_webview);
		context = this;
		url = getIntent().getStringExtra(URL);
		category = getIntent().getStringExtra(CATEGORY);
		needTitle = getIntent().getBooleanExtra(NEED_TITLE, true);
		initComponent();
		initView();
	}

	private void initComponent() {
			
		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
		mTitleView.setRightDiyBtnVisible(false);//隐藏右侧按钮
		mTitleView.setRightDiyBtnTextColor(getResources().getColor(
				R.color.white));
		
		mTitleView.setMoreBtnVisible(true);
		String titleStr = getIntent().getStringExtra(TITLE);
		if(!TextUtils.isEmpty(titleStr)){
			// Titles of 10 or more characters, for example a 12-character one, switch the title
			// bar to its longer-title layout.
			if(titleStr.length() >= 10 ){
			mTitleView.setLongerTitleMiddleEffect();
			}
			mTitleView.setTitle(titleStr);
		}
		
		mTitleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
		// The first right button stays hidden. The second one is the share button, and loadSuccess
		// decides whether it shows.
		mTitleView.getRightDiyBtn().setVisibility(View.GONE);
		mTitleView.setRightDiyBtnIcon2(R.drawable.icon_gameshare_u);
		btn_strategy_menu2 = mTitleView.getRightDiyBtn2();
		btn_strategy_menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		// Without a title, the back control is restyled and starts MyActivity; this screen is not
		// finished.
		if(!needTitle){
			mTitleView.setBackImage(R.drawable.selector_btn_center);//设置默认返回按钮样式
			mTitleView.setBackOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ActivityCenterActivity.this, MyActivity.class));
				}
			});
		}
		empty = (NormalEmptyView) findViewById(R.id.empty);
		empty.setVisibility(View.VISIBLE);
		// The overlay starts in the loading state, type 1, until the first page finishes.
		empty.setEmptyType(1);//加载中
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		if(CATE_TRADING_PAGE.equals(category)){
			if(CheckNetWorkStatus.isNetworkAvailable(context)){
			PPUserBean userBean = DBUtil3X.getLoginedUser();
				// A reload happens only when the stored user differs from loginState. For example,
				// if the user was logged out at the last resume and logged in elsewhere since, the
				// start URL is loaded again.
				if(userBean!=null&&!loginState){
					//已经登陆了
					Log.i(TAG, "onResume 登录了"+url);
					loginState = true;
					webview.loadUrl(url);
				}else if(userBean==null&&loginState){
					//未登录
					Log.i(TAG, "onResume 未登录"+url);
					loginState = false;
					webview.loadUrl(url);
				}
			}else{
				ToastUtil.showMessageText(context, getString(R.string.no_net));
			}
		}
		EventReporter2.onPageStart(this, "活动中心页", null);
	}

	private void initView() {
		webview = (WebView) findViewById(R.id.webview);
		forwardIv = (ImageView) findViewById(R.id.forwardIv);
		gobackIv = (ImageView) findViewById(R.id.gobackIv);
		refreshIv = (ImageView) findViewById(R.id.refreshIv);
		gobackIv.setOnClickListener(this);
		forwardIv.setOnClickListener(this);
		refreshIv.setOnClickListener(this);
		initWebView();
	}

	private void initWebView() {
		webview.setVerticalScrollBarEnabled(true);
		webview.getSettings().setAllowFileAccess(true); 
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAppCacheEnabled(true); 
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webview.setHorizontalScrollBarEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Two bridges are exposed: this activity as "webGetAndroidData" and a JsToJava instance as
		// "shareurl" further down.
		webview.addJavascriptInterface(this, "webGetAndroidData");
		
		if(CATE_TRADING_PAGE.equals(category)){
			//交易页头部标示
			//获取设备UA标识  在头部添加新的标示
			String ua = PhoneUtils.getDeviceUA(context);
			webview.getSettings().setUserAgentString(ua);
		}
		Log.i(TAG, "user_agent"+webview.getSettings().getUserAgentString());
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {

			// Every URL ends in return true, so the WebView never navigates by itself. Ordinary
			// links are loaded again through view.loadUrl, after a cookie sync when a user is
			// logged in.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading:"+url);
				if(url.startsWith("tel:")){
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse(url);
					intent.setData(data);
					startActivity(intent);
				}else if(url.contains(".apk")){//增加下载apk 的方法
					PageCtrl.startDownloadAPK(mContext, url, "html页");
				}else if(url.startsWith("app.17173://passport/login")){//本地登录
					if(CheckNetWorkStatus.isNetworkAvailable(context)){
						PPUserBean userBean = DBUtil3X.getLoginedUser();
						if(userBean!=null){
							//已经登陆了
							Log.i(TAG, "已经登录了");
							String[] str = url.split("rediretUrl=");//分割出链接
							if(str.length > 1){
								String rediretUrl = str[1];
								syncCookie(context,rediretUrl);
								view.loadUrl(rediretUrl);
							}
						}else{
							// With no stored user, a native login starts. Success loads the
							// redirect and sets loginState so the next resume does not reload
							// again. Failure and cancel leave the page as it is.
							PPUtil.passportAuth(context, new PPUtil.LoginCallback() {
								@Override
								public void onLoginSuccess(PPUserBean ppUserBean) {
									Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
									String[] str = url.split("rediretUrl=");
									if(str.length > 1){
										String rediretUrl = str[1];
										syncCookie(context,rediretUrl);
										view.loadUrl(rediretUrl);
									}
									loginState = true;
								}

								@Override
								public void onLoginFail(String msg) {

								}

								@Override
								public void onCancel() {
								}
							});
						}
					}else{
						ToastUtil.showMessageText(context, getString(R.string.no_net));
					}
					Log.i(TAG, "调用本地登录:"+url);
				}
				else{
					PPUserBean userBean = DBUtil3X.getLoginedUser();
					if(userBean!=null){
						syncCookie(context,url);
					}
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "onPageStarted:"+url);
				// The loading overlay returns at every page start, including links followed inside
				// the page.
				empty.setVisibility(View.VISIBLE);
				empty.setEmptyType(1);//加载中
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i(TAG, "onPageFinished:"+url);
				// Asks the page to run getAppShareUrl. The lines after it reset the share data to
				// this URL with a blank title and picture, which serves pages whose script
				// supplies nothing.
				webview.loadUrl("javascript:getAppShareUrl()");
				newShareUrl = url;
				newshareTitle = "";
				newSharepic = "";
				if(CheckNetWorkStatus.isNetworkAvailable(context)){
					handler.sendEmptyMessageDelayed(LOAD_GONE, 500);
				}else{
					// If the network is gone when loading finishes, the error overlay is shown
					// even though the page completed.
					handler.sendEmptyMessage(LOAD_ERROR);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Log.i(TAG, "onReceivedError:"+ActivityCenterActivity.this.url);
				handler.sendEmptyMessage(LOAD_ERROR);
			}
		});
		webview.addJavascriptInterface(new JsToJava(), "shareurl");
	}
	
	//加载成功
	private void loadSuccess() {
		// Only the exact string "1" shows the share button; "" or any other value hides it.
		if(newIsShare.equals("1")){
			btn_strategy_menu2.setVisibility(View.VISIBLE);
		}else{
			btn_strategy_menu2.setVisibility(View.GONE);
		}
		
	}
   //加载错误
	private void loadError() {
		ToastUtil.showMessageText(ActivityCenterActivity.this, getResources().getString(R.string.no_net));
		empty.setVisibility(View.VISIBLE);
		empty.setErrorRes(R.string.loading_text);
		empty.setEmptyType(2);//加载失败
		// Tapping the error overlay reloads the current page; each error installs a new listener.
		empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
				
			}
		});
		
	}
	
	private void syncCookie(Context context, String url) {
		// Cookies are written only for hosts within the base domain; other URLs return here
		// untouched.
		if (!isBaseDomainUrl(url)) {
			return;
		}
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// This clears every cookie in the WebView, not only the login ones, before the three
			// are written.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			
			// Callers reach this only after finding a logged-in user, whose stored tokens fill the
			// cookies below.
			PPUserBean userBean = DBUtil3X.getLoginedUser();
			String domain = MainConfig.BaseDomain;
			cookieManager.setCookie(url, "ppinf17173=" + userBean.getPpinf()+ "; domain = " + domain + "; path=/");
			cookieManager.setCookie(url, "ppmdig17173=" + userBean.getPpmdig() + "; domain = " + domain + "; path=/");
			cookieManager.setCookie(url, "pprdig17173=" + userBean.getPprdig() + "; domain = " + domain + "; path=/");

			
			
			// Flushes the cookie store; the read-back after it only decides which log line is
			// written.
			CookieSyncManager.getInstance().sync();
			
			String newCookie = cookieManager.getCookie(url);
			if (newCookie != null) {
				Log.e(TAG, "newCookie is set");
			} else {
				Log.e(TAG, "newCookie is null");
			}
		} catch (Exception e) {
			Log.e(TAG, "Nat: webView.syncCookie failed" + e.toString());
		}
	}

	/**
	 * Matching ignores case and one leading dot on the domain. With domain ".example.com", the
	 * hosts "example.com" and "m.example.com" match, but "badexample.com" does not, because a dot
	 * must come before the suffix. An empty URL, host or domain gives false.
	 */
	public static boolean isBaseDomainUrl(String url) {
		String domain = MainConfig.BaseDomain;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		domain = domain.trim().toLowerCase(Locale.US);
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		return !domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain));
	}
	
	private void share() {
		//默认标题
        String defaultTitle = getString(R.string.app_share_name)+"热门活动";
        // Falls back to the app's share name plus "热门活动", no picture and the start URL wherever
        // the page script left a field empty.
        PageCtrl.start2WeiboMoreSharePage(this, WeiboShareActivity.NEWS_FLAG, TextUtils.isEmpty(newshareTitle)?defaultTitle:newshareTitle, 
        		"", TextUtils.isEmpty(newSharepic)?"":newSharepic, TextUtils.isEmpty(newShareUrl)?url:newShareUrl, false);

	}


	/**
	 * Its get method is called from page script, and the fields it writes are read later by share
	 * and loadSuccess.
	 */
	private class JsToJava {

		public JsToJava() {
			System.out.println("JsToJavaJsToJava");
		}
		@JavascriptInterface
		public void get(String jsonStr) {
		// Null or empty input is ignored, and malformed JSON leaves the fields unchanged.
		// optString turns each missing key into "", so a reply without "url" makes share fall back
		// to the start URL.
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				String title = obj.optString("title");
				newshareTitle = title;
				String url = obj.optString("url");
				newShareUrl = url;
				String pic = obj.optString("pic");
				newSharepic = pic;
				String isShare=obj.optString("isShare");//是否显示右上角分享
				newIsShare=isShare;
				System.out.println("url"+url);
				System.out.println("pic is "+pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	  }
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first and closes the screen only when there is
		// none left.
		if(webview.canGoBack()){
			  webview.goBack();
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gobackIv:
			onBackPressed();
			break;
		case R.id.forwardIv:
            if(webview.canGoForward()){
            	webview.goForward();
            }
			break;
		case R.id.refreshIv:
			refresh();
			break;
		default:
			break;
		}
	}
	private void refresh(){
		if(CheckNetWorkStatus.isNetworkAvailable(context)){
			String refreshUrl;
			// Reloads the page currently shown, or the start URL if nothing has loaded yet.
			// Without a network it only shows a toast.
			if(TextUtils.isEmpty(webview.getUrl())){
				refreshUrl = url;
			}else{
				refreshUrl = webview.getUrl();
			}
			webview.loadUrl(refreshUrl);
		}else{
			ToastUtil.showMessageText(context, getString(R.string.no_net));
		}
	}
}
