package com.telnovel.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.db.MhwProvider;
import com.telnovel.game.view.XListView;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The record station tests' helpers. */
public class MhwTesting {

	public interface Check {
		boolean done();
	}

	/** Idles the main looper until check holds (loopj answers on its own threads). */
	public static void waitUntil(Check check) throws Exception {
		for (int i = 0; i < 100 && !check.done(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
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
		cr.delete(CacheProvider.CONTENT_URI, null, null);
		cr.delete(MhwProvider.CONTENT_URI, null, null);
		return server;
	}

	/** The record list of the station's page showing. */
	public static XListView shownList(FragmentActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.header_page_pager);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return (XListView) page.getView().findViewById(R.id.dataLv);
	}
}
