/*
 * Describes one selectable filter option, pairing a key and description with a FILTER_TYPE and a
 * selected flag. Two enums map text to constants through lookup tables filled on first use.
 * Equality is by key alone.
 */
package com.zenlanor.cyframeandroid.bean;

import java.util.HashMap;
import java.util.Map;

public class FilterConditionBean {
	
	/**
	 * The level texts, such as "51~60", contain no letters, so the lowercasing in getLevelByText
	 * leaves them unchanged and matching is exact.
	 */
	public enum LEVEL{
		LEVEL_1_50("1~50") , LEVEL_51_60("51~60") , LEVEL_61_70("61~70") ,
		LEVEL_71_75("71~75") , LEVEL_76_80("76~80") , LEVEL_81_85("81~85");
		
		private static Map<String, LEVEL> mText2VauleMap = new HashMap<String, LEVEL>();
		
		private LEVEL(){
			
		}
		
		private LEVEL(String type) {
			this.mType = type;
		}
		
		public String getLevelText(){
			return mType;
		}
		
		/**
		 * Fills the table on the first call, then returns the constant for the text or null when
		 * none matches. For example, "81~85" gives LEVEL_81_85 and "1-50" gives null.
		 */
		public static LEVEL getLevelByText(String text){
			if(mText2VauleMap.isEmpty()){
				for (LEVEL type : LEVEL.values()) {
					mText2VauleMap.put(type.getLevelText(), type);
				}
			}
			return mText2VauleMap.get(text.toLowerCase());
		}
		
		private String mType;
	}
	
	public enum FILTER_TYPE{
		CATEGORY("category") , MINIMUM_LEVEL("minimum_level") ,
		RARITY("rarity") , ATTRIBUTE("attribute");
		
		private static Map<String, FILTER_TYPE> mText2VauleMap = new HashMap<String, FILTER_TYPE>();
		
		private FILTER_TYPE(){
			
		}
		
		private FILTER_TYPE(String type) {
			this.mType = type;
		}
		
		public String getTypeText(){
			return mType;
		}
		
		public static FILTER_TYPE getFilterTypeByText(String text){
			if(mText2VauleMap.isEmpty()){
				for (FILTER_TYPE type : FILTER_TYPE.values()) {
					mText2VauleMap.put(type.getTypeText(), type);
				}
			}
			return mText2VauleMap.get(text.toLowerCase());
		}
		
		private String mType;
	}
	
	private String key;// 内容
	private String description;// 描述
	private boolean isSelected;//是否处在被选择中
	private FILTER_TYPE filterType;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public FILTER_TYPE getFilterType() {
		return filterType;
	}
	public void setFilterType(FILTER_TYPE filterType) {
		this.filterType = filterType;
	}

	/**
	 * Two beans are equal when their keys are equal, whatever their description, filter type or
	 * selection, so list calls such as contains or remove match on key. A null key on this bean
	 * throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isSame = false;
		if(o == null || !(o instanceof FilterConditionBean)){
			isSame = false;
		}else{
			isSame = key.equals(((FilterConditionBean)o).key);
		}
		return isSame;
	}
	
	

}
