/*
 * Builds each row of a settings/profile list from a list of string maps. The map's "category"
 * value picks one of five layouts, and its numeric "position" picks the icon, badge, divider and
 * switch state. Counts and update-version text come in through setters and show only after the
 * list is redrawn. A cache row opens a confirm dialog whose OK starts a background clear; the
 * worker reports to mHandler, which toasts and calls notifyDataSetChanged so the size label is
 * recomputed. Share rows read each platform's binding state from ShareSDK and refresh their button
 * when a share flow calls back.
 */
package com.telnovel.game.adapt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.shouyougame.download.DownloadConfigSp;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.MainConfig;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.SharePopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCategroyAdapter extends BaseAdapter {

	/**
	 * Values of a row map's "category" entry that getView compares against. CATEGORY, ITEM_NAME
	 * and ITEM_POSITION hold the same keys that getView reads as literals.
	 */
	public static final String ITEM_KIND = "kind";
	public static final String SWITCH_KIND = "switch_Kind";
	public static final String SHARE_KIND = "share_Kind";
	public static final String CACHE_KIND = "cache_Kind";
	public static final String ITEM_CONTEXT = "item_context";
	public static final String CATEGORY = "category";
	public static final String ITEM_NAME = "name";
	public static final String ITEM_POSITION = "position";
	/**
	 * Stored and returned only through the accessors below; getView does not read these counts.
	 */
	public int gameInstallCount = 0;
	public int gameUpdateCount = 0;
	/**
	 * Message codes the clearData worker posts to mHandler.
	 */
	private static final int MSG_CLEAR_CACHE_DATA_SUCC = 1;
	private static final int MSG_CLEAR_CACHE_DATA_FAIL = 2;
	private LayoutInflater inflater;
	private Context context;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Keys passed to refreshSharingBingdingState to pick a platform; they are compared with
	 * equals, so only these exact strings match a branch.
	 */
	String SINA = "sina";
	String TENCENT = "tencent";
	String QZON = "qzen";
	/**
	 * Written by refreshSharingBingdingState each time a platform's state is re-read from
	 * ShareSDK.
	 */
	private boolean isSinaBinded = false;
	private boolean isTencentBinded = false;
	private boolean isQzon = false;
	/**
	 * Badge values set by the hosting screen. They show only on positions 1, 2 and 7, and only
	 * when the count is positive or the text is non-empty.
	 */
	private int collectionCount;
	private int videoCount;
	private String updateVersionInfo;

	public MyCategroyAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}


	/**
	 * 返回待更新游戏数量
	 * 
	 * @return
	 */
	public int getGameUpdateCount() {
		return gameUpdateCount;
	}

	/**
	 * 设置待更新游戏数量
	 * 
	 * @param gameUpdateCount
	 */
	public void setGameUpdateCount(int gameUpdateCount) {
		this.gameUpdateCount = gameUpdateCount;
	}

	/**
	 * 返回已安装游戏数量
	 * 
	 * @return
	 */
	public int getGameInstallCount() {
		return gameInstallCount;
	}

	/**
	 * 设置已安装游戏数量
	 * 
	 * @param gameInstallCount
	 */
	public void setGameInstallCount(int gameInstallCount) {
		this.gameInstallCount = gameInstallCount;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the row map's hashCode, so it changes when the map's content changes,
		// and equal maps share an id.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Every row map must carry "category" and an integer "position". A missing category throws
		// NullPointerException, and a non-numeric position throws NumberFormatException.
		Map<String, String> map = list.get(position);
		final String categoryFlag = map.get("category");
		String name = map.get("name");
		final int itemPosition = Integer.parseInt(map.get("position"));

		// For each of the five categories a fresh layout and holder are made and the recycled view
		// is not reused, so listeners and state below are set up on every bind.
		HoldView holdView = new HoldView();

		if (categoryFlag.equals(ITEM_KIND)) {
			// section title
			view = inflater.inflate(R.layout.my_kind_layout, null);
			// 屏蔽section点击事件
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});
			holdView.name = (TextView) view.findViewById(R.id.item_name);

			holdView.topDivider = view.findViewById(R.id.top_divider);
		} else if (categoryFlag.equals(ITEM_CONTEXT)) {
			// section content
			view = inflater.inflate(R.layout.my_content_layout, null);
			holdView.image = (ImageView) view.findViewById(R.id.image);
			holdView.gameUpdateBtn = (Button) view
					.findViewById(R.id.my_game_update_btn);
			holdView.name = (TextView) view.findViewById(R.id.item_name);
			holdView.feedbackFlag = (ImageView) view
					.findViewById(R.id.feedback_flag);
			// The feedback dot starts hidden; only position 8 can reveal it through
			// updateSmallRedPoint.
			holdView.feedbackFlag.setVisibility(View.GONE);
			holdView.collectionText = (TextView) view
					.findViewById(R.id.collection_count);
		} else if (categoryFlag.equals(CACHE_KIND)) {
			// 设置更多中缓存项
			view = inflater.inflate(R.layout.my_setting_cache_item, null);
			holdView.image = (ImageView) view.findViewById(R.id.image);
			holdView.cache_size_item = (TextView) view
					.findViewById(R.id.cache_size_item);
			holdView.clear_data_item_layout = (RelativeLayout) view
					.findViewById(R.id.clear_data_item_layout);
			holdView.name = (TextView) view.findViewById(R.id.name);
			// Fills the cache-size label and wires the clear-cache dialog for this row.
			cacheOperation(holdView);
		} else if (categoryFlag.equals(SHARE_KIND)) {
			// 设置更多中分享项
			view = inflater.inflate(R.layout.my_setting_share_item, null);
			holdView.image = (ImageView) view.findViewById(R.id.image);
			holdView.name = (TextView) view.findViewById(R.id.name);
			holdView.sinaWeibo = (Button) view.findViewById(R.id.sinaWeibo);
			holdView.tencentWeibo = (Button) view
					.findViewById(R.id.tencentWeibo);
			holdView.qZon = (Button) view.findViewById(R.id.qZon);
			// Paints the three platform buttons from their current binding state and attaches the
			// share click handlers.
			shareOperation(holdView);
		} else if (categoryFlag.equals(SWITCH_KIND)) {
			// 设置更多中switch项
			view = inflater.inflate(R.layout.my_switch_layout, null);
			holdView.name = (TextView) view.findViewById(R.id.item_name);
			holdView.image = (ImageView) view.findViewById(R.id.image);
			holdView.switcher = (CheckBox) view.findViewById(R.id.switcher);

			holdView.switcher
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Position 5 stores the non-Wi-Fi block flag, and turning it on also
							// forces the warn flag off. notifyDataSetChanged then redraws so row 6
							// re-reads both flags and becomes disabled. Position 6 only stores its
							// own flag.
							switch (itemPosition) {
							case 5:
								DownloadConfigSp.setNotWifiBlock(context,
										isChecked);
								if (isChecked) {
									DownloadConfigSp.setNotWifiWarn(context,
											false);
								}
								notifyDataSetChanged();
								break;

							case 6:
								DownloadConfigSp
										.setNotWifiWarn(context, isChecked);
								break;
							default:
								break;

							}

						}
					});

		}
		holdView.bottomdivider = view.findViewById(R.id.bottom_divider);
		// 统一赋值给名字
		holdView.name.setText(name);

		// Section titles never set image, so only rows with an icon view get the position-based
		// styling below. resid stays -1 for positions without an icon, which leaves the layout's
		// own image.
		if (holdView.image != null) {
			int resid = -1;
			switch (itemPosition) {
			case 0:
				// 隐藏顶部分割线
				holdView.topDivider.setVisibility(View.GONE);
				break;
			case 1:
				// 播放记录
				resid = R.drawable.my_play_record_icon;
				// 收藏个数显示
				if (collectionCount > 0) {
					// For example, collectionCount 3 shows "3"; a count of 0 leaves the badge
					// untouched.
					holdView.collectionText.setText(String
							.valueOf(collectionCount));
					holdView.collectionText.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				// 我的视频
				resid = R.drawable.my_video_cache_cion;

				// 视频个数显示
				if (videoCount > 0) {
					holdView.collectionText
							.setText(String.valueOf(videoCount));
					holdView.collectionText.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				// 缓存管理
				resid = R.drawable.clear_cache_icon;
				break;
			case 5:
				// 2G3G
				resid = R.drawable.my_2g3g_icon;
				// The checked state is read back from DownloadConfigSp on every bind, so the
				// stored flag decides what the switch shows.
				holdView.switcher
						.setChecked(DownloadConfigSp.getNotWifiBlock(context));
				holdView.switcher.setEnabled(true);
				break;
			case 6:
				// 仅wifi，非wifi禁用
				resid = R.drawable.my_wifi_icon;
				holdView.switcher
						.setChecked(DownloadConfigSp.getNotWifiWarn(context));
				// 如果非wifi禁用则 仅wifi显示不可选
				if (DownloadConfigSp.getNotWifiBlock(context)) {
					holdView.switcher.setEnabled(false);
				} else {
					holdView.switcher.setEnabled(true);
				}
				break;
			case 7:
				// 检查更新
				resid = R.drawable.version_update_icon;
				// 检查当前版本是否有更新
				if (!TextUtils.isEmpty(updateVersionInfo)) {
					// Removing the background and using gray text turns the badge from a count
					// bubble into plain version text.
					holdView.collectionText.setBackgroundDrawable(null);
					holdView.collectionText.setTextColor(Color
							.parseColor("#A0A0A0"));
					holdView.collectionText.setText(updateVersionInfo);
					holdView.collectionText.setVisibility(View.VISIBLE);
				}
				break;
			case 8:
				// 反馈
				resid = R.drawable.feedback_icon;
				updateSmallRedPoint(holdView.feedbackFlag);
				break;
			case 9:
				// 分享策略
				resid = R.drawable.share_strategy_icon;
				break;
			case 10:
				// 分享绑定
				resid = R.drawable.share_binding_icon;
				break;
			case 11:
				// 个人信息
				resid = R.drawable.my_info_icon;
				holdView.bottomdivider.setVisibility(View.GONE);
				break;
			case 17:
				// 上传记录
				resid = R.drawable.upload_record_icon;
				break;
			case 18:
				// 我的下载
				resid = R.drawable.my_download_icon;
				// xyq包显示底部灰线
				if ("xyq".equals(PhoneUtils.getPackageFlag())) {
					holdView.bottomdivider.setVisibility(View.VISIBLE);
				} else {
					holdView.bottomdivider.setVisibility(View.GONE);
				}
				break;
			case 19:
                resid = R.drawable.my_mhw_icon;
                holdView.bottomdivider.setVisibility(View.GONE);
			default:
				break;
			}
			if (resid != -1) {
				holdView.image.setImageResource(resid);
			}
		}

		return view;
	}
	
	/**
	 * 反馈红点显示
	 * @param img
	 */
	private void updateSmallRedPoint(ImageView img) {
		// Reads an int from the default preferences, falling back to 0 when absent, and tests only
		// the lowest bit. For example, 1 or 3 shows the dot, while 0 or 2 hides it.
		int feedBackFlag = SharedPreferenceManager.read(context,
				"sp_name_default",
				"pref_key_feedback_hasNewReply",
				0);
		if ((feedBackFlag & 1) != 0) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the fields found in the inflated layout are assigned; the rest stay null for that row.
	 */
	public class HoldView {
		private TextView name;
		private TextView collectionText;
		private CheckBox switcher;
		private ImageView image;
		private TextView cache_size_item;
		private ImageView feedbackFlag;
		private View topDivider;
		private View bottomdivider;
		private Button sinaWeibo;
		private Button tencentWeibo;
		private Button qZon;
		private RelativeLayout clear_data_item_layout;
		private Button gameUpdateBtn;
	}

	/**
	 * Shows the disk image cache size and opens a confirm dialog on click. Only OK starts
	 * clearData; Cancel does nothing.
	 */
	private void cacheOperation(HoldView holdView) {
		if (null != holdView.cache_size_item) {
			holdView.cache_size_item.setText(getCacheTotalSize() + "");
		}
		holdView.clear_data_item_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						BIStatistics.setEvent("个人中心相关点击-清除缓存", null);

						Dialog d = DialogUtil.createCommonDialog(context,
								new DialogUtil.CustomDialogCallBack() {
									@Override
									public void OkClick() {
										clearData();
									}

									@Override
									public void CancelClick() {
									}
								}, "清除缓存", "您是否清除缓存？", "确定", "取消");
						d.show();

					}
				});
	}

	private void clearData() {
		// The clear runs on a worker thread; results are reported back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 不清除的请求类型
					String notCleardTypes = "24,101,21";
					// 清除数据库缓存数据
					context.getContentResolver().delete(
							CacheProvider.CONTENT_URI,
							"requestType not in(" + notCleardTypes + ")", null);
					// A null selection deletes every row in the history provider.
					context.getContentResolver().delete(
							HistoryProvider.CONTENT_URI, null, null);
					// 清除视频播放数据
					VideoBinder.clearPlayedId(context);

					SharedPreferenceManager.clear(context,
							"sp_name_albums_item_click");
					SharedPreferenceManager
							.clear(context,
									"sp_name_default",
									"pref_key_upload_formationscreenshot_edit");
					SharedPreferenceManager
							.clear(context,
									"sp_name_default",
									"pref_key_upload_atlasstrategy_edit");
					SharedPreferenceManager.clear(context,
							"sp_name_default",
							"pref_key_upload_video_edit");
					SharedPreferenceManager.clear(context,
							"sp_name_live_click");
					// 清除请求缓存
					RequestManager.getInstance(context).clearCacheTime();

					// 清除磁盘图片缓存
					// 同时重置内存引用数
					MainApplication.fb.clearDiskCache();
					MainApplication.fb.resetMemoryCache();
					SharedPreferenceManager.clear(context,
							"sp_name_news_item_click");
					// 清除轮播图缓存信息
					SharedPreferenceManager.clear(context,
							"sp_name_header_config");
					// 清除缓存
					ToolUtil.clearSYCache(context);
					// 清除搜索中的历史数据
					SharedPreferenceManager.clear(context, "cyou_pref",
							"history");
					// 延迟提示用户
					mHandler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE_DATA_SUCC,
							1000);
				} catch (Exception e) {
					// A failure skips the remaining steps and posts the failure code at once,
					// while steps already done stay cleared. Success is reported with a 1000 ms
					// delay.
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_CLEAR_CACHE_DATA_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the adapter. The toasts and redraw run there rather than on the worker.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLEAR_CACHE_DATA_SUCC:
				UIHelper.toast(context, R.string.clearCacheFinish);
				break;

			case MSG_CLEAR_CACHE_DATA_FAIL:
				UIHelper.toast(context, R.string.clearCacheDataFailPleaseRetry);
				break;

			default:
				break;
			}

			// Redrawing after either outcome makes cacheOperation recompute the size label.
			MyCategroyAdapter.this.notifyDataSetChanged();
		}
	};
	/**
	 * 得到缓存大小
	 * 
	 * @return
	 */
	private String getCacheTotalSize() {
		// Measures only the image disk cache and formats it with PhoneUtils.convertFileSize.
		String imageSize = PhoneUtils.convertFileSize(
				MainApplication.fb.getDiskCacheSize(), true);
		return imageSize;
	}

	/**
	 * Shows the count on the update button when it is positive, and hides the button for zero or a
	 * negative count.
	 */
	private void updateGameCount(HoldView holdView, int count) {
		if (count > 0) {
			holdView.gameUpdateBtn.setVisibility(View.VISIBLE);
			holdView.gameUpdateBtn.setText(String.valueOf(count));
		} else {
			holdView.gameUpdateBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享
	 */
	private void shareOperation(HoldView holdView) {
		// Sets SharePopWindow.isSetting before any share flow starts from these buttons.
		ShareSDK.initSDK(context);
		SharePopWindow.isSetting = true;
		refreshSharingBingdingState(SINA, holdView.sinaWeibo);
		refreshSharingBingdingState(TENCENT, holdView.tencentWeibo);
		refreshSharingBingdingState(QZON, holdView.qZon);

		// Each click starts that platform's share flow. Its changeState callback repaints the
		// clicked button and logs a bind event only if the platform now reports valid.
		holdView.sinaWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				SharePopWindow.sinaShare(context,
						new SharePopWindow.ChangeWeiboIconState() {

							@Override
							public void changeState() {
								refreshSharingBingdingState(SINA, view);
								Platform p = ShareSDK.getPlatform(context,
										SinaWeibo.NAME);
								if (null != p && p.isValid()) {
									BIData(true, "新浪微博");
								}
							}
						});
			}
		});

		holdView.tencentWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				SharePopWindow.tencentShare(context,
						new SharePopWindow.ChangeWeiboIconState() {

							@Override
							public void changeState() {
								refreshSharingBingdingState(TENCENT, view);
								Platform p = ShareSDK.getPlatform(context,
										TencentWeibo.NAME);
								if (null != p && p.isValid()) {
									BIData(true, "腾讯微博");
								}
							}
						});
			}
		});

		holdView.qZon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				SharePopWindow.qZonShare(context, new SharePopWindow.ChangeWeiboIconState() {

					@Override
					public void changeState() {
						refreshSharingBingdingState(QZON, view);
						Platform q = ShareSDK.getPlatform(context,
								QZone.NAME);
						if (null != q && q.isValid()) {
							BIData(true, "QQ空间");
						}
					}
				});
			}
		});

	}

	/**
	 * 分享选择界面各分享网站状态
	 *
	 * @param weiboKind
	 */
	private void refreshSharingBingdingState(String weiboKind, View view) {
		// Each branch re-queries ShareSDK, stores the bound flag and swaps the button background.
		// Sina's visibility follows MainConfig.SHARE_WEIBO_AVAILABLE, while the Tencent and QZone
		// buttons are set GONE.
		ShareSDK.initSDK(context);
		if (weiboKind.equals(SINA)) {
			Platform p = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			if (null != p && p.isValid()) {
				isSinaBinded = true;
				view.setBackgroundResource(R.drawable.my_setting_sina_bind);
			} else {
				isSinaBinded = false;
				view.setBackgroundResource(R.drawable.my_setting_sina_no_bind);
			}
			view.setVisibility(MainConfig.SHARE_WEIBO_AVAILABLE ? View.VISIBLE : View.GONE);
		} else if (weiboKind.equals(TENCENT)) {
			Platform p = ShareSDK.getPlatform(context, TencentWeibo.NAME);
			if (null != p && p.isValid()) {
				isTencentBinded = true;
				view.setBackgroundResource(R.drawable.my_setting_tencent_bind);
			} else {
				isTencentBinded = false;
				view.setBackgroundResource(R.drawable.my_setting_tencent_no_bind);
			}
			view.setVisibility(View.GONE);
		} else if (weiboKind.equals(QZON)) {
			Platform q = ShareSDK.getPlatform(context, QZone.NAME);
			if (null != q && q.isValid()) {
				isQzon = true;
				view.setBackgroundResource(R.drawable.my_setting_qzon_bind);
			} else {
				// BIData with false records nothing, since it only logs successful binds.
				BIData(false, "QQ空间");
				isQzon = false;
				view.setBackgroundResource(R.drawable.my_setting_qzon_no_bind);
			}
			view.setVisibility(View.GONE);
		}

	}

	/**
	 * 统计绑定某一平台的统计
	 */
	private void BIData(boolean isSuccessBind, String weiboName) {
		// Only successful binds are logged, tagged with the platform name.
		if (isSuccessBind) {
			// 绑定分享的相关点击-绑定平台
			BIStatistics.setEvent("个人中心相关点击-分享绑定成功", "绑定平台", weiboName);
		}
	}

	/**
	 * These setters only store values; the caller must call notifyDataSetChanged for rows to show
	 * them.
	 */
	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public void setUpdateVersionInfo(String updateVersionInfo) {
		this.updateVersionInfo = updateVersionInfo;
	}
	
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
}
