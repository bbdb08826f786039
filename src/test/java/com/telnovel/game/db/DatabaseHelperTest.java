package com.telnovel.game.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.telnovel.game.util.MyDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app database's upgrade from an older install. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void anUpgradeFromVersionSixKeepsTheSubscribedStrategies() {
		Application app = RuntimeEnvironment.getApplication();
		DatabaseHelper helper = DatabaseHelper.getInstance(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		// the database as version 6 left it, with one strategy subscribed
		for (String table : new String[] { PPUserBeanProvider.TABLE_PATH, ShowUserBeanProvider.TABLE_PATH,
				ShowHistoryProvider.TABLE_PATH, GameLiveHistoryProvider.TABLE_PATH, WarnProvider.TABLE_PATH,
				SubscribeRelProvider.TABLE_PATH, GameSubscribeProvider.TABLE_PATH, GalleryTableProvider.TABLE_PATH,
				NewsTabProvider.TABLE_PATH, PushTabProvider.TABLE_PATH, MhwProvider.TABLE_PATH }) {
			db.execSQL("drop table " + table);
		}
		db.execSQL("alter table video drop column gameName");
		db.execSQL("alter table video drop column addTime");
		db.execSQL("alter table downloads drop column quality");
		ContentValues strategy = new ContentValues();
		strategy.put(StrategyProvider.Columns.name, "梦幻西游");
		strategy.put(StrategyProvider.Columns.gamecode, "xyq");
		strategy.put(StrategyProvider.Columns.type, "1");
		strategy.put(StrategyProvider.Columns.subscribed, 1);
		db.insert(StrategyProvider.TABLE_PATH, null, strategy);
		db.setVersion(6);
		helper.close();

		helper.getWritableDatabase();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MyDBUtils.getInstance(app).getSubscribeRel("梦幻西游", "xyq", "1", false, false, false, false).isSubStrategy());
	}
}
