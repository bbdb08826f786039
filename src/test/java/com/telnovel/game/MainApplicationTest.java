package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnovel.game.db.CacheProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The start's init request: the strategy's game and menus, from the server or, offline, from the cache. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	/**
	 * A one-element array lets the anonymous callback write the answer; null means no answer has
	 * arrived yet.
	 */
	private final String[] result = new String[1];

	private final MainApplication.RequestCallback callback = new MainApplication.RequestCallback() {
		@Override
		public void onSuccesss() {
			result[0] = "ok";
		}

		@Override
		public void onFail() {
			result[0] = "fail";
		}
	};

	@Before
	public void setUp() throws Exception {
		StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		// the request the application sent at its creation
		waitFor(true);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** Idles the main looper until the callback spoke, or with start while the application initializes. */
	private void waitFor(boolean start) throws Exception {
		// At most 100 rounds of 50 ms, about 5 s. A timeout does not fail the test by itself; the
		// assertion that follows catches it.
		for (int i = 0; i < 100 && (start ? MainApplication.isInitializing() : result[0] == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String init() throws Exception {
		// Cleared first so an answer left by an earlier call is not taken for this one.
		result[0] = null;
		MainApplication.initRequest(callback);
		waitFor(false);
		return result[0];
	}

	@Test
	public void initFillsTheGameAndMenus() throws Exception {
		assertEquals("ok", init());
		assertEquals("1001", MainApplication.gameCode);
		assertEquals(6, MainApplication.strategyMenuDatas.size());
		assertEquals("资讯", MainApplication.strategyMenuDatas.get(0).getMenuName());
		assertEquals("3", MainApplication.strategyMenuDatas.get(0).getMenuType());
		assertEquals(3, MainApplication.strategyMenuDatas.get(0).getSubMenus().size());
		assertEquals(StandInServer.get().root + "page/activity", MainApplication.strategyMenuDatas.get(2).getPageUrl());
	}

	@Test
	public void offlineTheCachedMenusComeAndWithoutThemItFails() throws Exception {
		assertEquals("ok", init());
		StandInServer.stop();
		// Emptying the static menus shows that the 6 menus asserted next were filled again while
		// the server was stopped.
		MainApplication.strategyMenuDatas = null;
		assertEquals("ok", init());
		assertEquals(6, MainApplication.strategyMenuDatas.size());

		// Removes every CacheProvider row, so the next offline init has nothing to fall back on.
		RuntimeEnvironment.getApplication().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		MainApplication.strategyMenuDatas = null;
		assertEquals("fail", init());
		assertNull(MainApplication.strategyMenuDatas);
	}
}
