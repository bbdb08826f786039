package com.telnovel.game.show.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.telnovel.game.db.ShowGiftBeanProvider;

/**
 * A gift of the show rooms, as the table ShowGiftBean keeps it (gift id, name, icon).
 */
public class ShowGiftBean {

	private String giftId;
	private String name;
	private String icon;

	public static ShowGiftBean createFromCursor(Cursor cursor) {
		ShowGiftBean bean = new ShowGiftBean();
		bean.giftId = cursor.getString(cursor.getColumnIndexOrThrow(ShowGiftBeanProvider.Columns.gift_id));
		bean.name = cursor.getString(cursor.getColumnIndexOrThrow(ShowGiftBeanProvider.Columns.name));
		bean.icon = cursor.getString(cursor.getColumnIndexOrThrow(ShowGiftBeanProvider.Columns.icon));
		return bean;
	}

	public static ContentValues buildContentValues(ShowGiftBean bean) {
		ContentValues values = new ContentValues();
		values.put(ShowGiftBeanProvider.Columns.gift_id, bean.giftId);
		values.put(ShowGiftBeanProvider.Columns.name, bean.name);
		values.put(ShowGiftBeanProvider.Columns.icon, bean.icon);
		return values;
	}
}
