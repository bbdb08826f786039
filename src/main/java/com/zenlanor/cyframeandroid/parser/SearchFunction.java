/*
 * Runs fixed SQL statements from GlobalConstant against a FinalDb and returns the rows, either as
 * DbModel objects or converted to maps by CommonUtils. Keyword searches wrap the term in '%' on
 * both sides, the SQL wildcard for any run of characters; the calculator queries bind their
 * arguments unchanged.
 */
package com.zenlanor.cyframeandroid.parser;

import com.zenlanor.cyframeandroid.util.CommonUtils;
import com.zenlanor.cyframeandroid.util.GlobalConstant;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

/**
 * 查询数据库的方法
 *
 */

public class SearchFunction {
	
	/**
	 * Set once by the constructor and used by every query; a null db is only noticed when a query
	 * method is called.
	 */
	private FinalDb myDb = null;
	public SearchFunction(FinalDb db) {
		super();
		myDb = db;
	}
	/*
	 * 根据keyWords查询相关的内容结果
	 */
	public List<DbModel> getContentByKeyWords(String keyWords){
		// The same wrapped term is bound twice, filling two placeholders in SEARCH_SQL; for
		// example "sword" becomes "%sword%" for both, and a null keyword becomes "%null%" through
		// string concatenation.
		String[] key ={"%"+keyWords+"%","%"+keyWords+"%"};
		List<DbModel> dbModelList = myDb.findDbModelListBySQL(GlobalConstant.SEARCH_SQL, key);
		return dbModelList;
	}
	
	/*
	 * 根据keyWords查询相关的问答结果
	 */
	public List<Map<String, Object>> getQuestionAndAnswerByKeyWords(String keyWords){
		String[] key ={"%"+keyWords+"%"};
		List<Map<String, Object>> dbModelList = CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(GlobalConstant.SEARCH_QUESTION_ANSWER_SQL, key));
		return dbModelList;
	}
	
	/*
	 * 返回所有的问题列表
	 */
	public List<Map<String, Object>> getAllQuestionAndAnswer(){
		List<Map<String, Object>> dbModelList = CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(GlobalConstant.SEARCH_ALL_QUESTION_ANSWER_SQL));
		return dbModelList;
	}
	/*
	 * 斩装试炼计算器的计算，返回计算结果
	 */
	public List<Map<String, Object>> getCharacterPracticeCalculateResult(String curlevel,String tarLevel){
		// Arguments are bound in order, current level first and target level second, matching the
		// placeholder order in the SQL.
		String[] key ={curlevel,tarLevel};
		List<Map<String, Object>> dbModelList = CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(GlobalConstant.CHARACTER_PRACTICE_CALCULATE_RESULT, key));
		return dbModelList;
	}
	/*
	 * 斩装试炼计算器的计算，返回满足相应声望需要的等级和战队等级exp
	 */
	public List<Map<String, Object>> getCharacterPracticeCalculateLevelGangExp(String keyWords){
		String[] key ={keyWords};
		List<Map<String, Object>> dbModelList = CommonUtils.changeDbModelListToMap(myDb.findDbModelListBySQL(GlobalConstant.CHARACTER_PRACTICE_CALCULATE_NEED_LEVEL_GANG, key));
		return dbModelList;
	}
}
