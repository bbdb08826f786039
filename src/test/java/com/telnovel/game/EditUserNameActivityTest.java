/*
 * Tests the nickname screen reached from the personal centre's username icon, using
 * PersonalTesting's server and logged-in user. edit() opens the screen from the centre, checks
 * that it starts with the edit form hidden and switches the form on. rename() types a name and
 * presses the confirm button. One test follows a successful rename back to the centre; the other
 * checks that each refusal leaves the user unchanged.
 */
package com.telnovel.game;

import static com.telnovel.game.PersonalTesting.app;
import static com.telnovel.game.PersonalTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.game.util.PPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The nickname change from the centre's edit icon: trimmed, not empty, online, at most 16 characters, once. */
@RunWith(RobolectricTestRunner.class)
public class EditUserNameActivityTest {

	@Before
	public void start() throws Exception {
		PersonalTesting.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	private static EditUserNameActivity edit(MyActivity centre) {
		centre.findViewById(R.id.username_icon).performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		EditUserNameActivity activity = Robolectric.buildActivity(EditUserNameActivity.class, intent).setup().get();
		// Until the edit icon is pressed the form stays hidden and the logout area shows.
		assertEquals(View.GONE, activity.findViewById(R.id.rl_edit).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_logout).getVisibility());
		activity.findViewById(R.id.iv_edit).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_edit).getVisibility());
		return activity;
	}

	private static void rename(EditUserNameActivity activity, String name) {
		((EditText) activity.findViewById(R.id.et_nickname)).setText(name);
		activity.findViewById(R.id.bt_sure).performClick();
	}

	@Test
	public void renamesOnceAndTheCentreShowsIt() throws Exception {
		ActivityController<MyActivity> controller = MyActivityTest.open();
		MyActivity centre = MyActivityTest.logIn(controller);
		final EditUserNameActivity activity = edit(centre);
		assertEquals("测试玩家", ((EditText) activity.findViewById(R.id.et_nickname)).getText().toString());

		// The surrounding spaces are trimmed, so the stored name is only the inner text.
		rename(activity, "  新名字  ");
		waitFor(() -> activity.isFinishing());
		assertEquals("新名字", PPUtil.getLoginedUser().getNickname());
		// After one rename the nickname can no longer be changed, and the centre hides its edit
		// icon.
		assertFalse(PPUtil.getLoginedUser().isNicknameMutable());
		// The centre shows the new name only after a pause and resume cycle.
		controller.pause().resume();
		assertEquals("新名字", ((TextView) centre.findViewById(R.id.username)).getText().toString());
		assertEquals(View.GONE, centre.findViewById(R.id.username_icon).getVisibility());
	}

	@Test
	public void refusesEmptyOfflineAndTooLongNames() throws Exception {
		MyActivity centre = MyActivityTest.logIn(MyActivityTest.open());
		EditUserNameActivity activity = edit(centre);
		// A name of spaces alone is empty once trimmed; the refusal appears in the inline warning,
		// not in a toast.
		rename(activity, "   ");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.modify_warning_layout).getVisibility());
		assertEquals("昵称不能为空", ((TextView) activity.findViewById(R.id.warning_text)).getText().toString());

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network makes the screen see no connection. The saved NetworkInfo is
		// put back afterwards, so the last attempt reaches the length rule.
		shadowOf(cm).setActiveNetworkInfo(null);
		rename(activity, "离线");
		assertEquals("哎呀，手机好像是没连上网~", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);

		// Seventeen characters, one over the limit of 16, so the name is refused with a toast.
		rename(activity, "一二三四五六七八九十一二三四五六七");
		assertEquals("昵称的名字不能超过16个字符", ShadowToast.getTextOfLatestToast());
		// None of the refusals finished the screen or changed the user, who can still rename.
		assertFalse(activity.isFinishing());
		assertEquals("测试玩家", PPUtil.getLoginedUser().getNickname());
		assertTrue(PPUtil.getLoginedUser().isNicknameMutable());
	}
}
