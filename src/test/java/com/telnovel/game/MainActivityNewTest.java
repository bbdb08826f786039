package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static com.telnovel.game.WebTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.fragment.StrategyMoreFragment;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.net.WebService;
import com.telnovel.game.service.CollectAppPackageService;
import com.telnovel.game.shouyougame.config.SYInitService;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.dialogMode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

/** The start and the main screen: tabs from the menus, what they open, start-up work, update, ad, alarm, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class MainActivityNewTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// the app's own first init request went out before the server was up
		waitFor(() -> !MainApplication.isInitializing());
		server = WebTests.start();
		MainApplication.strategyMenuDatas = null;
		// the database helper outlives a test's application: start with no stored replies
		app().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
	}

	@After
	public void tearDown() throws Exception {
		quiet();
		StandInServer.stop();
	}

	/** Waits till no request of the app has run for a while, their replies handled. */
	static void quiet() throws Exception {
		Field field = AsyncHttpClient.class.getDeclaredField("threadPool");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(WebService.getInstence());
		for (int i = 0, calm = 0; calm < 8 && i < 800; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			calm = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? calm + 1 : 0;
		}
	}

	/** The main screen as the launcher opens it, its tabs built. */
	static MainActivityNew open() throws Exception {
		final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
		assertTrue(guide.isFinishing());
		MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		waitFor(() -> tabs(main).getChildCount() > 0);
		return main;
	}

	static ViewGroup tabs(MainActivityNew main) {
		return (ViewGroup) main.findViewById(R.id.tab_bar);
	}

	static String titles(MainActivityNew main) {
		String titles = "";
		for (int i = 0; i < tabs(main).getChildCount(); i++) {
			titles += ((TextView) tabs(main).getChildAt(i)).getText() + " ";
		}
		return titles.trim();
	}

	/** Taps tab i; the screen it shows. */
	static Object tap(MainActivityNew main, int i) {
		tabs(main).getChildAt(i).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static String next() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theStartBuildsTheTabsFromTheMenusAndReopensTheSavedTab() throws Exception {
		MainActivityNew main = open();
		assertEquals("资讯 图片 活动 录像站 发现", titles(main));
		assertEquals(View.GONE, main.findViewById(R.id.tab_title_bar).getVisibility());
		assertEquals(0, main.getCurrentTab());
		tap(main, 1);
		assertEquals("图片", MainApplication.currentTabName);

		// started while the init request runs, it waits for the menus, then shows the saved tab
		MainApplication.initRequest(null);
		main = Robolectric.buildActivity(MainActivityNew.class).create().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_empty_view).getVisibility());
		assertEquals(0, tabs(main).getChildCount());
		final MainActivityNew waiting = main;
		waitFor(() -> tabs(waiting).getChildCount() == 5);
		assertEquals(1, main.getCurrentTab());
		assertEquals(View.GONE, main.findViewById(R.id.tab_empty_view).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachTabAndTitleButtonOpensItsScreen() throws Exception {
		MainActivityNew main = open();
		assertTrue(tap(main, 1) instanceof StrategyPicGroupActivity);
		assertTrue(tap(main, 2) instanceof ActivityCenterActivity);
		assertTrue(tap(main, 3) instanceof MhwActivity);
		StrategyMoreActivity more = (StrategyMoreActivity) tap(main, 4);
		List<StrategyMenu> rest = (List<StrategyMenu>) more.getIntent().getSerializableExtra(StrategyMoreFragment.REQ_MENU_LIST);
		assertEquals("15 17 4", rest.get(0).getMenuType() + " " + rest.get(1).getMenuType() + " " + rest.get(2).getMenuType());
		assertTrue(tap(main, 0) instanceof StrategyNewsActivity);
		// the tab's screen shows its own title bar (its window's root)
		View title = ((ViewGroup) main.findViewById(R.id.tab_content)).getChildAt(0);
		title.findViewById(R.id.leftIv).performClick();
		assertEquals(MyActivity.class.getName(), next());
		title.findViewById(R.id.rightIv).performClick();
		assertEquals(SearchResultActivity.class.getName(), next());
		quiet();

		// the other menus first: their tabs, each with its icon
		for (JSONObject menu : server.store.table("menus")) {
			if (menu.optString("menuId").matches("10|20|30")) {
				menu.put("parentId", "-");
			}
		}
		MainApplication.strategyMenuDatas = null;
		// a new start with no stored reply, so that the tabs come from the server's new menus
		app().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		main = open();
		assertEquals("原创 社区 工具 录像站", titles(main));
		assertTrue(tap(main, 0) instanceof OriginalFragmentActivity);
		assertTrue(tap(main, 1) instanceof CommunityFragmentActivity);
		assertTrue(tap(main, 2) instanceof WebViewActivity);
		int[] icons = { R.drawable.main_tab_community_selector, R.drawable.main_tab_community_selector,
				R.drawable.main_tab_activity_selector, R.drawable.main_tab_mhw_selector };
		for (int i = 0; i < icons.length; i++) {
			TextView tab = (TextView) tabs(main).getChildAt(i);
			assertEquals(tab.getText().toString(), icons[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
		}
	}

	@Test
	public void theCentreShowsTheRecommendedAppsWhileTheServersSwitchIsOn() throws Exception {
		for (String on : new String[] { "1", "0" }) {
			server.store.first("switches", "key", "AppDownload").put("value", on);
			MainApplication.strategyMenuDatas = null;
			MainActivityNew main = open();
			quiet();
			tap(main, 0);
			((ViewGroup) main.findViewById(R.id.tab_content)).getChildAt(0).findViewById(R.id.leftIv).performClick();
			MyActivity centre = Robolectric.buildActivity(MyActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
			ViewGroup apps = (ViewGroup) centre.findViewById(R.id.recommend_apps);
			quiet();
			int rows = on.equals("1") ? 1 : 0;
			waitFor(() -> apps.getChildCount() == rows);
			assertEquals(rows == 1 ? View.VISIBLE : View.GONE, centre.findViewById(R.id.app_model).getVisibility());
		}
	}

	@Test
	public void theFirstStartAddsTheShortcutStartsTheServicesAndHearsFeedbackReplies() throws Exception {
		open();
		open();
		List<Intent> shortcuts = new ArrayList<Intent>();
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts.add(sent);
			}
		}
		assertEquals(1, shortcuts.size());
		assertEquals(app().getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GuideActivity.class.getName(), target.getComponent().getClassName());

		List<String> services = new ArrayList<String>();
		for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null;) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.contains(CollectAppPackageService.class.getName()));
		assertTrue(services.contains(SYInitService.class.getName()));

		app().sendBroadcast(new Intent(MainActivityNew.ACTION_FEEDBACK_NEWREPLY));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, SharedPreferenceManager.read(app(), "sp_name_default", "pref_key_feedback_hasNewReply", 0));
	}

	/** The latest update question of the main screen. */
	static dialogMode question() {
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest instanceof dialogMode ? (dialogMode) latest : null;
	}

	static void version(StandInServer server, String ver, String type, String apk) throws Exception {
		server.store.insert("app_version", new JSONObject().put("flag", "xyq").put("ver", ver).put("info", "新版本")
				.put("type", type).put("freq", "3").put("apk", apk));
	}

	/** A start whose update question is answered with its download, till that ends. */
	static void download() throws Exception {
		ShadowDialog.reset();
		open();
		waitFor(() -> question() != null);
		question().findViewById(R.id.dialog_sure).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(app()).peekNextStartedActivity() != null);
	}

	@Test
	public void anUpdateIsAskedByItsTypeAndInstalledOnlyWhenSignedLikeTheApp() throws Exception {
		// no start-up ad in the way
		SharedPreferenceManager.write(app(), "sp_name_default", "pref_app_open", System.currentTimeMillis());
		// versions go number by number: 1.10 is newer than 1.9.1
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9.1";
		version(server, "1.10", "9", "");
		MainActivityNew main = open();
		waitFor(() -> question() != null);
		assertEquals("以后再说", ((TextView) question().findViewById(R.id.dialog_cancel)).getText().toString());
		question().findViewById(R.id.dialog_cancel).performClick();
		assertFalse(main.isFinishing());
		ShadowDialog.reset();
		open();
		quiet();
		assertNull(question());

		version(server, "3.0", "8", "not signed");
		download();
		File apk = new File(Environment.getExternalStorageDirectory(), "17173/upgradeAPP/更新提示.apk");
		assertFalse(apk.exists());
		assertEquals("下载的文件有问题，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// signed like the app, it is installed
		Signature[] signed = { new Signature("0102") };
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = signed;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = signed;
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		ShadowToast.reset();
		download();
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(UIHelper.fileUri(app(), apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// a forced update: its cancel exits
		version(server, "4.0", "10", "");
		ShadowDialog.reset();
		main = open();
		waitFor(() -> question() != null);
		assertEquals("退出", ((TextView) question().findViewById(R.id.dialog_cancel)).getText().toString());
		question().findViewById(R.id.dialog_cancel).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theStartUpAdShowsAtMostOnceIn24Hours() throws Exception {
		for (long hoursAgo : new long[] { -1, 1, 25 }) {
			if (hoursAgo > 0) {
				SharedPreferenceManager.write(app(), "sp_name_default", "pref_app_open", System.currentTimeMillis() - hoursAgo * 3600000);
			}
			ShadowDialog.reset();
			open();
			quiet();
			Dialog ad = ShadowDialog.getLatestDialog();
			assertEquals(hoursAgo != 1, ad != null && ad.isShowing());
		}
		assertTrue(System.currentTimeMillis() - SharedPreferenceManager.read(app(), "sp_name_default", "pref_app_open", 0L) < 60000);
	}

	@Test
	public void resumingSetsTheReEngagementAlarmAndTwoBackPressesExit() throws Exception {
		MainActivityNew main = open();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(7, Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 86400000.0));
		assertEquals("android.cyou.mobileme.game_video_awake", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(alarm.getTriggerAtMs(), SharedPreferenceManager.read(app(), MainActivityNew.SHARED_PREFERENCES_AWAKE_APP_TIME,
				MainActivityNew.KEY_AWAKE_APP_TIME, 0L));

		SharedPreferenceManager.write(app(), "sp_name_local_push_warning", "pref_key_push_warning_notLogin", "{\"time\":\"3\"}");
		main.onResume();
		alarm = alarms.peekNextScheduledAlarm();
		assertEquals(3, Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 86400000.0));
		assertEquals(1, alarms.getScheduledAlarms().size());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.clickAgain2Leave), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertEquals("1.0", android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("pref_key_guideversion", null));
	}
}
