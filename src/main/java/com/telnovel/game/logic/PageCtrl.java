package com.telnovel.game.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.AlbumDetailActivity;
import com.telnovel.game.CommentListActivity;
import com.telnovel.game.DyouDetailActivity;
import com.telnovel.game.GiftListActivity;
import com.telnovel.game.LivePlayActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsDetailActivity2;
import com.telnovel.game.R;
import com.telnovel.game.SearchResultActivity;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.WeiboShareActivity;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.gift.GiftDetailActivity;
import com.telnovel.game.net.WebService;
import com.telnovel.game.show.act.ShowRechargeActivity;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.xinge.push.XinGePushReceiver;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the app's screens with the extras each one reads.
 */
public class PageCtrl {

	/** Opens cls with the extras (and action, when given); finish closes the screen it came from. */
	public static void start(Context from, Class<?> cls, boolean finish, String action, Bundle extras) {
		Intent intent = new Intent(from, cls);
		if (action != null) {
			intent.setAction(action);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(from, intent);
		if (finish && from instanceof Activity) {
			((Activity) from).finish();
		}
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void start2StrategyActivity(Context context, String strategyId, String strategyName) {
		start2StrategyActivity(context, strategyId, null, strategyName);
	}

	public static void start2StrategyActivity(Context context, String strategyId, String gameCode, String strategyName) {
		Intent intent = new Intent(context, StrategyDetailActivity.class);
		intent.putExtra("strategy_id", strategyId);
		intent.putExtra("strategy_name", strategyName);
		intent.putExtra("gameCode", gameCode);
		startActivity(context, intent);
	}

	/** The game's gifts; type says which list (7 from a link or article, 8 from a menu). */
	public static void start2GiftListPage(Context context, String gameCode, int type) {
		Intent intent = new Intent(context, GiftListActivity.class);
		intent.putExtra("game_code", gameCode);
		intent.putExtra("type", type);
		startActivity(context, intent);
	}

	public static void start2GiftDetail(Context context, int giftId, String giftName) {
		Intent intent = new Intent(context, GiftDetailActivity.class);
		intent.putExtra("gift_id", Integer.valueOf(giftId));
		intent.putExtra("gift_name", giftName);
		startActivity(context, intent);
	}

	/** A PC game's page (gameType its kind). */
	public static void start2GameDetilPage(Context context, String gameCode, String gameName, int gameType) {
		Intent intent = new Intent(context, DyouDetailActivity.class);
		intent.putExtra("game_code", gameCode);
		intent.putExtra("game_name", gameName);
		intent.putExtra("game_type", gameType);
		startActivity(context, intent);
	}

	public static void startVideoPlayPage(Context context, Video video, Channel channel) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra(VideoPlayActivity.EXTRA_VIDEO, video);
		intent.putExtra(VideoPlayActivity.EXTRA_CHANNEL, channel);
		startActivity(context, intent);
	}

	/** A video known by its id and source (a link), as a push opens it. */
	public static void startVideoPlayPage(Context context, String videoId, String source, Channel channel) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, videoId);
		intent.putExtra("s", source);
		intent.putExtra(VideoPlayActivity.EXTRA_CHANNEL, channel);
		startActivity(context, intent);
	}

	/** An article of a list (type: the list's kind, 5 from a link). */
	public static void startNewsDetailActivity(Context context, String title, String channelId, String newsId,
			String source, int type) {
		Intent intent = new Intent(context, NewsDetailActivity2.class);
		intent.putExtra(NewsDetailActivity2.ACTIVITY_TITLE, title);
		intent.putExtra(NewsDetailActivity2.NEWS_IDS, newsId);
		intent.putExtra(NewsDetailActivity2.NEWS_URI, source);
		intent.putExtra("fgmt_arg_type", type);
		startActivity(context, intent);
	}

	/** An original article (atlas or formation) with its pictures. */
	public static void startNewsDetail2Activity(Activity activity, String newsId, String newsTitle, String title,
			String picPath, ArrayList<String> photoUrls) {
		Intent intent = new Intent(activity, NewsDetailActivity2.class);
		intent.putExtra(NewsDetailActivity2.NEWS_IDS, newsId);
		intent.putExtra(NewsDetailActivity2.NEWS_TITLE, newsTitle);
		intent.putExtra(NewsDetailActivity2.ACTIVITY_TITLE, title);
		intent.putExtra(NewsDetailActivity2.NEWS_PICPATH, picPath);
		intent.putStringArrayListExtra(NewsDetailActivity2.NEWS_PHOTOURLLIST, photoUrls);
		activity.startActivity(intent);
	}

	public static void startCommentListActivity(Context context, String topicSourceId, String type) {
		Intent intent = new Intent(context, CommentListActivity.class);
		intent.putExtra("topic_source_id", topicSourceId);
		intent.putExtra("type", type);
		startActivity(context, intent);
	}

	public static void startGameLivePage(Context context, String roomId, int type) {
		Intent intent = new Intent(context, LivePlayActivity.class);
		intent.putExtra("game_live_roomid", roomId);
		intent.putExtra("type", type);
		startActivity(context, intent);
	}

	public static void startAlbumDetailPage(Context context, Album album) {
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		intent.putExtra("album", album);
		startActivity(context, intent);
	}

	public static void start2WebViewActivity(Context context, String url, String category, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.URL_ADDRESS, url);
		intent.putExtra(WebViewActivity.CATEGORY, category);
		intent.putExtra(WebViewActivity.TITLE, title);
		startActivity(context, intent);
	}

	public static void startShowRechargeActivity(Context context) {
		startActivity(context, new Intent(context, ShowRechargeActivity.class));
	}

	/** The share page of a news, strategy or video (flag) with its title, text, picture and link. */
	public static void start2WeiboMoreSharePage(Context context, int flag, String title, String content,
			String imagePath, String url, boolean isVideo) {
		Intent intent = new Intent(context, WeiboShareActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("image_path", imagePath);
		intent.putExtra(WeiboShareActivity.URL, url);
		intent.putExtra("is_video", isVideo);
		startActivity(context, intent);
	}

	/** The search page of a category ("game", "strategy_side"…) within this app's game. */
	public static void start2SearchPage(Context context, String category) {
		SearchResultActivity.startPage(context, false, null, category, MainApplication.gameCode);
	}

	public static void startDownloadAPK(Context context, String url) {
		startDownloadAPK(context, url, null);
	}

	/**
	 * Downloads the package at url (position: where it was asked for) with a progress notification,
	 * then hands it to the installer.
	 */
	public static void startDownloadAPK(final Context context, String url, String position) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final Context app = context.getApplicationContext();
		final String name = new File(String.valueOf(Uri.parse(url).getLastPathSegment())).getName();
		final int notifyId = url.hashCode();
		final File file = new File(Environment.getExternalStorageDirectory(), "17173/download/" + name);
		file.getParentFile().mkdirs();
		UIHelper.toast(app, app.getString(R.string.download_start, name));
		WebService.requestGet(url, new DownloadHttpResponseHandler(file) {
			@Override
			public void onProgressUpdate(long totalSize, long currentSize) {
				UIHelper.showNotificationAppDownload(app, name, app.getString(R.string.download_start, name), "",
						R.drawable.notification_download_icon, notifyId, totalSize, currentSize,
						totalSize == currentSize ? file : null, false);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(UIHelper.fileUri(app, file), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				app.startActivity(install);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				file.delete();
				UIHelper.toast(app, error);
			}
		});
	}

	/** Where a tap on an ad leads: an app's download (redirect type 2) or the ad's page. */
	public static void advertisingSkip(Context context, GoodYe ye) {
		if (ye == null || ye.getCustom() == null) {
			return;
		}
		String url = ye.getCustom().getRedirect_url();
		if (ye.getCustom().getRedirect_type() == 2) {
			startDownloadAPK(context, url, ye.getStatisticsId());
		} else {
			start2WebViewActivity(context, url, WebViewActivity.CATE_AD, ye.getCustom().getAd_title());
		}
	}
}
