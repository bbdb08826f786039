// Stand-in for afinal's DbModel (net.tsz.afinal, served by no registry): one row of a query, column -> value.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {

	private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public Object get(String column) {
		return dataMap.get(column);
	}

	/** The column's value as text; a missing or NULL value gives "null". */
	public String getString(String column) {
		return String.valueOf(get(column));
	}

	public void set(String column, Object value) {
		dataMap.put(column, value);
	}

	public HashMap<String, Object> getDataMap() {
		return dataMap;
	}
}
