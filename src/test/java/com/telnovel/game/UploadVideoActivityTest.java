/*
 * Tests UploadVideoActivity using VideoUploadSteps: a reset server, a login and Wi-Fi by default,
 * with tearDown clearing VideoUpService.isRunning and stopping the server. pick drives
 * LocalVideoActivity to the named file and hands its result back; type fills title and text; send
 * taps the title bar's right button. click looks dialog buttons up in the latest dialog and idles
 * after every tap. The tests cover a full upload through the mobile-network confirm and the
 * service, keeping or dropping a draft, and the checks in the order they fire.
 */
package com.telnovel.game;

import static com.telnovel.game.VideoUploadSteps.app;
import static com.telnovel.game.VideoUploadSteps.http;
import static com.telnovel.game.VideoUploadSteps.movie;
import static com.telnovel.game.VideoUploadSteps.network;
import static com.telnovel.game.VideoUploadSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.service.VideoUpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** Upload a video: pick a file, a title and a description, the upload chain, the service; the draft; the checks. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {

	private UploadVideoActivity act;

	@Before
	public void setUp() throws Exception {
		VideoUploadSteps.start();
		VideoUploadSteps.login();
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		// VideoUpService.isRunning is static and outlives the test, so it is reset to keep one
		// test's service state out of the next.
		VideoUpService.isRunning = false;
		StandInServer.stop();
	}

	@Test
	public void uploadsAPickedVideoOnAMobileNetworkAfterTheConfirm() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		act = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		// A file named bangzhan.mp4 of 300 × 1024 = 307200 bytes.
		pick(movie("bangzhan.mp4", 300 * 1024));
		type("帮战集锦", "第一场");
		send();
		assertEquals("检测到您正在使用移动网络\n是否继续上传", dialogText());
		click(R.id.tv_sure);

		// the host, the MD5, its check and the details, then the service
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals("bangzhan.mp4", service.getStringExtra(VideoUpService.VIDEO_NAME));
		// Robolectric does not run a started service by itself, so the test builds VideoUpService
		// from that intent and calls startCommand with flags 0 and startId 1.
		Robolectric.buildService(VideoUpService.class, service).create().startCommand(0, 1);
		waitFor(() -> act.isFinishing());
		assertEquals("您已经上传成功", ShadowToast.getTextOfLatestToast());
		// The new title appears in the video list the server returns for uid 10001.
		assertTrue(http(RequestBuilder.getMyVideoListRequest(1, 20, "10001", "173").getUrl(), null).contains("帮战集锦"));
	}

	@Test
	public void keepsADraftOrDropsIt() throws Exception {
		act = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		type("草稿标题", "草稿内容");
		act.onBackPressed();
		assertEquals("是否保存数据？", dialogText());
		click(R.id.tv_cancel); // 是
		assertTrue(act.isFinishing());

		act = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		assertEquals("草稿标题", text(R.id.etVideoTitle));
		assertEquals("草稿内容", text(R.id.etVideoContent));
		act.onBackPressed();
		click(R.id.tv_sure); // 否

		act = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		assertEquals("", text(R.id.etVideoTitle));
	}

	@Test
	public void checksTheTitleTheTextTheFileAndTheNetwork() throws Exception {
		act = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		send();
		assertEquals("请填写视频标题", ShadowToast.getTextOfLatestToast());
		// A 23-character title, one over the limit of 22.
		type("一二三四五六七八九十一二三四五六七八九十一二三", "");
		send();
		assertEquals("视频标题不能超过22个字", ShadowToast.getTextOfLatestToast());
		// A char array of 201 NULs turned into 201 copies of 字, one over the limit of 200.
		type("标题", new String(new char[201]).replace('\0', '字'));
		send();
		assertEquals("视频内容不能超过200个字", ShadowToast.getTextOfLatestToast());
		type("标题", "");
		send();
		assertEquals("请选择一个视频进行上传", ShadowToast.getTextOfLatestToast());

		// a file the tester has uploaded before (seed: its MD5)
		pick(movie("hello.mp4", "hello world".getBytes("UTF-8")));
		type("标题", "");
		// With network(-1), the send stops at the no_net toast before any request.
		network(-1);
		send();
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_WIFI);
		send();
		waitFor(() -> "您已经上传过该文件，请重新选择".equals(ShadowToast.getTextOfLatestToast()));

		// a failed registration keeps the title and the text, and closes the progress
		StandInServer.get().route("/upload/addinfo_temp", req -> StandInServer.Reply.status(500, ""));
		pick(movie("bangzhan.mp4", 300 * 1024));
		type("帮战集锦", "第一场");
		send();
		waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("帮战集锦", text(R.id.etVideoTitle));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The picker from the add button: the file's row, its answer handed back. */
	private void pick(File file) {
		click(R.id.btnAddNewVideo);
		Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
		LocalVideoActivity picker = Robolectric.buildActivity(LocalVideoActivity.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lv_local_video);
		shadowOf(Looper.getMainLooper()).idle();
		// Scans rows until the display name matches; the scan relies on the file being listed.
		int row = 0;
		while (!file.getName().equals(((com.telnovel.game.util.localvideo.LocalVideo) list.getItemAtPosition(row)).getDisplayName())) {
			row++;
		}
		shadowOf(list).performItemClick(row);
		assertTrue(picker.isFinishing());
		shadowOf(act).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private void type(String title, String content) {
		((EditText) act.findViewById(R.id.etVideoTitle)).setText(title);
		((EditText) act.findViewById(R.id.etVideoContent)).setText(content);
	}

	private void send() {
		click(R.id.global_title_right_custom_btn);
	}

	private void click(int id) {
		// Dialog buttons live in the latest dialog and every other id in the activity; both paths
		// idle afterward so posted work runs.
		if (id == R.id.tv_sure || id == R.id.tv_cancel) {
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
		} else {
			act.findViewById(id).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
	}
}
