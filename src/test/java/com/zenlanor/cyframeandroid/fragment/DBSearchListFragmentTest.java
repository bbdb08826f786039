/*
 * Goes from the database home's search icon to the search screen it starts, then types keywords
 * and checks the result list. Results span the weapon and equipment categories. Clicking a row
 * starts the item detail with a DataBean whose type and category come from that row. A search with
 * no results shows the empty view, and the list keeps only its header and footer.
 */
package com.zenlanor.cyframeandroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telnovel.game.R;
import com.telnovel.game.SearchResultActivity;
import com.zenlanor.cyframeandroid.DBDataDetailActivity;
import com.zenlanor.cyframeandroid.DataActivity;
import com.zenlanor.cyframeandroid.bean.DataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The global search, from the database's search icon: weapons and equipment by name; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DBSearchListFragmentTest {

	private static void search(SearchResultActivity activity, String keyword) {
		((EditText) activity.findViewById(R.id.search_keyword_edit)).setText(keyword);
		activity.findViewById(R.id.search_keyword_btn).performClick();
		// Idling the main looper lets results that arrive on it fill the adapter before rows are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The result rows: the list's items less its header and footer. */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void searchesWeaponsAndEquipmentAndOpensARow() {
		DataActivity home = Robolectric.setupActivity(DataActivity.class);
		home.findViewById(R.id.rightIv).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.news_listview);
		View empty = activity.findViewById(R.id.mobile_empty_view);

		search(activity, "剑");
		assertEquals(4, rows(list));
		assertEquals(View.GONE, empty.getVisibility());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DBDataDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extra key is written here as a literal, so renaming the key the screens use would
		// break this test.
		DataBean bean = (DataBean) detail.getSerializableExtra("data_bean_key");
		assertEquals(DataBean.DATA_TYPE.WEAPON, bean.dataType);
		// Result rows are maps with the item name under newsTitle. The bean's name must match it.
		assertEquals(((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("newsTitle"), bean.name);

		search(activity, "戒指");
		assertEquals(2, rows(list));
		// Position 2 is the second result, which comes from the ring category.
		list.performItemClick(null, 2, 0);
		bean = (DataBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("data_bean_key");
		assertEquals("ring", bean.category1);

		search(activity, "不存在的装备");
		assertEquals(0, rows(list));
		// With no results, the empty view becomes visible.
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
