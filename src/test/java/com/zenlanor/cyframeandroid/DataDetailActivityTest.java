/*
 * Exercises a category's list screen through its views. The list loads fifteen rows per page, and
 * the footer row loads the next page until none remain. The search box narrows the list by name
 * within the category, and the side menu's filter groups narrow it by condition. The helpers read
 * the list's adapter directly, with position 0 as a header and the last position as the load-more
 * footer, so row i sits at adapter position i + 1. A row click is checked through the intent it
 * starts, which carries the row as a serialized DataBean.
 */
package com.zenlanor.cyframeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.adapter.FilterConditionAdapter;
import com.zenlanor.cyframeandroid.bean.DataBean;
import com.zenlanor.cyframeandroid.widget.CYouPullToRefreshListView;
import com.zenlanor.strategy.xyq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category's list: pages of 15 rows, load more, search by name, the side menu's filter, a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class DataDetailActivityTest {

	private DataDetailActivity open(String type, String title) {
		Intent intent = new Intent().putExtra(DataActivity.DATA_TYPE_KEY, type).putExtra(DataActivity.DATA_DETAIL_TITLE, title);
		return Robolectric.buildActivity(DataDetailActivity.class, intent).setup().get();
	}

	private static CYouPullToRefreshListView list(DataDetailActivity activity) {
		return (CYouPullToRefreshListView) activity.findViewById(R.id.data_detail_listview);
	}

	/** The rows shown: the list's items less its header and load-more footer. */
	private static int rows(DataDetailActivity activity) {
		// An empty result still has the header and footer, giving a count of 2 and therefore 0
		// rows.
		return list(activity).getAdapter().getCount() - 2;
	}

	private static DataBean row(DataDetailActivity activity, int i) {
		return (DataBean) list(activity).getAdapter().getItem(i + 1);
	}

	private static TextView footer(DataDetailActivity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		// The footer view is fetched fresh from the adapter each time, so its text reflects the
		// current paging state. Clicking it is what loads the next page.
		return (TextView) adapter.getView(adapter.getCount() - 1, null, list(activity));
	}

	private static void search(DataDetailActivity activity, String keyword) {
		((EditText) activity.findViewById(R.id.search_input_edittext)).setText(keyword);
		activity.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void pagesOfFifteenLoadMoreAndOpenARow() {
		DataDetailActivity activity = open("weapon", "武器");
		assertEquals(15, rows(activity));
		assertEquals("6", row(activity, 0).rarity);
		footer(activity).performClick();
		// The weapon category holds 18 items here, so the second page adds 3. A third click adds
		// nothing and switches the footer to its end text.
		assertEquals(18, rows(activity));
		assertEquals("1", row(activity, 17).rarity);
		footer(activity).performClick();
		assertEquals(18, rows(activity));
		assertEquals("没有更多了", footer(activity).getText().toString());

		// Clicking position 1 sends the first row to the detail. Its enum type is derived from the
		// type string weapon, and the list's title is passed on.
		list(activity).performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DBDataDetailActivity.class.getName(), detail.getComponent().getClassName());
		DataBean bean = (DataBean) detail.getSerializableExtra(DataDetailActivity.DATA_BEAN_KEY);
		assertEquals(row(activity, 0).name, bean.name);
		assertEquals(DataBean.DATA_TYPE.WEAPON, bean.dataType);
		assertEquals("武器", detail.getStringExtra(DataActivity.DATA_DETAIL_TITLE));
	}

	@Test
	public void searchByNameInTheCategory() {
		DataDetailActivity activity = open("weapon", "武器");
		search(activity, "剑");
		assertEquals(4, rows(activity));
		for (int i = 0; i < 4; i++) {
			assertTrue(row(activity, i).name.contains("剑"));
		}
		// A keyword containing an apostrophe yields zero rows and the end footer rather than a
		// failure.
		search(activity, "铁'");
		assertEquals(0, rows(activity));
		assertEquals("没有更多了", footer(activity).getText().toString());
		// an empty keyword searches the whole category
		search(activity, "");
		assertEquals(15, rows(activity));
		search(activity, "剑");
		// clearing the keyword brings back the first page of the whole category
		((EditText) activity.findViewById(R.id.search_input_edittext)).setText("");
		// No button click here: emptying the box alone reloads the first page, so the box reacts
		// to its own text changes.
		assertEquals(15, rows(activity));

		DataDetailActivity rings = open("ring", "戒指");
		// The ring category has only two items, so it fits on one page.
		assertEquals(2, rows(rings));
		search(rings, "烈焰");
		assertEquals(1, rows(rings));
		assertEquals("烈焰戒指", row(rings, 0).name);
	}

	@Test
	public void sideMenuFilterNarrowsTheList() {
		DataDetailActivity activity = open("weapon", "武器");
		((View) activity.findViewById(com.telnovel.game.R.id.titleRightIv)).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		ListView filters = (ListView) activity.findViewById(R.id.filter_condition_listview);
		pick(filters, "史诗");
		pick(filters, "远古");
		// Confirm closes the menu and applies the picks made so far.
		activity.findViewById(R.id.btn_confirm).performClick();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(5, rows(activity));
		// groups join with and: epic or legendary, and of level 61 to 70
		pick(filters, "61~70");
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(2, rows(activity));
		for (int i = 0; i < 2; i++) {
			// minimum_level is a string, and both matches show 70, the top of the 61~70 range.
			assertEquals("70", row(activity, i).minimum_level);
		}
		// no condition left: the whole category again, with its next page
		activity.findViewById(com.telnovel.game.R.id.btn_clear).performClick();
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(15, rows(activity));
		// Paging works again after the reset, so clearing the filter also restores the page state.
		footer(activity).performClick();
		assertEquals(18, rows(activity));

		DataDetailActivity armor = open("armor", "防具");
		ListView armorFilters = (ListView) armor.findViewById(R.id.filter_condition_listview);
		pick(armorFilters, "板甲");
		pick(armorFilters, "布甲");
		armor.findViewById(R.id.btn_confirm).performClick();
		// Two armor types give 2 rows. Adding 移动速度 as a further condition then leaves none.
		assertEquals(2, rows(armor));
		pick(armorFilters, "移动速度");
		armor.findViewById(R.id.btn_confirm).performClick();
		assertEquals(0, rows(armor));
	}

	/** Taps the filter item with that text. */
	private static void pick(ListView filters, String text) {
		// The test uses the adapter's own view for the item and clicks its text view, so the pick
		// goes through the same listener a real tap fires. An unknown text fails the test instead
		// of passing silently.
		FilterConditionAdapter adapter = (FilterConditionAdapter) filters.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text.equals(adapter.getItem(i).getDescription())) {
				adapter.getView(i, null, filters).findViewById(R.id.filter_condition_text).performClick();
				return;
			}
		}
		throw new AssertionError("no filter item " + text);
	}
}
