package com.telnovel.game;

import static com.telnovel.game.PersonalTesting.app;
import static com.telnovel.game.PersonalTesting.signIn;
import static com.telnovel.game.PersonalTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.NewsTab;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.GalleryTableProvider;
import com.telnovel.game.db.NewsTabProvider;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.SystemProperty;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.callback.AccountStateCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The personal centre as the main screen's leftIv opens it: counts, recommended apps, update, log in and out. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	/** Row indexes of the centre's list (MyActivity.listPosition, every row shown in this flavour). */
	static final int COLLECTION = 1, VIDEO_CACHE = 2, UPLOAD_RECORD = 9, VERSION = 10, FEEDBACK = 11;

	private StandInServer server;
	private ActivityController<MyActivity> controller;

	@Before
	public void start() throws Exception {
		server = PersonalTesting.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	public static ActivityController<MyActivity> open() {
		DBUtil3X.context = app();
		return Robolectric.buildActivity(MyActivity.class, new Intent(app(), MyActivity.class)).setup();
	}

	public static View row(MyActivity activity, int index) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		return list.getAdapter().getView(index, null, list);
	}

	static String count(MyActivity activity, int index) {
		return ((TextView) row(activity, index).findViewById(R.id.collection_count)).getText().toString();
	}

	public static void click(MyActivity activity, int index) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		list.performItemClick(row(activity, index), index, 0);
	}

	/** Logs tester in from the centre's login button. */
	static MyActivity logIn(ActivityController<MyActivity> controller) throws Exception {
		final MyActivity activity = controller.get();
		activity.findViewById(R.id.login_Button).performClick();
		signIn(activity);
		waitFor(() -> activity.findViewById(R.id.user_login_headView).getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void showsCountsRecommendedAppsAndTheUpdate() throws Exception {
		SharedPreferenceManager.write(app(), SharedPreferenceManager.SP_NAME_SYSPROPERTY, SharedPreferenceManager.PREF_KEY_SYSTEM_PROPERTY,
				"{\"result\":[{\"key\":\"AppDownload\",\"value\":\"1\"}]}");
		SystemProperty.init(app());
		PersonalTesting.clear(FavoriteProvider.CONTENT_URI, NewsTabProvider.CONTENT_URI, GalleryTableProvider.CONTENT_URI,
				DownloadProvider.CONTENT_URI);
		Video video = new Video();
		video.setId(7);
		DBUtil.addFavorite(app().getContentResolver(), video, null);
		NewsTab news = new NewsTab();
		news.setNewsId("9");
		MyDBUtils.getInstance(app()).addNews(news);
		ContentValues download = new ContentValues();
		download.put(DownloadProvider.Columns.name, "视频");
		app().getContentResolver().insert(DownloadProvider.CONTENT_URI, download);
		SharedPreferenceManager.write(app(), "sp_name_default", "pref_key_feedback_hasNewReply", 1);
		// versions go number by number: 1.10 is newer than 1.9.1
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9.1";
		server.store.insert("app_version", new JSONObject().put("flag", "xyq").put("ver", "1.10").put("info", "新版本")
				.put("type", "8").put("freq", "0").put("apk", "the new package"));

		controller = open();
		final MyActivity activity = controller.get();
		final ViewGroup apps = (ViewGroup) activity.findViewById(R.id.recommend_apps);
		waitFor(() -> apps.getChildCount() == 1);
		waitFor(() -> "点击更新版本".equals(count(activity, VERSION)));
		assertEquals(4, ((ViewGroup) apps.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.moreApp).getVisibility());
		assertEquals("2", count(activity, COLLECTION));
		assertEquals("1", count(activity, VIDEO_CACHE));
		assertEquals(View.VISIBLE, row(activity, FEEDBACK).findViewById(R.id.feedback_flag).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.account_view_no_login_rl).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_logout).getVisibility());

		click(activity, VERSION);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		final File apk = new File(Environment.getExternalStorageDirectory(), "17173/upgradeAPP/" + activity.getString(R.string.app_name) + ".apk");
		waitFor(() -> apk.exists() && apk.length() > 0);
		assertEquals("the new package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void logsInFromTheCentreOnlyOnline() throws Exception {
		controller = open();
		MyActivity activity = controller.get();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.login_Button).performClick();
		assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);

		logIn(controller);
		assertEquals("测试玩家", ((TextView) activity.findViewById(R.id.username)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.username_icon).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_logout).getVisibility());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUploadRecordsAskForALoginFirst() throws Exception {
		controller = open();
		final MyActivity activity = controller.get();
		click(activity, UPLOAD_RECORD);
		signIn(activity);
		waitFor(() -> PPUtil.isLogined());
		waitFor(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && MyUploadFragmentActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void logsOutAfterConfirming() throws Exception {
		controller = open();
		MyActivity activity = logIn(controller);
		CookieManager.getInstance().setCookie(server.root, "ppinf=1");
		SharedPreferenceManager.write(app(), SharedPreferenceManager.SP_NAME_ANCHOR_ID, SharedPreferenceManager.PREF_KEY_ANCHOR_ID, "5,6");

		activity.findViewById(R.id.bt_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否确定要退出登录？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.tv_sure).performClick();
		assertTrue(PPUtil.isLogined());

		activity.findViewById(R.id.bt_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(PPUtil.isLogined());
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("点击登录", ((TextView) activity.findViewById(R.id.username)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.account_view_no_login_rl).getVisibility());
		assertFalse(CookieManager.getInstance().hasCookies());
		assertEquals("", SharedPreferenceManager.read(app(), SharedPreferenceManager.SP_NAME_ANCHOR_ID, SharedPreferenceManager.PREF_KEY_ANCHOR_ID, ""));
		final String[] state = new String[1];
		PassportLib.checkAccountState(new AccountStateCallback() {
			public void onOtherAppLogedIn(User user) {
				state[0] = "other";
			}

			public void onNeedLogin(String message) {
				state[0] = "needLogin";
			}

			public void onLoggedIn(User user) {
				state[0] = "loggedIn";
			}
		});
		waitFor(() -> state[0] != null);
		assertEquals("needLogin", state[0]);
	}

	@Test
	public void theAccountCheckOnResumeLogsOutAnEndedLogin() throws Exception {
		controller = open();
		final MyActivity activity = logIn(controller);
		PassportLib.exit();
		controller.pause().resume();
		waitFor(() -> !PPUtil.isLogined());
		controller.pause().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.account_view_no_login_rl).getVisibility());
	}
}
