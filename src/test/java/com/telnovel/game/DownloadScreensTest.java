package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static com.telnovel.game.WebTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.util.UIHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The video cache and the game manager of the personal centre, and the download offer of a push. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = WebTests.start();
	}

	@After
	public void tearDown() throws Exception {
		VideoListActivityTest.settle();
		StandInServer.stop();
	}

	/** The screen a tapped push opens. */
	private static Intent push(String title, String customContent) {
		app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).putExtra("title", title).putExtra("custom_content", customContent));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	private static String row(Activity screen, int index, int... fields) {
		ListView list = (ListView) screen.findViewById(R.id.download_list);
		View row = list.getAdapter().getView(index, null, list);
		String text = "";
		for (int field : fields) {
			text += ((TextView) row.findViewById(field)).getText() + " ";
		}
		return text.trim();
	}

	private static void tap(Activity screen, int index) {
		ListView list = (ListView) screen.findViewById(R.id.download_list);
		list.performItemClick(list.getAdapter().getView(index, null, list), index, 0);
	}

	/** The installer's intent for the downloaded game's package, which holds the stand-in's package. */
	private static void assertInstalls(Intent install) throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "17173/game/com.netease.xyq.apk");
		assertEquals(Intent.ACTION_VIEW + " " + UIHelper.fileUri(RuntimeEnvironment.getApplication(), apk)
				+ " application/vnd.android.package-archive", install.getAction() + " " + install.getData() + " " + install.getType());
		assertEquals("PK stand-in package of 1001", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void theVideoCacheListsTheDownloadsPlaysADownloadedOneFromItsFileAndDeletes() throws Exception {
		VideoPlayActivityTest.media(server);
		PersonalTesting.clear(DownloadProvider.CONTENT_URI);
		MainApplication.downloadingList.clear();
		VideoPlayActivity play = VideoPlayActivityTest.open().get();
		VideoPlayActivityTest.video(play).getPortraitController().findViewById(R.id.iv_media_controller_download).performClick();
		UploadTests.clickDialog(R.id.tv_sure); // not on Wi-Fi
		final DownloadTask task = MainApplication.downloadingList.get(0);
		waitFor(() -> task.getStatus2() == DownloadTask.STATUS_FINISHED);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(task.downloadLocalFilePath), new ShadowMediaPlayer.MediaInfo(30000, 100));

		MyActivity centre = MyActivityTest.open().get();
		assertEquals("1", MyActivityTest.count(centre, MyActivityTest.VIDEO_CACHE));
		MyActivityTest.click(centre, MyActivityTest.VIDEO_CACHE);
		OfflineManagementActivity cache = Robolectric.buildActivity(OfflineManagementActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		assertEquals("大话擂台精彩对决 已下载", row(cache, 0, R.id.offline_name, R.id.offline_state));

		tap(cache, 0);
		play = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(cache).getNextStartedActivity()).setup().get();
		VideoPlayActivityTest.idle(500);
		assertTrue(VideoPlayActivityTest.video(play).isPlaying());
		assertEquals("103-1.ts", VideoPlayActivityTest.url(VideoPlayActivityTest.video(play)));

		ListView list = (ListView) cache.findViewById(R.id.download_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.offline_delete).performClick();
		UploadTests.clickDialog(R.id.tv_sure);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, cache.findViewById(R.id.download_empty).getVisibility());
		assertFalse(new File(task.downloadLocalFilePath).exists());
		assertTrue(MainApplication.downloadingList.isEmpty());
	}

	@Test
	public void theGameManagerFollowsTheDownloadsAndADownloadedGameInstalls() throws Exception {
		Intent intent = push("管理", "{\"type\":40003}");
		AppModel game = new AppModel();
		game.setGameName("梦幻西游");
		game.setPackageName("com.netease.xyq");
		game.setPackageUrl(server.root + "game/apk/1001");
		((CyouSYFramework) ((MainApplication) app()).getSYFramework()).handleAcceptDownloadTask(app(), game);
		// its reply is handled on the main thread, after the screen has read the lists
		ActivityController<ManagerActivity> controller = Robolectric.buildActivity(ManagerActivity.class, intent).create();
		final ManagerActivity manager = controller.get();
		assertEquals("梦幻西游 下载中", row(manager, 0, android.R.id.text1, android.R.id.text2));

		controller.start().resume().visible();
		waitFor(() -> row(manager, 0, android.R.id.text2).equals("已下载，点击安装"));
		assertEquals(1, ((ListView) manager.findViewById(R.id.download_list)).getAdapter().getCount());
		tap(manager, 0);
		assertInstalls(shadowOf(manager).getNextStartedActivity());
	}

	@Test
	public void aPushedNewVersionIsRefusedOrNotSignedLikeTheAppAndAPushedGameIsDownloadedAndInstalled() throws Exception {
		String update = "{\"type\":40002,\"contentId\":\"" + server.root + "app/apk/1.0\",\"source\":\"2.0\",\"download_app_package\":\""
				+ app().getPackageName() + "\"}";
		TranslucentDialogActivity offer = Robolectric.buildActivity(TranslucentDialogActivity.class, push("新版本", update)).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 V2.0 新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.tv_content)).getText());
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertTrue(offer.isFinishing());

		// accepted, the stand-in's package is not signed like the app: not installed, as the update check does
		final TranslucentDialogActivity updateOffer = Robolectric.buildActivity(TranslucentDialogActivity.class,
				push("新版本", update)).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		waitFor(() -> updateOffer.isFinishing());
		assertNull(shadowOf(updateOffer).getNextStartedActivity());
		assertEquals("下载的文件有问题，请重试", ShadowToast.getTextOfLatestToast());

		final TranslucentDialogActivity gameOffer = Robolectric.buildActivity(TranslucentDialogActivity.class, push("梦幻西游",
				"{\"type\":40006,\"contentId\":\"31\",\"download_app_address\":\"" + server.root
						+ "game/apk/1001\",\"download_app_package\":\"com.netease.xyq\"}")).setup().get();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("下载游戏 梦幻西游", ((TextView) dialog.findViewById(R.id.tv_title)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.tv_content)).getText());
		dialog.findViewById(R.id.tv_sure).performClick();
		assertFalse(gameOffer.isFinishing());
		waitFor(() -> gameOffer.isFinishing());
		assertInstalls(shadowOf(gameOffer).getNextStartedActivity());
		assertNull(shadowOf(offer).getNextStartedActivity());
	}
}
