package com.zenlanor.cyframeandroid;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenlanor.cyframeandroid.util.Device;
import com.zenlanor.cyframeandroid.util.GlobalConstant;
import com.zenlanor.cyframeandroid.util.NetUtilTools;
import com.zenlanor.cyframeandroid.util.SPUtil;
import com.zenlanor.cyframeandroid.util.UsualDeviceUtil;
import com.zenlanor.cyframeandroid.widget.CYouDialogBulder;
import com.zenlanor.cyframeandroid.widget.CYouLoadingDialog;
import com.zenlanor.cyframeandroid.widget.CYouTitle;
import com.zenlanor.statistics.CYAgent;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.MainActivityNew;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsDetailActivity2;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class BaseActivity extends FragmentActivity {

	public RelativeLayout cy_base = null; // 根布局

	protected boolean isPortraitScreen = true; // 是否为竖屏
	protected CYouTitle titleLayout = null;
	protected RelativeLayout contentLayout = null;
	protected RelativeLayout copyContentLayout = null;
	protected ProgressBar pb; // 请求转圈
	private static final int titleLayoutID = R.integer.title_layout;
	private boolean isShowPB;

	public int diaplayWidth = 320;
	public int diaplayHeight = 480;
	public int diaplayTitleHeight = 80;
	public MainApplication mApp = null;

	public LayoutInflater mInflater;// 显示UI 布局
	public LinearLayout.LayoutParams layoutParamsFF = null;
	public LinearLayout.LayoutParams layoutParamsFW = null;
	public LinearLayout.LayoutParams layoutParamsWF = null;
	public LinearLayout.LayoutParams layoutParamsWW = null;

	protected SPUtil sp;

	protected String titleName = ""; // 标题名称
	protected int rightDrawable;
	protected int shadow_drawable = R.color.title_shadow; // 阴影色
	protected CYouTitle.MyTitleListener myTitleListener = null; // 标题监听

	protected boolean supportFullScreen = false;// Activity页是否支持全屏
	protected boolean isReplace = true; // 是否替换标题

	private View customTitle;

	protected void setCustomTitleView(View title) {
		customTitle = title;
	}

	protected Activity mContext = this;// 本activity
	protected Resources mResources = null;

	public Map<String, Map<String, Object>> styleMap = null;
	protected FinalHttp fh = new FinalHttp();
	public AjaxCallBack<String> ajaxCallBack;
	protected Map<String, Object> urlParams = null;
	public String path_root;
	protected boolean displayProgress = false;
	protected CYouLoadingDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (MainApplication) getApplicationContext();
		fh.addHeader("User-Agent", Device.getUA(this));
		path_root = getString(com.telnovel.game.R.string.server_root);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isPortraitScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		isShowPB = true;
		sp = new SPUtil(this, GlobalConstant.PREFSNAME);
		mInflater = LayoutInflater.from(this);
		pb = (ProgressBar) mInflater.inflate(R.layout.loading, null);
		mResources = mContext.getResources();
		DisplayMetrics dm = UsualDeviceUtil.getAppWidthAndHeight(this);
		diaplayHeight = dm.heightPixels;
		diaplayWidth = dm.widthPixels;
		layoutParamsFF = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParamsFW = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParamsWF = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		layoutParamsWW = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cy_base = new RelativeLayout(this);
		cy_base.setBackgroundResource(R.color.common_bg);
		settingInfo();

		if (!supportFullScreen) {
			if (isReplace && customTitle == null) {
				titleLayout = new CYouTitle(mContext);
				titleLayout.setBg_color(com.telnovel.game.R.color.global_title_head_bg);
				titleLayout.setLeft_drawable(com.telnovel.game.R.drawable.icon_back_arrow_selector);
				titleLayout.setRight_drawable(rightDrawable);
				titleLayout.setShadow_drawable(shadow_drawable);
				titleLayout.setTitleTextColor(mResources.getColor(com.telnovel.game.R.color.global_title_text_color));
				titleLayout.setStrTitle(titleName);
				if (myTitleListener != null) {
					titleLayout.setMyTitleListener(myTitleListener);
				}
				titleLayout.initContent();
				titleLayout.setId(titleLayoutID);
				cy_base.addView(titleLayout, layoutParamsFW);
			}
		}

		if (customTitle != null) {
			customTitle.setId(titleLayoutID);
			cy_base.addView(customTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					(int) (50 * dm.density)));
		}

		contentLayout = new RelativeLayout(this);
		contentLayout.setPadding(0, 0, 0, 0);

		android.widget.RelativeLayout.LayoutParams layoutParamsFW1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParamsFW1.addRule(RelativeLayout.BELOW, titleLayoutID);
		cy_base.addView(contentLayout, layoutParamsFW1);
		initView();
		initData();
		setContentView(cy_base, layoutParamsFF);
		TCAgent.setReportUncaughtExceptions(true);
	}

	/**
	 * <b>功能描述：</b> 子类重设的各种参数 <br>
	 */
	protected abstract void settingInfo();

	/**
	 * <b>功能描述：</b> 子类必须实现的功能函数，初始化数据内容
	 */
	protected abstract void initData();

	/**
	 * <b>功能描述：</b> 子类必须实现的功能函数，初始化页面内容
	 */
	protected abstract void initView();

	public void updateCYouTitle(String title) {
		if (titleLayout != null) {
			titleLayout.updateTitle(title);
		}
	}

	public void setCYouContentView(View contentView) {
		contentLayout.removeAllViews();
		contentLayout.addView(contentView, layoutParamsFF);
	}

	public void setCyouContentView(int resId) {
		contentLayout.removeAllViews();
		contentLayout.addView(mInflater.inflate(resId, null), layoutParamsFF);
	}

	protected void setProgressBarVisible(boolean isVisible) {
		isShowPB = isVisible;
	}

	public void showProgressBar() {
		if (!isFinishing() && pb != null && isShowPB && !pb.isShown()) {
			android.widget.RelativeLayout.LayoutParams layoutParamsWWPB = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParamsWWPB.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.addView(pb, layoutParamsWWPB);
		}
	}

	public void closeProgressBar() {
		try {
			if (!isFinishing() && pb != null && isShowPB) {
				contentLayout.removeView(pb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected ProgressDialog progressDialog;

	protected void showProgressDialog() {
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
		}
		progressDialog.setMessage(getString(R.string.LoadContent));
		progressDialog.show();
	}

	protected void closeProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化AjaxCallBack对象
	 */
	private void initAjaxCallBack() {
		ajaxCallBack = new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				onNetFailure(strMsg);
				closeProgressBar();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				onNetLoading(count, current);
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				onNetStart();
				showProgressBar();
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				onNetSuccess(t);
				closeProgressBar();
				super.onSuccess(t);
			}
		};
	}

	public void sendPostRequest(Map<String, Object> urlParams, String url) {
		sendPostRequest(urlParams, url, path_root);
	}

	public void sendPostRequest(Map<String, Object> urlParams, String url, String path_root) {
		final String path = path_root + url;
		initAjaxCallBack();
		fh.post(path, urlParams == null ? null : NetUtilTools.getNetParams(urlParams),
				NetUtilTools.contentType, ajaxCallBack);
	}

	public void setPostFileRequest(AjaxParams params, String url) {
		sendPostFileRequest(params, url, path_root);
	}

	public void sendPostFileRequest(AjaxParams params, String url, String path_root) {
		final String path = path_root + url;
		initAjaxCallBack();
		fh.post(path, params, ajaxCallBack);
	}

	protected void showNotDataPage(int layout) {
		copyContentLayout = contentLayout;
		contentLayout.removeAllViews();
		View errorView;
		if (layout == -1) {
			errorView = mInflater.inflate(R.layout.system_error, null);
		} else {
			errorView = mInflater.inflate(layout, null);
		}
		contentLayout.addView(errorView, layoutParamsFF);
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshDateFromNot();

			}
		});
	}

	protected void refreshDateFromNot() {

	}

	/**
	 * invoke at onstart () to show wait GUI
	 */
	protected void onNetStart() {
		if (displayProgress) {
			try {
				getProgressDialog().show();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * invoke at loading
	 * 
	 * @param count
	 * @param current
	 */
	protected void onNetLoading(long count, long current) {

	}

	/**
	 * 请求错误后调用
	 */
	protected void onNetFailure(String strMsg) {
		if (displayProgress) {
			dismissDialog();
		}
	}

	/**
	 * 请求成功后调用
	 * 
	 * @param jsonStr
	 *            请求返回的json字符串
	 */
	protected void onNetSuccess(String jsonStr) {
		if (displayProgress) {
			dismissDialog();
		}
	}

	protected volatile ProgressDialog mDialog;

	public ProgressDialog getProgressDialog() {
		if (!isFinishing()) {
			if (mDialog == null) {
				String mMessage = mContext.getString(com.telnovel.game.R.string.loading);
				mDialog = new ProgressDialog(mContext);
				mDialog.setTitle(null);
				mDialog.setMessage(mMessage);
				mDialog.setIndeterminate(true);
				mDialog.show();
			}
		}
		return mDialog;
	}

	protected void dismissDialog() {
		final ProgressDialog dialog = mDialog;
		if (!isFinishing()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		mDialog = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		CYAgent.onResume(this);
		receiver = new MyPushDialogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Device.getPkgName(mContext));
		// only a sender that holds the app's signature permission (the app itself) can show the dialog
		registerReceiver(receiver, filter, Device.getPkgName(mContext) + ".permission.PUSH_DIALOG", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		CYAgent.onPause(this);
		unregisterReceiver(receiver);
	}

	/**
	 * <b>功能描述：</b> 接收广播 <br>
	 */
	public MyPushDialogReceiver receiver;

	public class MyPushDialogReceiver extends BroadcastReceiver {

		public MyPushDialogReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String content = intent.getExtras().getString("content");
			int type = intent.getExtras().getInt("type");
			String newsId = intent.getExtras().getString("newsId");
			pushShowDialog(mContext, content, type, newsId);
			abortBroadcast();
		}

		private void pushShowDialog(Context context, String content, final int type,
				final String newsId) {
			noticeDialog = new CYouDialogBulder(context)
					.setTitle(context.getString(R.string.push_notification_title))
					.setMessage(content)
					.setButtons(context.getString(R.string.cancle), context.getString(R.string.confirm),
							new CYouDialogBulder.OnDialogButtonClickListener() {
								@Override
								public void onDialogButtonClick(Context mcontext, CYouDialogBulder builder, Dialog dialog, int dialogId,
										int which) {
									switch (which) {
									case 0: {
										if (dialog != null) {
											dialog.dismiss();
										}
										break;
									}
									default: {
										if (dialog != null) {
											dialog.dismiss();
										}
										selectType(mcontext, type, newsId);
									}
										break;
									}
								}
							}).create();

			noticeDialog.show();
		}

		public void selectType(Context context, int type, String newsId) {
			Intent intent = new Intent();
			switch (type) {
			case 1:
				try {
					// 新闻
					intent.setClass(context, NewsDetailActivity2.class);
					intent.putExtra(NewsDetailActivity2.ACTIVITY_TITLE, context.getResources().getString(R.string.news_detail));
					intent.putExtra(NewsDetailActivity2.NEWS_IDS, String.valueOf(Integer.parseInt(newsId)));
					context.startActivity(intent);
				} catch (Exception e) {
				}
				break;
			case 3:
				// 客户端
				try {
					intent.setClass(context, MainActivityNew.class);
					intent.putExtra(GlobalConstant.PUSHISTYPE, true);
					intent.putExtra(GlobalConstant.PUSHTYPE, GlobalConstant.PUSHUPDATEAPP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} catch (Exception e) {
				}
				break;
			case 4:
				// 数据包
				try {
					intent.setClass(context, MainActivityNew.class);
					intent.putExtra(GlobalConstant.PUSHISTYPE, true);
					intent.putExtra(GlobalConstant.PUSHTYPE, GlobalConstant.PUSHUPDATEDB);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}

	private Dialog noticeDialog;

}
