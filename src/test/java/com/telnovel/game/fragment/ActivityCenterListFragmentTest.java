/*
 * Hosts ActivityCenterListFragment in a plain FragmentActivity, waits until its list shows the two
 * activities the WebTests server returns, checks that each title carries its state and opens the
 * first one. The list has header views, so adapter positions are offset by getHeaderViewsCount.
 */
package com.telnovel.game.fragment;

import static com.telnovel.game.WebTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.ActivityCenterDetailActivity;
import com.telnovel.game.R;
import com.telnovel.game.WebTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The activity-centre list, in a plain host since no screen of the app holds it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterListFragmentTest {

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void listsTheActivitiesWithTheirStateAndOpensOne() throws Exception {
		WebTests.start();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ActivityCenterListFragment page = new ActivityCenterListFragment();
		// The commit runs later, so the next idle is needed before page.getView is non-null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) page.getView().findViewById(R.id.list);
		// The ListView wraps the fragment's adapter in a HeaderViewListAdapter; the wrapped count
		// is the number of loaded activities.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Adapter positions start after the headers, so the first activity is at position headers.
		int headers = list.getHeaderViewsCount();
		assertEquals("夏日狂欢（进行中）", ((TextView) list.getAdapter().getView(headers, null, list).findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("春节登录送礼（已结束）", ((TextView) list.getAdapter().getView(headers + 1, null, list).findViewById(R.id.tvTitle)).getText().toString());
		// Clicking the first activity opens its detail screen with activity_id "1".
		list.performItemClick(null, headers, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("activity_id"));
	}
}
