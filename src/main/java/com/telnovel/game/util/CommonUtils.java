/*
 * Static helpers for the app's screens. They look up resources by name and build state selectors
 * and rounded shapes. They turn a StrategyMenu's menuType string into a launch Intent, a TabItem
 * or a grid item, drive unread badges, add and remove launcher shortcuts, check installed packages
 * and format dates. State is shared through static fields: newsTabCount advances on each
 * getMenuTabImg call for types 1 and 3, so tab icons depend on call order. readyIntent can
 * overwrite StrategyGroupActivity.Strategy_GROUP_MENU_ID, and addBadge sets the default badge
 * corner radius for CYouBadgeView.
 */
package com.telnovel.game.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.ActivityCenterActivity;
import com.telnovel.game.BaidubaikeActivity;
import com.telnovel.game.CommunityFragmentActivity;
import com.telnovel.game.GiftListActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsListActivity;
import com.telnovel.game.OriginalFragmentActivity;
import com.telnovel.game.R;
import com.telnovel.game.StrategyGroupActivity;
import com.telnovel.game.StrategyNewsActivity;
import com.telnovel.game.StrategyPicActivity;
import com.telnovel.game.StrategyPicGroupActivity;
import com.telnovel.game.VideoListActivity;
import com.telnovel.game.VideoLiveListActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.TabItem;
import com.telnovel.game.gift.GiftDetailActivity;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.view.DetailDownloadButton;
import com.telnovel.game.view.CYouBadgeView;
import com.telnovel.game.view.CYouMenuItem;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.xinge.push.XinGePushReceiver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class keeps no instance state; its only mutable state is the
 * static newsTabCount counter.
 */
public class CommonUtils {

	/**
	 * 返回drawable资源id，名称为空时返回ic_launcher
	 */
	public static int getDrawableByPicName(String ivResName, Context context) {
		// Only a null name falls back to ic_launcher; any other string is looked up as given.
		// getIdentifier returns 0 when no drawable of that name exists in the package reported by
		// PhoneUtils.
		return context.getResources().getIdentifier(
				ivResName == null ? "ic_launcher" : ivResName, "drawable",
				PhoneUtils.getPkgNameByResource(context));
	}

	/**
	 * 返回指定类型的资源id，名称为空时返回ic_launcher
	 */
	public static int getResByName(String ivResName, Context context,
			String type) {
		// Same lookup as getDrawableByPicName but for any resource type string, such as "drawable"
		// or "layout". It returns 0 when nothing matches.
		return context.getResources().getIdentifier(
				ivResName == null ? "ic_launcher" : ivResName, type,
				PhoneUtils.getPkgNameByResource(context));
	}

	/**
	 * 根据资源id创建状态选择器，id为-1时对应状态不设置图片
	 */
	public static StateListDrawable newSelector(Context context, int normal,
			int pressed, int focused, int unable) {
		StateListDrawable bg = new StateListDrawable();
		// -1 marks a state with no image: that state gets a null drawable instead of a resource
		// lookup.
		Drawable normalD = normal == -1 ? null : context.getResources()
				.getDrawable(normal);
		Drawable pressedD = pressed == -1 ? null : context.getResources()
				.getDrawable(pressed);
		Drawable focusedD = focused == -1 ? null : context.getResources()
				.getDrawable(focused);
		Drawable unableD = unable == -1 ? null : context.getResources()
				.getDrawable(unable);
		// StateListDrawable uses the first added entry whose state set matches the view, so more
		// specific sets must come first. If the bare enabled entry came before pressed+enabled, a
		// pressed button would match it and never show the pressed image. For example, an enabled,
		// focused, unpressed view fails the first entry and matches the second, so it shows the
		// focused drawable. The empty set added last catches every state no earlier entry matched.
		bg.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled }, pressedD);
		bg.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, focusedD);
		bg.addState(new int[] { android.R.attr.state_enabled }, normalD);
		bg.addState(new int[] { android.R.attr.state_focused }, focusedD);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unableD);
		bg.addState(new int[] {}, normalD);
		return bg;
	}

	/**
	 * 根据图片创建状态选择器
	 */
	public static StateListDrawable newSelector(Context context,
			Drawable normal, Drawable pressed, Drawable focused, Drawable unable) {
		// Same entry order and fallback as the resource-id overload; a null argument leaves that
		// state without an image.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled }, pressed);
		bg.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 创建基本的有色图形
	 */
	public static Drawable newShape(int strokeWidth, int radius,
			int strokeColor, int color) {
		// Corner radius and stroke width are in pixels; the radius applies to all four corners.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setCornerRadius(radius);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * Maps a menu item to the screen it opens, keyed on menuType. Types 1, 2, 4, 6, 7 and 9 record
	 * a view statistic first. The result is null for a null menu, a null or empty menuId, an
	 * unmatched type, an empty page URL for types 4 and 14, or type 11 with no activity to handle
	 * it.
	 */
	public static Intent readyIntent(Context mContext, StrategyMenu menuBean) {
		Intent intent = null;
		if (menuBean == null || menuBean.getMenuId() == null
				|| menuBean.getMenuId().equals("")) {
			return intent;
		}
		String menuType = menuBean.getMenuType();
		String menuId = menuBean.getMenuId();
		String titleName = menuBean.getMenuName();
		
		String strategyId = menuBean.getStrategyId();
		String gameCode = MainApplication.gameCode;
		intent = new Intent();
		Log.e("intent", "menuType=" + menuType);
		// menuType must be non-null here, because each branch calls equals on it directly.
		if (menuType.equals("1")) {
			StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean
					.getMenuId(), StatisticalDataUtil.ItemType.NEWS,
					StatisticalDataUtil.OperatorType.VIEW, gameCode, "", "", "",
					"");
			intent.setClass(mContext, NewsListActivity.class);
			intent.putExtra("title", titleName);
			intent.putExtra("type", 2);
			intent.putExtra("id", menuId);
			intent.putExtra("addsort", false);
			intent.putExtra("strategy_id", strategyId);
			intent.putExtra("game_code", gameCode);
		} else if (menuType.equals("2")) {
			StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean
					.getMenuId(), StatisticalDataUtil.ItemType.VIDEO,
					StatisticalDataUtil.OperatorType.VIEW, gameCode, "", "", "",
					"");
			intent.setClass(mContext, VideoListActivity.class);
			Channel bean = new Channel();
			// The video branch needs a numeric menuId: Long.parseLong throws NumberFormatException
			// otherwise. For example, "25" becomes channel id 25.
			bean.setId(Long.parseLong(menuId));
			bean.setStrategyId(strategyId);
			bean.setGameCode(gameCode);
			bean.setName(titleName);
			bean.setChannelType(2);
			intent.putExtra("extra_channel", bean);
		} else if (menuType.equals("3")) {
			// 点击要跳转到二级的攻略列表页面
			intent.setClass(mContext, StrategyGroupActivity.class);
			intent.putExtra("title", titleName);
			intent.putExtra("strategy_id", strategyId);
			intent.putExtra("strategy_menu_id", menuId);
			intent.putExtra("game_code", gameCode);
			// The static group menu id is written only when the title equals this exact literal,
			// and it stays set for later readers of that field.
			if (titleName.equals("攻略分类")) {
				StrategyGroupActivity.Strategy_GROUP_MENU_ID = menuId;
			}
		} else if (menuType.equals("4")) {
			StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean
					.getMenuId(), StatisticalDataUtil.ItemType.WALKTHROUGH_CONTENT,
					StatisticalDataUtil.OperatorType.VIEW, gameCode, "", "", "",
					"");
			// 跳转到h5网页
			String url = menuBean.getPageUrl();
			// The statistic is recorded above even when the URL turns out empty and the method
			// returns null.
			if (!TextUtils.isEmpty(url)) {
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("CATEGORY", "CATE_COMMON_PAGE");
				intent.putExtra("URL_ADDRESS", url);
				intent.putExtra("title", titleName);
			} else {
				intent = null;
			}
		} else if (menuType.equals("6")) {
			StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean
					.getMenuId(), StatisticalDataUtil.ItemType.PICTURE,
					StatisticalDataUtil.OperatorType.VIEW, gameCode, "", "", "",
					"");
			intent.setClass(mContext, StrategyPicActivity.class);
			intent.putExtra("title", titleName);
			intent.putExtra("strategy_id", strategyId);
			intent.putExtra("strategy_menu_id", menuId);
		} else if (menuType.equals("9")) {
			StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean
					.getMenuId(), StatisticalDataUtil.ItemType.LIVE,
					StatisticalDataUtil.OperatorType.VIEW, gameCode, "", "", "",
					"");
			intent.setClass(mContext, VideoLiveListActivity.class);
			intent.putExtra("title", titleName);
			intent.putExtra("type", 2);
			intent.putExtra("game_code", gameCode);
			intent.putExtra("strategy_menu_id", menuId);
		}
		else if (menuType.equals("7")) {
			StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean
					.getMenuId(), StatisticalDataUtil.ItemType.PICTURE,
					StatisticalDataUtil.OperatorType.VIEW, gameCode, "", "", "",
					"");
			intent.setClass(mContext, StrategyPicGroupActivity.class);
			intent.putExtra("title", titleName);
			intent.putExtra("strategy_id", strategyId);
			intent.putExtra("strategy_menu_id", menuId);
			intent.putExtra("game_code", gameCode);
			intent.putExtra("strategy_type", menuBean.getStrategyType());
		} else if (menuType.equals("11")) {
			// 拉起第三方页面
			intent = new Intent("android.intent.action.VIEW");
			// The VIEW intent replaces the one created earlier, so the extras go onto it. Asking
			// the PackageManager for MATCH_DEFAULT_ONLY activities confirms that something can
			// open the URI before it is returned. Otherwise the user sees a toast and gets null.
			intent.setData(Uri.parse(menuBean.getApkUrl()));// url
			intent.putExtra("strategy_menu_id", menuId);
			intent.putExtra("game_code", gameCode);
			PackageManager pm = mContext.getPackageManager();
			List<ResolveInfo> infos = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);

			if (infos.size() != 0) {
				StatisticalDataUtil.setTalkingData("用户点击打开扩展包的次数", "攻略详情页",
						"扩展包打开量", mContext.getString(R.string.app_name));
			} else {
				ToastUtil.showMessageText(mContext, "没有找到相关的处理模块");
				intent = null;
			}
		}
		// 跳转到礼包模块
		else if (menuType.equals("10")) {
			// isList picks between the gift list, which gets game_code and type 8 through a Bundle
			// merged with putExtras, and a single gift's detail page.
			if (menuBean.isList()) {
				intent.setClass(mContext, GiftListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("game_code", gameCode);
				bundle.putInt("type", 8);
				intent.putExtra("strategy_menu_id", menuId);
				intent.putExtras(bundle);
			} else {
				intent.setClass(mContext, GiftDetailActivity.class);
				// 传递游戏code，礼包id，礼包标题
				intent.putExtra("game_code", gameCode);
				intent.putExtra("gift_id", menuBean.getGiftId());
				intent.putExtra("gift_name", menuBean.getGiftName());
				intent.putExtra("strategy_menu_id", menuId);
			}
		} else if (menuType.equals("14")) {
			// 跳转到h5网页
			String url = menuBean.getPageUrl();
			if (!TextUtils.isEmpty(url)) {
				intent.setClass(mContext, BaidubaikeActivity.class);
				intent.putExtra("url", url);
			} else {
				intent = null;
			}
		} else if (menuType.equals("15")) {
			// Only type 15 sends this BI event before opening the screen; type 17 sends none.
			BIStatistics.setEvent("2级Tab-首页原创中心",null);
			intent.putExtra("request_title", titleName);
			intent.setClass(mContext, OriginalFragmentActivity.class);
		} else if (menuType.equals("17")) {
			intent.putExtra("request_title", titleName);
			intent.setClass(mContext, CommunityFragmentActivity.class);
		} else if(menuType.equals("16")){
			// 活动中心
			String url = menuBean.getPageUrl();
			intent.setClass(mContext, ActivityCenterActivity.class);
			intent.putExtra("CATEGORY", "CATE_TRADING_PAGE");
			intent.putExtra("URL", url);
			intent.putExtra("title", titleName);
		}else {
			// Any type without a branch yields null, including "13". Grid items of that type get
			// their action from setDownloadModel instead.
			intent = null;
		}
		return intent;
	}

	public static Intent readyMyIntent(Context mContext, StrategyMenu menuBean) {
		// Uses the same mapping as readyIntent but always sets addsort to false, including on
		// types whose branch never set it.
		Intent intent = CommonUtils.readyIntent(mContext, menuBean);
		if (intent != null) {
			intent.putExtra("addsort", false);
		}
		return intent;
	}

	/**
	 * 添加角标
	 */
	public static CYouBadgeView addBadge(Context mContext, View view) {
		CYouBadgeView badge = new CYouBadgeView(mContext, view);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(12);
		badge.setBackgroundColor(Color.RED);
		// This writes a static default on CYouBadgeView, so it also affects badges created
		// elsewhere after this call.
		CYouBadgeView.DEFAULT_CORNER_RADIUS_DIP = 25;
		badge.setBadgePosition(2);
		return badge;
	}

	/**
	 * 控制角标的显示
	 */
	public static void controlBadge(CYouBadgeView view, int unReadCount) {
		// A positive count shows the badge, and counts of 100 or more are capped in the text: 7
		// shows "7", 150 shows "99+". Zero or a negative count hides it, and a null view is
		// ignored.
		if (view != null && unReadCount > 0) {
			// 取未读消息的数量，最多显示99
			if (unReadCount < 100) {
				view.setText(unReadCount + "");
			} else {
				view.setText("99+");
			}
			view.show();
		} else if (view != null) {
			view.hide();
		}
	}

	public static void controlBadge(TextView view, int unReadCount) {
		if (view != null && unReadCount > 0) {
			// 取未读消息的数量，最多显示99
			if (unReadCount < 100) {
				view.setText(unReadCount + "");
			} else {
				view.setText("99+");
			}
			view.setVisibility(View.VISIBLE);
		} else if (view != null) {
			// Unlike the badge overload, this keeps the hidden TextView's layout space by using
			// INVISIBLE rather than GONE.
			view.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 创建menu 九宫格视图，每行三个
	 */
	public static List<CYouMenuItem> buildMenuPage(
			List<StrategyMenu> menuDatas, String style, Context mContext,
			LinearLayout pageView, MobileGameModel gameDetail) {
		// Returns null when the target layout or the data is missing or empty. Otherwise it
		// returns the items that received data, in menu order. style must be non-null because
		// equals is called on it.
		if (pageView == null || menuDatas == null || menuDatas.size() == 0) {
			return null;
		}
		List<CYouMenuItem> views = new ArrayList<CYouMenuItem>();
		if (style.equals("4")) { // 2宫格
			int page;
			int pageNum = 2;
			page = (int) Math.ceil((float) menuDatas.size() / pageNum);
			for (int i = 0; i < page; i++) {
			}
		} else if (style.equals("9")) { // 九宫格

			int pageNum = 9;
			int lineNum = 3;
			// Clearing first means a rebuild replaces the rows instead of appending a second copy.
			pageView.removeAllViews();
			if (menuDatas.size() == 0) {
				pageView.setVisibility(View.GONE);
			} else {
				// 需要几行
				int page = (int) Math.ceil((float) menuDatas.size() / lineNum);
				for (int i = 0; i < page; i++) {

					LinearLayout nineLineLayout = (LinearLayout) LayoutInflater
							.from(mContext).inflate(
									R.layout.strategy_menunine_line, null);
					CYouMenuItem menu1 = (CYouMenuItem) nineLineLayout
							.findViewById(R.id.menu1Ll);
					// Slot k of row i shows item i*3+k only if that index is inside the list.
					// Empty slots become INVISIBLE rather than GONE, so they keep their width and
					// the row stays aligned with full rows.
					if (i * lineNum + 0 <= menuDatas.size() - 1) {
						menu1.initData(menuDatas.get(i * lineNum + 0), pageNum);
						setDownloadModel(mContext, menuDatas.get(i * lineNum + 0), menu1, gameDetail);
						views.add(menu1);
					} else {
						menu1.setVisibility(View.INVISIBLE);
					}

					CYouMenuItem menu2 = (CYouMenuItem) nineLineLayout
							.findViewById(R.id.menu2Ll);
					if (i * lineNum + 1 <= menuDatas.size() - 1) {
						menu2.initData(menuDatas.get(i * lineNum + 1), pageNum);
						setDownloadModel(mContext, menuDatas.get(i * lineNum + 1), menu2, gameDetail);
						views.add(menu2);
					} else {
						menu2.setVisibility(View.INVISIBLE);
					}

					CYouMenuItem menu3 = (CYouMenuItem) nineLineLayout
							.findViewById(R.id.menu3Ll);
					if (i * lineNum + 2 <= menuDatas.size() - 1) {
						menu3.initData(menuDatas.get(i * lineNum + 2), pageNum);
						setDownloadModel(mContext, menuDatas.get(i * lineNum + 2), menu3, gameDetail);
						views.add(menu3);
					} else {
						menu3.setVisibility(View.INVISIBLE);
					}
					pageView.addView(nineLineLayout);

				}
			}
		}
		return views;
	}

	/**
	 * Acts only on menu type "13" when game details are known. It sets the detail model's download
	 * position, replaces the item's label and icon, and shows the download button bound to that
	 * model. Other items are left as initData set them.
	 */
	private static void setDownloadModel(Context context, StrategyMenu menuData, CYouMenuItem menu1, MobileGameModel gameDetail) {
		if ("13".equals(menuData.getMenuType()) && gameDetail != null) {
			gameDetail.setDownloadPotion("攻略详情页");
			menu1.findViewById(R.id.menuTv).setVisibility(View.VISIBLE);
			((TextView)menu1.findViewById(R.id.menuTv)).setText("下载游戏");
			((ImageLoadView)menu1.findViewById(R.id.menuIv)).setImageDrawable(context.getResources().getDrawable(R.drawable.detailmenudownload));
			DetailDownloadButton downloadBT = (DetailDownloadButton)menu1.findViewById(R.id.downloadGameBigBt);
			downloadBT.setVisibility(View.VISIBLE);
			downloadBT.setDownloadModel(gameDetail);
		}
	}

	public static void addShortCut(Context mContext, Bitmap bitmap,
			String strategyId, String title) {
		// Uses the launcher's install-shortcut broadcast; whether a shortcut appears depends on
		// the launcher receiving it.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的标题
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		// 快捷方式的图标
		shortcut.putExtra("duplicate", false); // 看是否允许重复创建
		// Without a bitmap, the app's launcher icon is passed as a resource reference instead of
		// image data.
		if (bitmap == null) {
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(mContext, R.drawable.ic_launcher);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		}

		// 快捷方式的动作
		ComponentName comp = new ComponentName(mContext.getPackageName(),
				mContext.getPackageName() + ".StrategyDetailActivity");
		// The shortcut opens StrategyDetailActivity in this package with MAIN action. The strategy
		// id goes under the push receiver's content-id key, the title under "t", and from_page is
		// set so the activity can tell the launch came from a shortcut.
		Intent intent = new Intent().setComponent(comp);
		intent.setAction("android.intent.action.MAIN");
		intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, strategyId);
		intent.putExtra("t", title);
		intent.putExtra("from_page", "shortcut_page");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// The broadcast is fire-and-forget: nothing reports whether the launcher created the
		// shortcut.
		mContext.sendBroadcast(shortcut);
	}

	/**
	 * 删除桌面快捷方式
	 */
	public static void delShortcut(Context mContext, String strategyId,
			String title) {
		// To remove a shortcut, the name and the target intent must match the ones used when it
		// was installed. This intent carries the same action and extras that addShortCut sets.
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// The component name is built from the package name the same way addShortCut builds it, so
		// both point at the same activity.
		ComponentName comp = new ComponentName(mContext.getPackageName(),
				mContext.getPackageName() + ".StrategyDetailActivity");
		Intent intent = new Intent().setComponent(comp);

		intent.setAction("android.intent.action.MAIN");
		intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, strategyId);
		intent.putExtra("t", title);
		intent.putExtra("from_page", "shortcut_page");

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		mContext.sendBroadcast(shortcut);
	}

	/**
	 * 判断需要安装的apk文件是否已经安装到手机上
	 * 
	 * @param packageName 包名
	 * @return 已安装时返回包信息，否则返回null
	 */
	public static PackageInfo isInstalledApk(Context context, String packageName) {
		// Flags 0 requests only basic package data. An empty or null name skips the lookup, and a
		// package that is not installed is caught, so both cases return null.
		PackageInfo packageInfo = null;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
		}
		return packageInfo;
	}

	public static String dateFormat(long time) {
		// A fresh formatter is created per call, and it uses the device's default time zone and
		// locale. format receives the long boxed as epoch milliseconds; for example, 0 gives
		// "1970-01-01" when the zone is UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(time);
	}


	/**
	 * Lists exactly the six types for which getMenuTab builds a tab; menu must be non-null.
	 */
	public static boolean isMenuTabType(StrategyMenu menu) {
		if ("3".equals(menu.getMenuType()) || "7".equals(menu.getMenuType())
				|| "4".equals(menu.getMenuType())
				|| "16".equals(menu.getMenuType())
				|| "15".equals(menu.getMenuType())
				|| "17".equals(menu.getMenuType())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Shared counter behind the rotating news icons. Nothing in this class resets it, so the
	 * rotation continues across every tab built in the process.
	 */
	public static int newsTabCount = 0;
	/**
	 * Returns null for a null menu or any type outside the six accepted by isMenuTabType. The
	 * strategy id comes from the app_id string resource, not from the menu.
	 */
	public static TabItem getMenuTab(Context context, StrategyMenu menu) {
		TabItem tabItem = null;
		if (menu == null) {
			return tabItem;
		}
		String type = menu.getMenuType();
		String typeId = menu.getMenuId();
		String title = menu.getMenuName();
		String strategyId = context.getString(R.string.app_id);
		String gameCode = MainApplication.gameCode;
		List<StrategyMenu> typeMenu = menu.getSubMenus();
		Intent intent = new Intent();
		if ("3".equals(type)) {
			// 图文TAB，图标取第一个子菜单的类型
			intent.setClass(context, StrategyNewsActivity.class);
			intent.putExtra("strategy_id", strategyId);
			intent.putExtra("req_menu_id", typeId);
			// The cast succeeds only if the list object at runtime implements Serializable; a null
			// list is passed through as null.
			intent.putExtra("req_sub_menu", (Serializable) typeMenu);
			int tabImg = R.drawable.main_tab_news3_selector;
			if(typeMenu != null && typeMenu.size() != 0){
				// Calling getMenuTabImg with a sub-menu type of 1 or 3 advances newsTabCount.
				// Without sub-menus, the fixed news3 icon is used and the counter stays unchanged.
				tabImg = getMenuTabImg(typeMenu.get(0).getMenuType());
			}
			tabItem = new TabItem(title, tabImg, intent);

		} else if ("7".equals(type)) {
			// 图片组
			intent.setClass(context, StrategyPicGroupActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("strategy_id", strategyId);
			intent.putExtra("strategy_menu_id", typeId);
			intent.putExtra("game_code", gameCode);
			intent.putExtra("strategy_type", menu.getStrategyType());
			// 图片组没有标题栏
			intent.putExtra("picGroup_have_title", false);
			int tabImg = getMenuTabImg(type);
			tabItem = new TabItem(title, tabImg, intent);
		} else if ("4".equals(type)) {
			intent.setClass(context, WebViewActivity.class);
			intent.putExtra("CATEGORY", "CATE_COMMON_PAGE");
			// 拿到页面地址
			intent.putExtra("URL_ADDRESS", menu.getPageUrl());
			intent.putExtra("title", title);
			// need_title false asks WebViewActivity to hide its own title bar, since the tab bar
			// already labels it.
			intent.putExtra("need_title", false);
			int tabImg = getMenuTabImg(type);
			tabItem = new TabItem(title, tabImg, intent);
		} else if ("16".equals(type)) {
			// 活动中心
			String url = menu.getPageUrl();
			intent.setClass(context, ActivityCenterActivity.class);
			intent.putExtra("CATEGORY", "CATE_TRADING_PAGE");
			intent.putExtra("URL", url);
			intent.putExtra("title", title);
			intent.putExtra("need_title", false);
			int tabImg = getMenuTabImg(type);
			tabItem = new TabItem(title, tabImg, intent);
		} else if ("15".equals(type)) {
			// 原创中心
			intent.setClass(context, OriginalFragmentActivity.class);
			intent.putExtra("request_title", title);
			// need_back false asks the screen to hide its back control when it is shown as a tab.
			intent.putExtra("need_back", false);
			int tabImg = getMenuTabImg(type);
			tabItem = new TabItem(title, tabImg, intent);
		} else if ("17".equals(type)) {
			// 社区
			intent.setClass(context, CommunityFragmentActivity.class);
			intent.putExtra("request_title", title);
			intent.putExtra("need_back", false);
			int tabImg = getMenuTabImg(type);
			tabItem = new TabItem(title, tabImg, intent);
		}
		return tabItem;
	}

	public static int getMenuTabImg(String type) {
		// The community icon is the default and stays for types 15 and 17. Any other type without
		// a branch, including null, gets news3.
		int tabImg = R.drawable.main_tab_community_selector;
		if ("1".equals(type) || "3".equals(type)) {
			// 网友，按顺序轮换图标
			newsTabCount ++;
			// The icon cycles through four choices by newsTabCount modulo 4. Successive calls with
			// counts 1, 2, 3, 4 and 5 give news, news2, pic, news3 and then news again.
			tabImg = (newsTabCount % 4 == 1) ? R.drawable.main_tab_news_selector
					: ((newsTabCount % 4 == 2) ? R.drawable.main_tab_news2_selector
							: ((newsTabCount % 4 == 3) ? R.drawable.main_tab_pic_selector
									: R.drawable.main_tab_news3_selector));
		} else if ("2".equals(type)) {
			tabImg = R.drawable.main_tab_video_selector;
		} else if ("6".equals(type) || "7".equals(type)) {
			tabImg = R.drawable.main_tab_pic_selector;
		} else if ("4".equals(type) || "16".equals(type)) {
			tabImg = R.drawable.main_tab_activity_selector;
		} else if (!"15".equals(type) && !"17".equals(type)) {
			 tabImg = R.drawable.main_tab_news3_selector;
		}
		return tabImg;
	}
}
