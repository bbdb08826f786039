/*
 * Turns a push payload into a launch Intent. It first puts shared extras on the caller's intent:
 * the title, the type as text, the content id and a push marker. The numeric push type then picks
 * the target Activity and its type-specific extras, and unknown types fall back to the launcher
 * screen. Every branch edits and returns the same Intent object that was passed in. When isTd is
 * true, the branch's category tag and the title go to the statistics helper after routing.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnovel.game.AlbumDetailActivity;
import com.telnovel.game.DyouDetailActivity;
import com.telnovel.game.FeedBackActivity;
import com.telnovel.game.GuideActivity;
import com.telnovel.game.LivePlayActivity;
import com.telnovel.game.NewsDetailActivity2;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.TranslucentDialogActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.Album;
import com.telnovel.game.gift.GiftDetailActivity;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.ui.detail.DetailActivity;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.xinge.push.XinGePushReceiver;

public class PushUtil {

	// 根据推送类型设置跳转目标，isTd为true时上报统计
	public static Intent startBusiness(Context context, Intent intent, String title, int type, String source, String contentId,
			String download_app_image_url, String download_app_address, String download_app_md5, String download_app_package, 
			String gameCode, boolean isTd) {

		intent.putExtra("t", title);
		// The type is stored as a String, e.g. 40004 becomes "40004", so readers of extra "p" must
		// fetch it as a string, not an int.
		intent.putExtra("p", "" + type);
		intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, contentId);
		intent.putExtra("PUSH_TYPE", "PUSH_TYPE");
		// Every branch of the switch below, including default, replaces this empty tag.
		String talkingTag = "";
		TestUtils.logI("推送Log日志是：\t" + "title:" + title + ", type:" + type + ", source:" + source + ", contentId" + contentId);

		// 默认启动客户端
		switch (type) {
		case 1:// 视频
			intent.setClass(context, VideoPlayActivity.class);
			intent.putExtra("s", source);
			talkingTag = "视频";
			break;
		case 2: // 图集
			intent.setClass(context, AlbumDetailActivity.class);
			Album album = new Album();
			album.setTitle(title);
			// contentId must hold a decimal number here; Long.valueOf throws NumberFormatException
			// on null or non-numeric text, and no Intent is returned.
			album.setId(Long.valueOf(contentId));
			intent.putExtra("album", album);
			talkingTag = "囧图";
			break;
		case 3:// 新闻
			intent.setClass(context, NewsDetailActivity2.class);
			intent.putExtra("s", source);
			talkingTag = "新闻";
			break;
		case 9:// 直播
			intent.setClass(context, LivePlayActivity.class);
			intent.putExtra("game_live_roomid", contentId);
			talkingTag = "直播";
			break;
		case 11:// 攻略
			intent.setClass(context, StrategyDetailActivity.class);
			intent.putExtra("gameCode", gameCode);
			talkingTag = "攻略";
			break;
		case 13:// 礼包
			intent.setClass(context, GiftDetailActivity.class);
			intent.putExtra("gift_id", Integer.valueOf(contentId));
			intent.putExtra("gift_name", title);
			talkingTag = "礼包";
			break;
		case 16:// 意见反馈
			intent.setClass(context, FeedBackActivity.class);
			talkingTag = "意见反馈";
			break;
		case 40002:// 应用升级
			AppModel appModel1 = new AppModel();
			appModel1.setGameName(title);
			appModel1.setPackageName(download_app_package);
			// For an upgrade, contentId carries the package URL and source carries the version
			// string, unlike case 40006, which takes the URL from download_app_address.
			appModel1.setPackageUrl(contentId);
			appModel1.setMD5(download_app_md5);
			appModel1.setPic(download_app_image_url);
			intent.setClass(context, TranslucentDialogActivity.class);
			intent.putExtra("app_version", source);
			intent.putExtra("MobileGameModel", appModel1);
			talkingTag = "应用升级";
			break;
		case 40003:
			intent.setClass(context, ManagerActivity.class);
			intent.putExtra("manager_type", 1);
			talkingTag = "游戏下载管理";
			break;
		case 40004:
			intent.setClass(context, DetailActivity.class);
			// Integer.parseInt throws NumberFormatException if contentId is empty or not numeric;
			// case 13 above has the same requirement through Integer.valueOf.
			intent.putExtra("game_detail_id", Integer.parseInt(contentId));
			talkingTag = "手游";
			break;
		case 40005:
			intent.setClass(context, DyouDetailActivity.class);
			intent.putExtra("game_code", contentId);
			intent.putExtra("game_name", title);
			talkingTag = "端游";
			break;
		case 40006:// 下载一个游戏
			intent.setClass(context, TranslucentDialogActivity.class);
			AppModel appModel = new AppModel();
			// An empty or null contentId leaves the game id unset instead of failing; non-numeric
			// text still throws.
			if (!TextUtils.isEmpty(contentId)) {
				appModel.setGameId(Integer.valueOf(contentId));
			}
			appModel.setGameName(title);
			appModel.setPackageName(download_app_package);
			appModel.setPackageUrl(download_app_address);
			appModel.setMD5(download_app_md5);
			appModel.setPic(download_app_image_url);
			intent.putExtra("MobileGameModel", appModel);
			talkingTag = "下载App";
			break;
		default:
			// 其他
			intent = getDefaultActivityIntent(context, intent);
			talkingTag = "其他";
			break;
		}
		// Reporting runs after the switch so the tag matches the branch taken, e.g. type 16
		// records "意见反馈" with the title.
		if (isTd) {
			TDData(title, talkingTag);
		}
		return intent;
	}


	/**
	 * Points the intent at GuideActivity with the MAIN action and LAUNCHER category, the same
	 * shape as a launcher start; extras already put on the intent stay, and addCategory adds to
	 * any categories it already had.
	 */
	public static Intent getDefaultActivityIntent(Context context, Intent aIntent) {
		aIntent.setClass(context, GuideActivity.class);
		aIntent.setAction(Intent.ACTION_MAIN);
		aIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		return aIntent;
	}

	/**
	 * Sends one statistics event made of two fixed strings, the category tag and the push title.
	 */
	private static void TDData(String title, String talkingTag) {
		StatisticalDataUtil.setTalkingData("推送关联操作", "点击推送", talkingTag, title);
	}

}
