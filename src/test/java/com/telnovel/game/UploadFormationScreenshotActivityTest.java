package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Uploading a formation screenshot: one picture, then the submit as a formation (listType 2). */
@RunWith(RobolectricTestRunner.class)
public class UploadFormationScreenshotActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = UploadTests.start();
		UploadTests.login();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void submitsOneScreenshot() throws Exception {
		UploadTests.picture("formation.jpg");
		UploadFormationScreenshotActivity screen = Robolectric.buildActivity(UploadFormationScreenshotActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.etAtlasTitle)).setText("天覆阵站位");
		screen.findViewById(R.id.btnAddNewPic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UploadTests.clickDialog(R.id.tv_sure); // 移动网络：确定
		UploadTests.pickInGallery(screen);
		UploadTests.waitForToast("图片添加成功");

		screen.findViewById(R.id.btnAddNewPic).performClick();
		assertEquals("图片上限为1张", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.global_title_right_custom_btn).performClick();
		UploadTests.waitForToast("上传成功");
		List<JSONObject> rows = server.store.where("originals", "uid", "10001");
		JSONObject row = rows.get(rows.size() - 1);
		assertEquals("天覆阵站位", row.getString("title"));
		assertEquals(2, row.getInt("listType"));
		assertEquals(0, row.getInt("status"));

		// a screenshot that can't be sent says so
		screen = Robolectric.buildActivity(UploadFormationScreenshotActivity.class).setup().get();
		screen.findViewById(R.id.btnAddNewPic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UploadTests.clickDialog(R.id.tv_sure);
		StandInServer.stop();
		UploadTests.pickInGallery(screen);
		UploadTests.waitForToast("图片添加失败");
	}
}
