package com.telnovel.game.show.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.telnovel.game.db.ShowUserBeanProvider;

/**
 * A user of the show rooms, as the table ShowUserBean keeps it (user id, nickname, icon).
 */
public class ShowUserBean {

	private String userId;
	private String nickname;
	private String icon;

	public static ShowUserBean createFromCursor(Cursor cursor) {
		ShowUserBean bean = new ShowUserBean();
		bean.userId = cursor.getString(cursor.getColumnIndexOrThrow(ShowUserBeanProvider.Columns.user_id));
		bean.nickname = cursor.getString(cursor.getColumnIndexOrThrow(ShowUserBeanProvider.Columns.nickname));
		bean.icon = cursor.getString(cursor.getColumnIndexOrThrow(ShowUserBeanProvider.Columns.icon));
		return bean;
	}

	public static ContentValues buildContentValues(ShowUserBean bean) {
		ContentValues values = new ContentValues();
		values.put(ShowUserBeanProvider.Columns.user_id, bean.userId);
		values.put(ShowUserBeanProvider.Columns.nickname, bean.nickname);
		values.put(ShowUserBeanProvider.Columns.icon, bean.icon);
		return values;
	}
}
