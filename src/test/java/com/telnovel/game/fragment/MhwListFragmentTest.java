/*
 * Opens MhwActivity against the server MhwTesting.start runs and drives its record list: refresh,
 * load more through the footer, a row opening its detail, and retry from the empty view when
 * offline. open waits until records are shown or a toast appears, so it also returns on the
 * failure path. The adapter count includes a header at position 0 and the footer at the end, so
 * the record count is getCount() - 2 and record n sits at position n.
 */
package com.telnovel.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.MhwActivity;
import com.telnovel.game.MhwTesting;
import com.telnovel.game.MhwDetailActivity;
import com.telnovel.game.R;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A record list: refresh, load more, a row opens the record's detail; without a network, retry. */
@RunWith(RobolectricTestRunner.class)
public class MhwListFragmentTest {

	/**
	 * Set by open and used for the started activity.
	 */
	private FragmentActivity activity;

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private XListView open() throws Exception {
		// Launched with a plain intent, so the list starts from its first page.
		activity = Robolectric.buildActivity(MhwActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MhwActivity.class)).setup().get();
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				// Also stops on any toast, so an offline open does not hang until the poll gives
				// up.
				return MhwTesting.shownRecords(activity) > 0
						|| !(ShadowToast.getTextOfLatestToast() == null);
			}
		});
		return MhwTesting.shownList(activity);
	}

	private static String title(XListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvTitle)).getText().toString();
	}

	private static View footer(XListView list) {
		// The footer is the adapter's last position; clicking it loads the next page.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void refreshLoadMoreAndOpenARecord() throws Exception {
		StandInServer server = MhwTesting.start();
		final XListView list = open();
		// The first page holds 10 records.
		assertEquals(10, list.getAdapter().getCount() - 2);

		// refresh: the first page again, as the server has it now
		server.store.first("mhw", "id", "1").put("name", "比武大会首场");
		// A refresh loads the first page again and replaces the rows: the edited name shows and
		// the count stays 10.
		list.startRefresh();
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return title(list, 1).equals("比武大会首场");
			}
		});
		assertEquals("比武大会首场", title(list, 1));
		assertEquals(10, list.getAdapter().getCount() - 2);

		// a load-more that fails offline asks for the same page the next time
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// A footer click without a network fails; since the failed page is asked for again next
		// time, the following click still gets page 2.
		shadowOf(cm).setActiveNetworkInfo(null);
		footer(list).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(cm).setActiveNetworkInfo(network);

		// load more: the two records of page 2, then an empty page 3 ends the list
		footer(list).performClick();
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				// Page 2 adds two records, for 12 in all.
				return list.getAdapter().getCount() - 2 == 12;
			}
		});
		assertEquals("比武大会第12场", title(list, 12));
		// A third click gets an empty page 3, which hides the footer and leaves 12 records.
		footer(list).performClick();
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return footer(list).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, footer(list).getVisibility());
		assertEquals(12, list.getAdapter().getCount() - 2);

		// a row opens its record's detail
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		// Position 3 is the third record, and its id "3" goes to the detail screen as REQ_ID.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MhwDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra(MhwDetailActivity.REQ_ID));
	}

	@Test
	public void withoutANetworkTheErrorViewRetries() throws Exception {
		MhwTesting.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is turned off before the first load, so the list opens empty with the no-net
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		XListView list = open();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount() - 2);
		// The empty view is found through the list's parent, since it is a sibling of the list.
		NormalEmptyView empty = (NormalEmptyView) ((View) list.getParent()).findViewById(R.id.emptyView);
		assertEquals(View.VISIBLE, empty.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, clicking the empty view loads the first page again and hides it.
		assertTrue(empty.performClick());
		final XListView shown = list;
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return shown.getAdapter().getCount() > 2;
			}
		});
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertFalse(empty.getVisibility() == View.VISIBLE);
	}
}
