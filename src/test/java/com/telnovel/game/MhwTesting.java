package com.telnovel.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.db.MhwProvider;
import com.telnovel.game.view.XListView;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The record station tests' helpers. */
public class MhwTesting {

	/**
	 * A condition that waitUntil polls until it holds.
	 */
	public interface Check {
		boolean done();
	}

	/** Idles the main looper until check holds, 20 s at most (loopj answers on its own threads). */
	public static void waitUntil(Check check) throws Exception {
		for (int i = 0; i < 400 && !check.done(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle after the loop runs work queued after the check passed, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the stand-in server, waits for the request the application sent at its creation and
	 * empties the cache and the downloaded records (the database outlives a test).
	 */
	public static StandInServer start() throws Exception {
		StandInServer server = StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		waitUntil(new Check() {
			public boolean done() {
				return !MainApplication.isInitializing();
			}
		});
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Deletes every row, so one test's cached answers and records never reach the next test.
		cr.delete(CacheProvider.CONTENT_URI, null, null);
		cr.delete(MhwProvider.CONTENT_URI, null, null);
		return server;
	}

	/** The record list of the station's page showing. */
	public static XListView shownList(FragmentActivity activity) {
		ViewGroup pages = (ViewGroup) activity.findViewById(R.id.header_page_content);
		for (int i = 0; i < pages.getChildCount(); i++) {
			// Only the visible page counts; the lists of hidden pages are skipped.
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (XListView) pages.getChildAt(i).findViewById(R.id.dataLv);
			}
		}
		return null;
	}

	/** How many records the page showing lists (0 before it shows). */
	public static int shownRecords(FragmentActivity activity) {
		XListView list = shownList(activity);
		// Header and footer rows are not records; with no visible page the result is 0.
		return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
