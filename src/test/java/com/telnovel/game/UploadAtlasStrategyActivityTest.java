package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.telnovel.game.util.DialogUtil;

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

/** Uploading an atlas strategy: title, text and pictures, each picture uploaded as it is added, then the submit. */
@RunWith(RobolectricTestRunner.class)
public class UploadAtlasStrategyActivityTest {

	private static final String KEY = "pref_key_upload_atlasstrategy_edit";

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
	public void submitsTitleTextAndUploadedPictures() throws Exception {
		UploadTests.picture("skills.png");
		UploadAtlasStrategyActivity screen = Robolectric.buildActivity(UploadAtlasStrategyActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.etAtlasTitle)).setText("技能加点图集");
		EditText content = (EditText) screen.findViewById(R.id.etAtlasContent);
		content.setText("前言");
		content.setSelection(content.length());

		screen.findViewById(R.id.btnAddNewPic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UploadTests.clickDialog(R.id.tv_sure); // 移动网络：确定
		UploadTests.pickInGallery(screen);
		UploadTests.waitForToast("图片添加成功");
		content.append("加点说明");

		screen.findViewById(R.id.global_title_right_custom_btn).performClick();
		UploadTests.waitForToast("上传成功");
		assertTrue(screen.isFinishing());

		List<JSONObject> rows = server.store.where("originals", "uid", "10001");
		JSONObject row = rows.get(rows.size() - 1);
		assertEquals("技能加点图集", row.getString("title"));
		assertEquals(1, row.getInt("listType"));
		assertEquals(0, row.getInt("status"));
		assertEquals("前言\n", row.getString("imageTitle"));
		assertEquals("[\"\\n加点说明\"]", row.getJSONArray("desc").toString());
		String pic = server.store.table("upload_pics").get(0).getString("id");
		assertEquals("upload/img/" + pic, row.getJSONArray("photoUrlList").getString(0));
	}

	@Test
	public void aPictureThatCanNotBeSentSaysSo() throws Exception {
		UploadTests.picture("skills.png");
		UploadAtlasStrategyActivity screen = Robolectric.buildActivity(UploadAtlasStrategyActivity.class).setup().get();
		screen.findViewById(R.id.btnAddNewPic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UploadTests.clickDialog(R.id.tv_sure); // 移动网络：确定
		StandInServer.stop();
		UploadTests.pickInGallery(screen);
		UploadTests.waitForToast("图片添加失败");
	}

	@Test
	public void checksBeforeAddingAndSubmitting() throws Exception {
		UploadAtlasStrategyActivity screen = Robolectric.buildActivity(UploadAtlasStrategyActivity.class).setup().get();
		View submit = screen.findViewById(R.id.global_title_right_custom_btn);
		submit.performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.etAtlasTitle)).setText("标题");
		submit.performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		SpannableStringBuilder eight = new SpannableStringBuilder();
		for (int i = 0; i < 8; i++) {
			eight.append("/storage/pic" + i + ".png", new ImageSpan(screen, Bitmap.createBitmap(20, 15, Bitmap.Config.RGB_565)),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((EditText) screen.findViewById(R.id.etAtlasContent)).setText(eight);
		screen.findViewById(R.id.btnAddNewPic).performClick();
		assertEquals("图片上限为8张", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		submit.performClick();
		assertEquals(screen.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savesRestoresAndDiscardsTheDraft() throws Exception {
		UploadAtlasStrategyActivity screen = Robolectric.buildActivity(UploadAtlasStrategyActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.etAtlasTitle)).setText("草稿标题");
		((EditText) screen.findViewById(R.id.etAtlasContent)).setText("草稿正文");
		screen.onBackPressed();
		assertEquals("是否保存数据？", DialogUtil.tv_content.getText().toString());
		UploadTests.clickDialog(R.id.tv_cancel); // 是
		assertTrue(screen.isFinishing());
		SharedPreferences drafts = screen.getSharedPreferences("sp_name_default", Context.MODE_PRIVATE);
		assertTrue(drafts.getString(KEY, "").contains("\"@type\":\"com.telnovel.game.bean.UploadDataBean\""));

		screen = Robolectric.buildActivity(UploadAtlasStrategyActivity.class).setup().get();
		assertEquals("草稿标题", ((EditText) screen.findViewById(R.id.etAtlasTitle)).getText().toString());
		assertEquals("草稿正文", ((EditText) screen.findViewById(R.id.etAtlasContent)).getText().toString());
		screen.onBackPressed();
		UploadTests.clickDialog(R.id.tv_sure); // 否
		assertEquals("", drafts.getString(KEY, ""));
	}
}
