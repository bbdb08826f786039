package com.telnovel.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.game.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The record station: the main screen's tab starts MhwActivity, one page a record category. */
@RunWith(RobolectricTestRunner.class)
public class MhwActivityTest {

	@Before
	public void setUp() throws Exception {
		MhwTesting.start();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void oneTabPerCategoryEachListingItsRecords() throws Exception {
		final FragmentActivity activity = Robolectric.buildActivity(MhwActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MhwActivity.class)).setup().get();
		// Records are loaded asynchronously, so the page has no rows until this check passes.
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return MhwTesting.shownRecords(activity) > 0;
			}
		});
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.header_container);
		String[] titles = activity.getResources().getStringArray(R.array.mhw_title);
		assertEquals(titles.length, tabs.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// type 1: a page of ten records (header and footer rows around them)
		XListView list = MhwTesting.shownList(activity);
		assertEquals(10, list.getAdapter().getCount() - 2);
		// Position 1 is the first record, because position 0 holds the header row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("比武大会第1场", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

		// the third tab: its page lists the records of type 3
		tabs.getChildAt(2).performClick();
		// The previous page listed 10 records, so waiting for exactly 1 shows that the type-3 page
		// is now the visible one.
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return MhwTesting.shownRecords(activity) == 1;
			}
		});
		list = MhwTesting.shownList(activity);
		assertEquals(1, list.getAdapter().getCount() - 2);
		row = list.getAdapter().getView(1, null, list);
		assertEquals("剑会天下录像", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
	}
}
