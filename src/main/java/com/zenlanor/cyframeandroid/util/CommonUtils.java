/*
 * Static helpers for the SQL keyword search and for turning afinal DbModel rows into plain maps.
 */
package com.zenlanor.cyframeandroid.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.sqlite.DbModel;

public class CommonUtils {

	/**
	 * 转义SQL字符串中的单引号，使关键字可以放进 like '%…%' 中
	 */
	public static String sqliteEscape(String keyWord) {
		// Doubles each single quote: it's becomes it''s. A null keyword throws a
		// NullPointerException.
		return keyWord.replace("'", "''");
	}

	/**
	 * 将DbModel列表转为Map列表，每行为列名到值的映射
	 */
	public static List<Map<String, Object>> changeDbModelListToMap(List<DbModel> dbModels) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// A null list gives an empty result, not null.
		if (dbModels != null) {
			for (DbModel dbModel : dbModels) {
				data.add(dbModel.getDataMap());
			}
		}
		return data;
	}
}
