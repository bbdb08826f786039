/*
 * Opens the calculators' menu and each calculator activity, picks spinner levels, types a number,
 * presses calculate, then reads the result texts and any error dialog. The helpers idle the main
 * looper after each input so selection and click handlers finish before results are read. Expected
 * numbers follow the formulas in the comments above each calculation.
 */
package com.zenlanor.cyframeandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnovel.game.util.DialogUtil;
import com.zenlanor.strategy.xyq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The calculators' menu and its three calculators: practice cost, practice effect, seal simulation. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Selection listeners are posted to the looper; idling runs them so the activity sees the
		// new levels.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enters the number and presses calculate. */
	private static void calculate(Activity activity, String number) {
		((EditText) activity.findViewById(R.id.edt_experience)).setText(number);
		activity.findViewById(R.id.btn_calculate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The error the calculator showed, or null; the dialog is dismissed. */
	private static String error() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		dialog.dismiss();
		return DialogUtil.tv_content.getText().toString();
	}

	@Test
	public void menuOpensEachCalculator() {
		CharacterPracticeSimulatorActivity menu = Robolectric.setupActivity(CharacterPracticeSimulatorActivity.class);
		ListView list = (ListView) menu.findViewById(R.id.charactor_practice_simulator_list);
		// Three entries, and clicking each one starts the calculator at that position.
		assertEquals(3, list.getAdapter().getCount());
		Class<?>[] screens = { CharacterPracticeCalculateActivity.class, PracticeEffectCalculateActivity.class,
				SealSimulationCalculateActivity.class };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, i, i);
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void practiceCostBetweenTwoLevels() {
		CharacterPracticeCalculateActivity activity = Robolectric.setupActivity(CharacterPracticeCalculateActivity.class);
		select(activity, R.id.sp_current_level, 0);
		select(activity, R.id.sp_target_level, 1);
		// levels 1 and 2 need 110 + 400 experience, 22 + 80 (defence) or 33 + 120 (attack) 万; 100 already put in
		calculate(activity, "100");
		assertEquals(null, error());
		// Levels 1 and 2 need 110 + 400 = 510 experience. With 100 already done, 410 remain.
		// Defence costs 22 + 80 = 102 万 for the whole span; 100 of the 110 experience of level 1
		// is 20 万, leaving 82万.
		assertEquals("40", text(activity, R.id.tv_result_0));
		assertEquals("1", text(activity, R.id.tv_result_1));
		assertEquals("82万", text(activity, R.id.tv_result_3));
		assertEquals("410", text(activity, R.id.tv_result_4));
		assertEquals("205", text(activity, R.id.tv_result_2));
		activity.findViewById(R.id.btn_attack).performClick();
		// At attack rates the span costs 33 + 120 = 153 万, less 30 万 for the 100 done, which gives
		// 123万.
		calculate(activity, "100");
		assertEquals("123万", text(activity, R.id.tv_result_3));

		// An empty entry, a lone minus and 110 (all of level 1's need) are rejected as invalid,
		// while 105 gets the request for a round ten.
		calculate(activity, "");
		assertEquals("输入的值有误，请重新输入！", error());
		calculate(activity, "-");
		assertEquals("输入的值有误，请重新输入！", error());
		calculate(activity, "110");
		assertEquals("输入的值有误，请重新输入！", error());
		calculate(activity, "105");
		assertEquals("为方便计算，请输入整十的数，如“120”。", error());
		select(activity, R.id.sp_current_level, 3);
		calculate(activity, "10");
		assertEquals("输入的值有误，请重新输入！", error());

		// The title's right icon resets the screen: the input goes back to "0", the results are
		// emptied and a toast is shown.
		activity.findViewById(com.telnovel.game.R.id.titleRightIv).performClick();
		assertEquals("0", text(activity, R.id.edt_experience));
		assertEquals("", text(activity, R.id.tv_result_3));
		assertEquals("已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void practiceEffectOnDamage() {
		PracticeEffectCalculateActivity activity = Robolectric.setupActivity(PracticeEffectCalculateActivity.class);
		select(activity, R.id.sp_target_level, 10);
		// defence: 0.98^10 * (1000 + 250) - 250
		calculate(activity, "1000");
		// 0.98^10 is about 0.81707. Times 1250 that is 1021.34, and less 250 it is 771.34, shown
		// as 771. The values 926 and 617 match 1.2 and 0.8 times 771.34.
		assertEquals("771", text(activity, R.id.tv_result_0));
		assertEquals("926", text(activity, R.id.tv_result_1));
		assertEquals("617", text(activity, R.id.tv_result_2));
		// Switching to attack relabels the damage type.
		activity.findViewById(R.id.btn_attack).performClick();
		assertEquals("基本伤害", text(activity, R.id.tv_damagetype));
		// attack: 1.02^10 * (100 + 250) - 250
		calculate(activity, "100");
		// 1.02^10 is about 1.21899. Times 350 that is 426.65, and less 250 it is 176.65, shown as
		// 177. The values 212 and 141 are again 1.2 and 0.8 times it.
		assertEquals("177", text(activity, R.id.tv_result_0));
		assertEquals("212", text(activity, R.id.tv_result_1));
		assertEquals("141", text(activity, R.id.tv_result_2));

		// Zero damage gets its own message, and 2147483647, the int maximum, is refused as
		// invalid.
		calculate(activity, "0");
		assertEquals("基本伤害有误，请重新输入！", error());
		calculate(activity, "2147483647");
		assertEquals("输入的值有误，请重新输入！", error());
	}

	@Test
	public void sealRateAndHundredDraws() {
		SealSimulationCalculateActivity activity = Robolectric.setupActivity(SealSimulationCalculateActivity.class);
		((EditText) activity.findViewById(R.id.edt_armylevel)).setText("110");
		select(activity, R.id.sp_current_level, 0);
		select(activity, R.id.sp_target_level, 3);
		// ten levels below: 60 * 0.9^10; then three practice levels below: * 0.98^3
		calculate(activity, "100");
		// 60 * 0.9^10 = 60 * 0.348678 = 20.9207, shown to three places. Times 0.98^3 = 0.941192 it
		// is 19.690, shown as 19.69.
		assertEquals("20.921%", text(activity, R.id.tv_result_0));
		assertEquals("19.69%", text(activity, R.id.tv_result_1));
		GridView grid = (GridView) activity.findViewById(R.id.grid_seal);
		// One hundred simulated draws fill the grid.
		assertEquals(100, grid.getAdapter().getCount());
		int success = 0;
		for (int i = 0; i < 100; i++) {
			// The items are Integers. Their sum must equal the shown success count, and the
			// remainder must equal the failure count.
			success += (Integer) grid.getAdapter().getItem(i);
		}
		assertEquals(String.valueOf(success), text(activity, R.id.tv_success));
		assertEquals(String.valueOf(100 - success), text(activity, R.id.tv_failure));

		// 191 is rejected as invalid.
		calculate(activity, "191");
		assertEquals("输入的值有误，请重新输入！", error());
		// The reset also empties the draw grid and the rate text.
		activity.findViewById(com.telnovel.game.R.id.titleRightIv).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("", text(activity, R.id.tv_result_0));
	}
}
