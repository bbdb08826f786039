/*
 * Drives the item detail screen the way a user reaches it. A category list is built from an intent
 * and searched, and its first data row is clicked. The intent that click starts is then used to
 * build the detail activity. The detail's label/value table is read into a map keyed by label, so
 * each assertion finds a row by the text shown beside it. The weapon case moves the seek bar and
 * checks that the attack rows gain a bonus and lose it again at zero. The support case checks a
 * shorter set of rows, with no seek bar at all.
 */
package com.zenlanor.cyframeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.util.IntensifyService;
import com.zenlanor.strategy.xyq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** An item's detail, opened from its category's list: its fields and, for a weapon, the strengthening bonus. */
@RunWith(RobolectricTestRunner.class)
public class DBDataDetailActivityTest {

	/** Opens the category's list, searches the name and opens the first row's detail. */
	private DBDataDetailActivity openFromList(String type, String title, String name) {
		Intent intent = new Intent().putExtra(DataActivity.DATA_TYPE_KEY, type).putExtra(DataActivity.DATA_DETAIL_TITLE, title);
		// setup() takes the list through create, start and resume, so its first page is already
		// loaded before the search box is used.
		DataDetailActivity list = Robolectric.buildActivity(DataDetailActivity.class, intent).setup().get();
		((EditText) list.findViewById(R.id.search_input_edittext)).setText(name);
		list.findViewById(R.id.search_btn).performClick();
		((ListView) list.findViewById(R.id.data_detail_listview)).performItemClick(null, 1, 0);
		// getNextStartedActivity only returns the intent the click asked to start; Robolectric
		// does not launch it, so the detail is built by hand from it.
		Intent detail = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(DBDataDetailActivity.class, detail).setup().get();
	}

	/** The detail's rows, key to the text shown beside it. */
	private static Map<String, TextView> table(DBDataDetailActivity activity) {
		Map<String, TextView> rows = new HashMap<String, TextView>();
		ViewGroup table = (ViewGroup) activity.findViewById(R.id.equip_table);
		for (int i = 0; i < table.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) table.getChildAt(i);
			// Each row must be a LinearLayout whose first child is the label and second child is
			// the value. A later row with the same label would replace an earlier one in the map.
			rows.put(((TextView) row.getChildAt(0)).getText().toString(), (TextView) row.getChildAt(1));
		}
		return rows;
	}

	@Test
	public void weaponFieldsAndStrengtheningBonus() {
		DBDataDetailActivity activity = openFromList("weapon", "武器", "破甲");
		// The title view comes from the com.telnovel.game resources, not this app's R. It shows
		// the list's title with 详情 appended.
		assertEquals("武器详情", ((TextView) activity.findViewById(com.telnovel.game.R.id.titleTv)).getText().toString());
		assertEquals("破甲手弩", ((TextView) activity.findViewById(R.id.weapon_name)).getText().toString());
		Map<String, TextView> rows = table(activity);
		assertEquals("神枪手（男）,神枪手（女）", rows.get("角色").getText().toString());
		assertEquals("手弩", rows.get("武器类型").getText().toString());
		assertEquals("75", rows.get("所需等级").getText().toString());
		assertEquals("远古", rows.get("稀有").getText().toString());
		// A stat the item lacks is shown as the text 无, not hidden or left blank.
		assertEquals("无", rows.get("智力").getText().toString());
		assertEquals("690", rows.get("物理攻击").getText().toString());

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
		// The maximum of 20 is the highest level IntensifyService accepts; its test gets 0 for
		// level 21.
		assertEquals(20, seekBar.getMax());
		seekBar.setProgress(20);
		// No looper idle is needed, because the level label changes as soon as setProgress
		// returns.
		assertEquals("20", ((TextView) activity.findViewById(R.id.seekNum)).getText().toString());
		// The expected text is built from the same call the screen makes, with 75 matching the
		// 所需等级 row. So this checks that the right values reach IntensifyService, not the bonus
		// formula itself.
		assertEquals("690 +" + IntensifyService.getPhysics(75, 20, "bowgun", 6), rows.get("物理攻击").getText().toString());
		assertEquals("600 +5025", rows.get("魔法攻击").getText().toString());
		seekBar.setProgress(0);
		// At level 0 the suffix disappears entirely rather than showing +0.
		assertEquals("690", rows.get("物理攻击").getText().toString());
	}

	@Test
	public void supportItemShowsTheShortList() {
		DBDataDetailActivity activity = openFromList("support", "辅助装备", "秘法");
		Map<String, TextView> rows = table(activity);
		assertEquals("特殊装备", rows.get("装备分类").getText().toString());
		assertEquals("辅助装备", rows.get("装备部位").getText().toString());
		assertEquals("神器", rows.get("稀有").getText().toString());
		assertEquals("提升力量与智力。", rows.get("说明").getText().toString());
		// A null from the map means the support layout adds no durability row at all. The seek bar
		// is absent from the view tree, not merely hidden.
		assertNull(rows.get("耐久度"));
		assertNull(activity.findViewById(R.id.seekBar));
	}
}
