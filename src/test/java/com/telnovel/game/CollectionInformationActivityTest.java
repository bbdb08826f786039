/*
 * Seeds the three collection stores with one video favourite, one article whose id starts with the
 * app_sclass string and one picture group. It then checks that CollectionInformationActivity lists
 * them in that order with their category icons. Edit mode must select rows, and deleting them must
 * remove them from both the list and the stores.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.GalleryTable;
import com.telnovel.game.bean.NewsTab;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.GalleryTableProvider;
import com.telnovel.game.db.NewsTabProvider;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.MyDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 收藏资讯: the collected videos, articles (the app's own with their icon) and picture groups; edit mode deletes the selected. */
@RunWith(RobolectricTestRunner.class)
public class CollectionInformationActivityTest {

	private View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private int icon(View row) {
		// Reads the resource id the icon's background drawable was created from, so the assertions
		// compare drawable ids rather than pixels.
		return shadowOf(row.findViewById(R.id.iv_category).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsTheCollectionAndDeletesTheSelected() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Cleared first so the count of exactly three rows picks up nothing from earlier tests.
		PersonalTesting.clear(FavoriteProvider.CONTENT_URI, NewsTabProvider.CONTENT_URI, GalleryTableProvider.CONTENT_URI);
		Video video = new Video();
		video.setId(42);
		video.setName("视频");
		DBUtil.addFavorite(app.getContentResolver(), video, null);
		NewsTab own = new NewsTab();
		// An id beginning with app_sclass marks the article the test expects to show with the
		// mynews icon.
		own.setNewsId(app.getString(R.string.app_sclass) + "01");
		own.setName("原创");
		MyDBUtils.getInstance(app).addNews(own);
		GalleryTable gallery = new GalleryTable();
		gallery.setGroupId("55");
		gallery.setName("图集");
		MyDBUtils.getInstance(app).addGallery(gallery);

		CollectionInformationActivity activity = Robolectric.setupActivity(CollectionInformationActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.collection_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("视频", ((TextView) row(list, 0).findViewById(R.id.collection_title)).getText().toString());
		assertEquals(R.drawable.icon_str_group_video, icon(row(list, 0)));
		assertEquals(R.drawable.icon_str_group_mynews, icon(row(list, 1)));
		assertEquals(R.drawable.icon_str_group_image, icon(row(list, 2)));
		// Checkboxes stay hidden until edit mode is on.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.collection_checkbox).getVisibility());

		activity.findViewById(R.id.collection_edit).performClick();
		// Selects the video and the picture group; row 0 is rebuilt afterwards, so its checkbox
		// shows the adapter's current selection.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		CheckBox box = (CheckBox) row(list, 0).findViewById(R.id.collection_checkbox);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(box.isChecked());

		activity.findViewById(R.id.collection_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("原创", ((TextView) row(list, 0).findViewById(R.id.collection_title)).getText().toString());
		// Deletion reaches the stores too: no favourites remain and getGalleryAll is empty, while
		// the article survives.
		assertEquals(0, app.getContentResolver().query(FavoriteProvider.CONTENT_URI, null, null, null, null).getCount());
		assertEquals(0, MyDBUtils.getInstance(app).getGalleryAll().size());
	}
}
