/*
 * Thin facade over SearchFunction: the constructor builds one SearchFunction on the given FinalDb,
 * and each public method forwards its arguments unchanged and returns that method's result as is.
 */
package com.zenlanor.cyframeandroid.service;

import com.zenlanor.cyframeandroid.parser.SearchFunction;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

public class SearchService {
	
	private SearchFunction function;
	private FinalDb myDb = null;
	public SearchService(FinalDb db) {
		super();
		myDb = db;
		// The function receives the same myDb reference held here, so service and function query
		// one shared database handle.
		function = new SearchFunction(myDb);
	}
	/*
	 * 根据keyWords查询相关的内容结果
	 */
	public List<DbModel> getContentByKeyWords(String keyWords){
		return function.getContentByKeyWords(keyWords);
	}

	
	/*
	 * 根据keyWords查询相关的问答结果
	 */
	public List<Map<String, Object>> getQuestionAndAnswerByKeyWords(String keyWords){
		return function.getQuestionAndAnswerByKeyWords(keyWords);
	}
	
	/*
	 * 返回所有的问题列表
	 */
	public List<Map<String, Object>> getAllQuestionAndAnswer(){
		return function.getAllQuestionAndAnswer();
	}
	
	/*
	 * 斩装试炼计算器的计算，返回计算结果
	 */
	public List<Map<String, Object>> getCharacterPracticeCalculateResult(String curlevel,String tarLevel){
		return function.getCharacterPracticeCalculateResult(curlevel, tarLevel);
	}
	/*
	 * 斩装试炼计算器的计算，返回满足相应声望需要的等级和战队等级exp
	 */
	public List<Map<String, Object>> getCharacterPracticeCalculateLevelGangExp(String keyWords){
		return function.getCharacterPracticeCalculateLevelGangExp(keyWords);
	}
	
}
