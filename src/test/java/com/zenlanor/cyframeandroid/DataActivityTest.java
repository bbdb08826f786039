/*
 * Clicks each of the nine home tiles in turn and checks the intent it starts: the category list
 * screen, that tile's type key and its display title. The three arrays are parallel, so a tile
 * added to one must be added to all three at the same index.
 */
package com.zenlanor.cyframeandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlanor.strategy.xyq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The database home: each of its nine tiles opens the list of its category. */
@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

	@Test
	public void eachTileOpensItsCategory() {
		DataActivity activity = Robolectric.setupActivity(DataActivity.class);
		int[] tiles = { R.id.data_item_weapon_layout, R.id.data_item_armor_layout, R.id.data_item_name_layout,
				R.id.data_item_bracelet_layout, R.id.data_item_necklace_layout, R.id.data_item_ring_layout,
				R.id.data_item_assist_layout, R.id.data_item_magic_layout, R.id.data_item_fashion_layout };
		String[] types = { "weapon", "armor", "title", "wrist", "amulet", "ring", "support", "magicstone", "fashion" };
		String[] titles = { "武器", "防具", "称号", "手镯", "项链", "戒指", "辅助装备", "魔法石", "时装" };
		for (int i = 0; i < tiles.length; i++) {
			activity.findViewById(tiles[i]).performClick();
			// Idling the main looper runs any work the click posted before the started intent is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the intent, so each pass of the loop sees only its
			// own tile's start.
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(DataDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getStringExtra(DataActivity.DATA_TYPE_KEY));
			assertEquals(titles[i], next.getStringExtra(DataActivity.DATA_DETAIL_TITLE));
		}
	}
}
