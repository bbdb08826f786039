/*
 * Runs an in-app payment page in a WebView for the order passed in the fragment's arguments.
 * initData first checks the account state, and only a logged-in user leads to load(). load()
 * fetches an antiPhishingKey on a background thread and posts it to handler, which calls
 * loadingUrl() to build a signed query and open the pay-create page. The WebViewClient watches
 * each navigation: it relabels the title buttons by URL, and once a URL carries tradeStatus it
 * reports the result to the order callback and finishes the activity. The right button's label
 * doubles as page state, read by its click listener and by goBack().
 */
package com.zenlanor.platformsdk.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenlanor.platformsdk.PassportActivity;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportUILib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.bean.OrderParams;
import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.callback.AccountStateCallback;
import com.zenlanor.platformsdk.net.NetUrl;
import com.zenlanor.platformsdk.utils.EncryptUtil;
import com.zenlanor.platformsdk.utils.HttpsManager;
import com.zenlanor.platformsdk.utils.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressLint("JavascriptInterface")
public class PayFragment extends BaseFragment implements OnClickListener {

	public static final String TAG = "pay";
	private WebView webView;
	//返回
	private final String PAY_SUCCESS = "success";
	private final String PAY_FAILED = "failure";
	private final String PAY_TIMEOUT = "timeout";
	private OrderParams orderParams;
	private User userBean;
	private String antiPhishingKey;
	/**
	 * Message codes posted by the load() thread; obj holds the response text for SUCCESS or the
	 * exception message for FAILED.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private LinearLayout errorView;
	/**
	 * Messages are handled on the looper of the thread that creates the fragment, so the UI calls
	 * below run there; SUCCESS is dropped once canceled is set, while FAILED is not gated by it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				if (!canceled) {
					antiPhishingKey = (String) msg.obj;
					// An empty or null response is treated as a server error: the dialog closes
					// and no payment page loads.
					if (TextUtils.isEmpty(antiPhishingKey)) {
						closeProgressDialog();
						showFailedNotice("服务器异常，请稍后重试");
					} else {
						// loadingUrl reads orderParams and userBean, which onLoggedIn set before
						// load() started the request.
						loadingUrl();
					}
				} else {
					return;
				}
				break;
			case FAILED:
				String failedMsg = (String) msg.obj;
				closeProgressDialog();
				showFailedNotice(failedMsg);
				// The error view's click handler calls refresh(), which is the retry path after a
				// failed key fetch.
				showErrorView(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void initView() {
		setCYouContentView(R.layout.passport_fragment_pay);
		webView = (WebView) contentLayout
				.findViewById(R.id.passport_pay_webview);
		errorView = (LinearLayout) contentLayout.findViewById(R.id.error_view);
		errorView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//刷新
				refresh();
			}
		});

	}
	
	/**
	 * INVISIBLE rather than GONE, so both views keep their layout space while swapped.
	 */
	private void showErrorView(boolean visiable) {
		if (visiable) {
			errorView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
		} else {
			errorView.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {
		showProgressDialog();
		// Of the three results only onLoggedIn continues the flow; the other two report
		// unautherized to the order callback and close the activity.
		PassportLib.checkAccountState(new AccountStateCallback() {

			@Override
			public void onOtherAppLogedIn(User accountInfo) {
				if (!canceled) {
					closeProgressDialog();
					if (PassportUILib.getOrderCallBack() != null) {
						PassportUILib.getOrderCallBack().unautherized();
					}
					((PassportActivity) getActivity()).commonFinish();

				}
			}

			@Override
			public void onNeedLogin(String errorMsg) {
				if (!canceled) {
					closeProgressDialog();
					if (PassportUILib.getOrderCallBack() != null) {
						PassportUILib.getOrderCallBack().unautherized();
					}
					((PassportActivity) getActivity()).commonFinish();

				}
			}

			@Override
			public void onLoggedIn(User user) {
				if (!canceled) {
					Bundle bundle = getArguments();
					// Expects an OrderParams stored under "params" in the arguments.
					orderParams = (OrderParams) bundle.getSerializable("params");
					userBean = user;
					load();
				}

			}
		});

		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load instead of proceeding, which normally ends in
				// onReceivedError and the error view.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean hasOverride = false;
				LOG.i("url==" + url);

				//做交付成功的处理
				if (url.contains("asyn_payment_result")) {
					// The label set here is the state later read by the right button's listener
					// and by goBack(): result and payment-provider pages hide back and offer
					// finish or close, every other page offers refresh.
					titleLeftButton.setVisibility(View.INVISIBLE);
					titleRightButton.setText("完成");
				} else if (url.contains("alipay.com")) {
					titleLeftButton.setVisibility(View.INVISIBLE);
					titleRightButton.setText("关闭");
				} else {
					titleLeftButton.setVisibility(View.VISIBLE);
					titleRightButton.setText("刷新");
				}

				// A URL with tradeStatus ends the flow. For example
				// ".../r?a=1&tradeStatus=success" gives "success", fires onSuccess, and returning
				// true keeps the WebView from loading it.
				if (url.contains("tradeStatus")) {
					try {
						String status = catchStatus(url);
						if (status.equals(PAY_SUCCESS)) {
							if (PassportUILib.getOrderCallBack() != null) {
								PassportUILib.getOrderCallBack().onSuccess();
							}
						} else if(status.equals(PAY_FAILED)){
							if (PassportUILib.getOrderCallBack() != null) {
								PassportUILib.getOrderCallBack().onFailed();
							}
						} else if(status.equals(PAY_TIMEOUT)){
							if (PassportUILib.getOrderCallBack() != null) {
								PassportUILib.getOrderCallBack().onTimeOut();
							}
						}
					
						closeProgressDialog();
						if (((PassportActivity)getActivity())!=null) {
							((PassportActivity)getActivity()).commonFinish();
						}
					
						hasOverride = true;
						return hasOverride;
					} catch (Exception e) {
						e.printStackTrace();
						closeProgressDialog();
						if (((PassportActivity)getActivity())!=null) {
							((PassportActivity)getActivity()).commonFinish();
						}
						
						hasOverride = true;
						return hasOverride;
					}

				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog stays over the async result page, which onPageStarted opened with
				// showProgressDialog(false).
				if (!url.contains("asyn_payment_result")) {
					closeProgressDialog();
				}
				if (url.contains("alipay")) {
					// Removes the element with id loading from pages whose URL contains "alipay";
					// this relies on JavaScript being enabled below.
					view.loadUrl("javascript:document.getElementById('loading').remove();");
				}
				// Hidden on the pay-create page, so refreshing there goes only through the error
				// view and refresh().
				if (url.contains(NetUrl.PAY_CREATE_URL)) {
					titleRightButton.setVisibility(View.INVISIBLE);
				} else {
					titleRightButton.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.contains("asyn_payment_result")) {
					showProgressDialog(false);
				} else {
					showProgressDialog();
				}

				// Only the part before '?' is logged, keeping query values out of the log.
				LOG.i("start url = " + url.split("\\?")[0]);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				closeProgressDialog();
				LOG.e("errorCode = " + errorCode + ",Des = " + description
						+ ",failingUrl = " + failingUrl.split("\\?")[0]);
				// Blanks the page body so the failed content does not show if the WebView becomes
				// visible again.
				view.loadUrl("javascript:document.body.innerHTML=\"\"");
				showErrorView(true);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		
		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
		webView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		webView.requestFocus();
	}

	private void load() {
		showProgressDialog();
		// The HTTPS request runs off the handler's thread; each call starts a new thread and
		// reports back only through handler.
		new Thread() {
			public void run() {
				try {
					HttpsManager httpsManager = new HttpsManager();
					String respond = httpsManager.getHttps(NetUrl.PAY_TIME_URL);
					LOG.i("code = " + respond);

					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = respond;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = FAILED;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void refresh() {
		// With no URL loaded yet nothing happens and the error view stays shown.
		if (webView.getUrl() != null) {
			// On the pay-create page the whole chain reruns from the account check, so a new
			// antiPhishingKey is fetched and signed; other pages are simply reloaded.
			if (webView.getUrl().contains(NetUrl.PAY_CREATE_URL)) {
				initData();
			} else {
				webView.reload();
			}
			showErrorView(false);
		}
	}

	@Override
	protected void initTitleView() {
		titleLeftButton.setText("返回");
		titleLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When goBack() does not handle the press, the activity is finished directly with
				// finish(), not commonFinish().
				if (!goBack()) {
					getActivity().finish();
				}

			}
		});
		titleCenterText.setText("17173支付平台");
		titleRightButton.setText("刷新");
		titleRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = titleRightButton.getText().toString();
				if (text.equals("刷新")) {
					webView.reload();
				} else if (text.equals("完成") || text.equals("关闭")) {
					if (((PassportActivity)getActivity())!=null) {
						((PassportActivity)getActivity()).commonFinish();
					}
				}
			}
		});
		// Stays hidden until onPageFinished shows it for a page other than pay-create.
		titleRightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Required fields are always put; optional strings only when non-empty, and a dicId of 0
	 * counts as absent.
	 */
	private void loadingUrl() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("bpId", PassportLib.mBpId);
		map.put("bpOrderId", orderParams.getBpOrderId());
		map.put("goodsName", orderParams.getGoodsName());
		map.put("totalPriceStr", orderParams.getTotalPriceStr());
		map.put("content", orderParams.getContent());
		map.put("unid", userBean.getUid());
		map.put("antiPhishingKey", antiPhishingKey);

		String remark = orderParams.getRemark();
		if (!TextUtils.isEmpty(remark)) {
			map.put("remark", remark);
		}

		String bpParams = orderParams.getBpParams();
		if (!TextUtils.isEmpty(bpParams)) {
			map.put("bpParams", bpParams);
		}

		String notifyUrl = orderParams.getNotifyUrl();
		if (!TextUtils.isEmpty(notifyUrl)) {
			map.put("notifyUrl", notifyUrl);
		}

		String returnUrl = orderParams.getReturnUrl();
		if (!TextUtils.isEmpty(returnUrl)) {
			map.put("returnUrl", returnUrl);
		}

		String showUrl = orderParams.getShowUrl();
		if (!TextUtils.isEmpty(showUrl)) {
			map.put("showUrl", showUrl);
		}

		String orderUrl = orderParams.getOrderUrl();
		if (!TextUtils.isEmpty(orderUrl)) {
			map.put("orderUrl", orderUrl);
		}

		String payLimit = orderParams.getPayLimit();
		if (!TextUtils.isEmpty(payLimit)) {
			map.put("payLimit", payLimit);
		}

		int dicId = orderParams.getDicId();
		if (dicId != 0) {
			map.put("dicId", String.valueOf(dicId));
		}

		String payUnid = orderParams.getPayUnid();
		if (!TextUtils.isEmpty(payUnid)) {
			map.put("payUnid", payUnid);
		}

		// The sign covers every entry put so far; pprdig and ppinf are added afterwards, so they
		// are outside the signed set.
		String sign = EncryptUtil.buildMysign(map, PassportLib.mBpKey);
		map.put("sign", sign);

		map.put("pprdig", orderParams.getPprdig());
		map.put("ppinf", orderParams.getPpinf());

		// HashMap gives no fixed order, so query parameter order can vary; each value is
		// URL-encoded as UTF-8.
		Set<String> set = map.keySet();
		StringBuilder builder = new StringBuilder();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = map.get(key);
			try {
				value = URLEncoder.encode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			builder.append(key).append("=").append(value).append("&");
		}
		String endUrl = builder.toString();
		// Drops the trailing '&', e.g. "a=1&b=2&" becomes "a=1&b=2"; the map always holds entries
		// here, so an '&' exists.
		endUrl = endUrl.substring(0, endUrl.lastIndexOf("&"));
		String url = NetUrl.PAY_CREATE_URL + "?" + endUrl;
		webView.loadUrl(url);
		// the query carries the sign and login tokens, so only the base url is logged
		LOG.i(NetUrl.PAY_CREATE_URL);

	}

	/**
	 * 返回按钮事件
	 * 
	 * @return 是否处理返回事件
	 */
	public boolean goBack() {
		// 是否在成功或者关闭界面
		String status = titleRightButton.getText().toString();

		// On the result or close pages back is not handled, so the caller finishes the activity.
		if (status.equals("完成") || status.equals("关闭")) {
			return false;
		} else {
			// 是否可以后退
			if (webView.canGoBack()) {
				// 获取本次webview的返回历史
				WebBackForwardList webBackForwardList = webView
						.copyBackForwardList();
				// Looks at the previous history entry and never steps back onto the pay-create
				// page; in that case false is returned and the caller finishes the activity.
				int index = webBackForwardList.getCurrentIndex();
				WebHistoryItem webItem = webBackForwardList
						.getItemAtIndex(index - 1);

				String url = webItem.getUrl();
				if (!TextUtils.isEmpty(url) && !url.contains(NetUrl.PAY_CREATE_URL)) {
					webView.goBack();
					return true;
				}
			}
		}
		return false;
	}


	private String catchStatus(String url) {
		String[] array = url.split("&");
		String status ="";
		for (String string : array) {
			if (string.contains("tradeStatus")) {
				status = string;
				break;
			}
		}
		status = status.split("=")[1];
		return status;
	}

}
