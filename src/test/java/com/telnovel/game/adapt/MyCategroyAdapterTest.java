/*
 * Opens the personal centre through MyActivityTest.open and drives its list rows by position with
 * MyActivityTest.click and MyActivityTest.row. Each test then checks the row's effect where it
 * lands: the next started Intent, the CacheProvider and HistoryProvider tables, shared
 * preferences, the ShareSDK platform state or DownloadConfigSp. The positions used here are 1 to
 * 4, 6 to 8 and 11 to 14; for example 6 is the cache row, 7 and 8 the off-Wi-Fi switches and 13
 * the share binding.
 */
package com.telnovel.game.adapt;

import static com.telnovel.game.PersonalTesting.app;
import static com.telnovel.game.PersonalTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnovel.game.AboutMeActivityV2;
import com.telnovel.game.CollectionInformationActivity;
import com.telnovel.game.FeedBackActivity;
import com.telnovel.game.MyActivity;
import com.telnovel.game.MyActivityTest;
import com.telnovel.game.MyMhwActivity;
import com.telnovel.game.OfflineManagementActivity;
import com.telnovel.game.R;
import com.telnovel.game.WeiboShareActivity;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.shouyougame.download.DownloadConfigSp;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.util.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** The centre's rows: each opens its screen; clear cache, share binding, the off-Wi-Fi switches. */
@RunWith(RobolectricTestRunner.class)
public class MyCategroyAdapterTest {

	/**
	 * Reads the intent the click started and removes it from the queue; a row that starts nothing
	 * gives null here and a NullPointerException.
	 */
	private static String opened(MyActivity centre, int index) {
		MyActivityTest.click(centre, index);
		Intent intent = shadowOf(centre).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	@Test
	public void eachRowOpensItsScreen() {
		MyActivity centre = MyActivityTest.open().get();
		// Each position opens its own screen; positions not listed here start no screen in these
		// tests.
		assertEquals(CollectionInformationActivity.class.getName(), opened(centre, 1));
		assertEquals(OfflineManagementActivity.class.getName(), opened(centre, 2));
		assertEquals(ManagerActivity.class.getName(), opened(centre, 3));
		assertEquals(MyMhwActivity.class.getName(), opened(centre, 4));
		assertEquals(FeedBackActivity.class.getName(), opened(centre, 11));
		assertEquals(AboutMeActivityV2.class.getName(), opened(centre, 14));

		// The share row writes an image file first and passes its path as "image_path"; a length
		// above zero shows the file was written before the share screen opened.
		MyActivityTest.click(centre, 12);
		Intent share = shadowOf(centre).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(new File(share.getStringExtra("image_path")).length() > 0);
	}

	/**
	 * Counts cache rows whose url column matches exactly.
	 */
	private static int cached(String url) {
		return app().getContentResolver().query(CacheProvider.CONTENT_URI, null, CacheProvider.Columns.url + "=?",
				new String[] { url }, null).getCount();
	}

	@Test
	public void clearsTheCacheKeepingTheKeptRequests() throws Exception {
		ContentValues kept = new ContentValues();
		// The clear keeps cache rows of request type 24 and removes those of type 5, as the
		// asserts below show.
		kept.put(CacheProvider.Columns.requestType, 24);
		kept.put(CacheProvider.Columns.url, "kept");
		app().getContentResolver().insert(CacheProvider.CONTENT_URI, kept);
		ContentValues dropped = new ContentValues();
		dropped.put(CacheProvider.Columns.requestType, 5);
		dropped.put(CacheProvider.Columns.url, "dropped");
		app().getContentResolver().insert(CacheProvider.CONTENT_URI, dropped);
		ContentValues history = new ContentValues();
		// Browsing history and the upload video draft preference are cleared too.
		history.put(HistoryProvider.Columns.name, "视频");
		app().getContentResolver().insert(HistoryProvider.CONTENT_URI, history);
		SharedPreferenceManager.write(app(), "sp_name_default", "pref_key_upload_video_edit", "draft");

		MyActivity centre = MyActivityTest.open().get();
		View row = MyActivityTest.row(centre, 6);
		// The cache row shows a computed size before anything is cleared.
		assertTrue(((TextView) row.findViewById(R.id.cache_size_item)).getText().length() > 0);
		row.findViewById(R.id.clear_data_item_layout).performClick();
		// Clearing only starts after the confirm dialog's tv_sure button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		waitFor(() -> {
			// The clear finishes after a delay and reports on the main thread, so each poll moves
			// the looper clock two seconds to let that toast appear.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			return centre.getString(R.string.clearCacheFinish).equals(ShadowToast.getTextOfLatestToast());
		});

		assertEquals(centre.getString(R.string.clearCacheFinish), ShadowToast.getTextOfLatestToast());
		assertEquals(1, cached("kept"));
		assertEquals(0, cached("dropped"));
		assertEquals(0, app().getContentResolver().query(HistoryProvider.CONTENT_URI, null, null, null, null).getCount());
		assertEquals("", SharedPreferenceManager.read(app(), "sp_name_default", "pref_key_upload_video_edit", ""));
	}

	@Test
	public void bindsAShareAccountAndSetsTheSwitches() {
		MyActivity centre = MyActivityTest.open().get();
		// Only the Sina Weibo button is shown; the QZone one is GONE.
		View sina = MyActivityTest.row(centre, 13).findViewById(R.id.sinaWeibo);
		assertEquals(View.VISIBLE, sina.getVisibility());
		assertEquals(View.GONE, MyActivityTest.row(centre, 13).findViewById(R.id.qZon).getVisibility());
		// The first tap binds the account and switches the button to the bound drawable; a second
		// tap unbinds it.
		sina.performClick();
		assertTrue(ShareSDK.getPlatform(app(), SinaWeibo.NAME).isValid());
		assertEquals(R.drawable.my_setting_sina_bind, shadowOf(sina.getBackground()).getCreatedFromResId());
		sina.performClick();
		assertFalse(ShareSDK.getPlatform(app(), SinaWeibo.NAME).isValid());

		((CheckBox) MyActivityTest.row(centre, 7).findViewById(R.id.switcher)).setChecked(true);
		// Checking the blocking switch turns on the off-Wi-Fi block, turns the warning off and
		// disables the warning switch of row 8.
		assertTrue(DownloadConfigSp.getNotWifiBlock(app()));
		assertFalse(DownloadConfigSp.getNotWifiWarn(app()));
		assertFalse(MyActivityTest.row(centre, 8).findViewById(R.id.switcher).isEnabled());
	}
}
