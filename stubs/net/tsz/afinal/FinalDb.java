// Stand-in for afinal's FinalDb (net.tsz.afinal, served by no registry): the SQL queries the app calls,
// on Android's SQLite, with the app's own findDbModelListBySQL(String, String[]) for bound arguments.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.db.sqlite.DbModel;

import java.util.ArrayList;
import java.util.List;

public class FinalDb {

	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (or creates) the database dbName in the app's database folder. */
	public static FinalDb create(Context context, String dbName) {
		// Every call opens a new connection here, while afinal keeps one FinalDb for each database
		// name and returns that same instance on later calls.
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** The first row of the query, or null when it has none. */
	public DbModel findDbModelBySQL(String sql) {
		List<DbModel> list = findDbModelListBySQL(sql, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelListBySQL(String sql) {
		return findDbModelListBySQL(sql, null);
	}

	/** Every row of the query, each column's value read as text; the ? of sql take bindArgs in order. */
	public List<DbModel> findDbModelListBySQL(String sql, String[] bindArgs) {
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = db.rawQuery(sql, bindArgs);
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.set(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
