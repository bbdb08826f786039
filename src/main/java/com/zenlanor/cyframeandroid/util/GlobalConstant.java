/*
 * Holds app-wide constant values: request and JSON key names grouped in nested classes, numeric
 * and string identifiers, push type codes, database file names and SQL text whose ? placeholders
 * callers bind. Most top-level fields are static but not final, so they can be reassigned at
 * runtime, while every field in the nested classes is final. IMAGE is derived from SYATEM_POSITION
 * during class initialization and keeps the value computed then.
 */
package com.zenlanor.cyframeandroid.util;

public class GlobalConstant {
	/**
	 * Read once when IMAGE is initialized below; assigning a new value later does not change
	 * IMAGE.
	 */
	public static String SYATEM_POSITION = "cyou";
	public static String LIBVERSION = "1.0.0";
	public static String DEFAULTVALUELIBVERSION = "0.0.0";
	public static int APPIDVALUE = 13;
	public static int SIZEVALUE = 15;
	public static int DEVICETYPEVALUE = 2;//2代表android。1代表ios
	/**
	 * Unlike the values around it, this one is final and cannot be reassigned.
	 */
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	public static class Main {
		public static final String VERSION = "version";
		public static final String PAGE = "page";
		public static final String SIZE = "size";
		public static final String APPID = "appId";
		public static final String DEVICETYPE = "deviceType";
		public static final String TITLE = "title";
		public static final String DEVICETOKEN = "deviceToken";
		public static final String URL = "url";
		public static final String STARTTIME = "startTime";
		public static final String TAGIDS = "tabIds";
		public static final String MEDIATYPE = "mediaType";
		public static final String PUSHCHANNEL = "channel";
		public static final String KEY_WORD = "keyword";
		/**
		 * Same string as APP_LIST.DIRECTION, so either constant yields the same key.
		 */
		public static final String DIRECTION = "direction";
	}

	public static class FEEDBACK {
		public static final String CONTENT = "content";
		public static final String CONTACT = "contact";
	}

	/**
	 * TABLE_WEAPON and TABLE_EQUIP equal the data_type values SEARCH_SQL assigns to weapon and
	 * equip rows, though the query returns them as the strings '1' and '2'. SEARCH_SQL has two
	 * LIKE placeholders, one for each table in its union.
	 */
	public static class SERACH {
		public static final int TABLE_WEAPON = 1;
		public static final int TABLE_EQUIP = 2;
		public static final int SERVER = 0;
	}
	
	public static class APP_LIST {
		public static final String IS_LOCAL = "isLocal";
		public static final String DIRECTION = "direction";
	}

	public static class ROLES_TYPE {
		public static final String NAME = "name";
		public static final String VALUE = "value";
	}
	
	public static class MEDIATYPE {
		public static final String PIC = "pic";
		public static final String NEWS = "news";
		public static final String VIDEO = "video";
	}
	
	/**
	 * TITLE and NEWSID share their strings with VIDEO.TITLE and VIDEO.ID, and TITLE also matches
	 * the newsTitle alias in SEARCH_SQL, so the same key text addresses all of them.
	 */
	public static class NEWS {
		public static final String TOTAL = "total";
		public static final String TITLENAME = "titleName";
		public static final String NEWSID = "newsId";
		public static final String STARTTIME = "startTime";
		public static final String IS_TOP = "isTop";
		public static final String TITLE = "newsTitle";
		public static final String SOURCE = "newsSource";
		public static final String DATE = "newsDate";
		public static final String NEWSKIND = "newsKind";
		public static final String CONTENT = "content";
		public static final String NEWSKINDS = "newsKinds";
		public static final String CHANGYANID = "changyanId";

	}

	public static class VIDEO {
		public static final String TYPE = "type";
		public static final String VLOG_ID = "vlogId";
		public static final String ID = "newsId";
		public static final String TITLE = "newsTitle";
		public static final String IS_TOP = "isTop";
		public static final String PIC = "newsPic";
		public static final String DATE = "newsDate";
		/**
		 * Uses newsLead, unlike NEWS.CONTENT, which is content.
		 */
		public static final String CONTENT = "newsLead";
		public static final String HERO_NAME = "name";
		public static final String KIND = "kind";
	}

	public static class CARD_VS {
		public static final String FROM = "from";
		public static final String FROM_CARD_VS = "from_card_vs";
		public static final String ROLE_ID = "role_id";
	}

	/**
	 * Each value names a column or alias selected by GET_DECOR_LIST: NAME is the aliased subname,
	 * PIC maps to ts, and the other four match the selected column names exactly.
	 */
	public static class DECOR{
		public final static String NAME = "name";
		public final static String PIC = "ts";
		public final static String BS = "jzsxzybs";
		public final static String HS = "jzsxzyljy";
		public final static String JB = "jzsxzyjb";
		public final static String KJZS= "kjzs";
	}
	
	
	public static int CAMP = 10;
	public static int WARSET = 5;
	public static int DEFENSESET = 1;
	public static int RESOURSESET = 3;
	public static int OTHERSET = 6;
	public static int DECORID = 4;
	
	public static String WAIFU_STR = "221493";
	public static String XINWEN_STR = "204929";
	public static String STRATEGY1_STR = "252869";
	public static String STRATEGY2_STR = "123465";
	public static String STRATEGY3_STR = "123464";
	public static String SKILL_STR = "253096";
	
	public static String PIN_DAO = "10613";
	public static String WAI_FU = "91852";
	public static String ZUI_XIN = "58744";
	public static String TI_YAN = "239788";
	public static String DNF_ZAOBAO = "256535";
	public static String TOUGAO = "168474";
	public static String SHENG_CHAN = "190249";
	public static String CHENG_JIU = "255783";
	
	public static String ZONG_HE = "182152";
	public static String WU_QI = "199769";
	public static String DI_TU = "199768";
	public static String FU_BEN = "187728";
	public static String ZHI_YE = "185591";
	
	public static int VIDEOS_TYPE_NEWS = 1;
	public static int VIDEOS_TYPE_GAME = 2;
	
	public static String DETAILID = "id";
	public static String DETAILNAME = "name";
	
	public static String READED_NEWS = "readednews";
	public static String READED_VIDEOS = "readedvideos";

	/**
	 * Evaluated once at class load, giving the string SYATEM_POSITION held then followed by
	 * /images/.
	 */
	public static String IMAGE = SYATEM_POSITION + "/images/";
	
	public static String PUSHTYPE = "type";
	public static String PUSHISTYPE = "ispush";
	/**
	 * These string codes carry the same numbers as PUSH_APP, PUSH_DB and PUSH_NEWS below (3, 4 and
	 * 1), one set as String and the other as int.
	 */
	public static String PUSHUPDATEAPP = "3";
	public static String PUSHUPDATEDB = "4";
	public static String PUSHUPDATENEWS = "1";
	
	public static String PREFSNAME = "com.zenlanor.strategy.dnf";//com.zenlanor.strategy.dnf
	
	public final static int IMAGE_NEWS = 1;
	public final static int IMAGE_VIDEO = 2;
	public final static int IMAGE_ZHENXING = 3;
	public final static int IMAGE_URL = 4;
	
	public final static int PUSH_NEWS = 1;
	public final static int PUSH_CARD = 2;
	public final static int PUSH_APP = 3;
	public final static int PUSH_DB = 4;
	
	/**
	 * Holds only the scheme prefix, with no host.
	 */
	public static String URl_BASEURL = "http://";//http://
	public static String DB_NAME = "db.db";
	public static String DB_NAME_TEMP = "db.tmp";
	public static int MAIN_HEIGHT = 853;

	//武器、防具搜索SQL
	public static String SEARCH_SQL = "select name as newsTitle ,'1' as data_type, id ,category,category1 ,minimum_level ,icon,rarity from weapon where name like ? union select name as newsTitle ,'2' as data_type, id,category1,category,minimum_level ,icon,rarity from  equip where name like ? ";
	//百科搜索SQL
	public static String SEARCH_QUESTION_ANSWER_SQL = "select * from kjtk where question like ? order by id";
	//获取所有百科列表SQL
	public static String SEARCH_ALL_QUESTION_ANSWER_SQL = "select * from kjtk order by id";
	//计算修习属性
	public static String CHARACTER_PRACTICE_CALCULATE_RESULT = "select sum(consumable) as sum_consumable, sum(def_need_money) as sum_def_money, sum(att_need_money) as sum_att_money, sum(need_experience) as sum_need_experience from rwxl where id > ? and id <= ? ";
	//获取需要级别\升级需要经验\所属军团
	public static String CHARACTER_PRACTICE_CALCULATE_NEED_LEVEL_GANG = "select need_level, gang , need_experience from rwxl where id = ? ";
	//制作兵种列表
	public static String GET_ARM_LIST = "select min(id) as id,name as image_text,icon as image_url from bingzhong group by name order by id asc";
	//制作法令列表
	public static String GET_ATTACK_LIST = "select min(id) as id,name as image_text,icon as image_url from spells group by name order by id asc";
	//制作主城列表
	public static String GET_CAMP_LIST = "select name,level,icon from jianzhu where name = '司令部' order by level desc";
	
	/**
	 * One ? binds the type; group by name yields one row per building name, with id and icon taken
	 * from within that group, aliased to the same image_text/image_url shape as the other list
	 * queries.
	 */
	public static String GET_SET_LIST = "select id,name as image_text,icon as image_url from jianzhu "
			+ "where type= ? group by name  order by level asc";
	
	/**
	 * The ? is a LIKE pattern, so a caller wanting partial matches must include % wildcards in the
	 * bound value; all columns are returned.
	 */
	public static String GET_RESOURCE_NUM = "select  * from jiannum where name like ? order by level asc";
	//获得装饰和神学院数据
	public static String GET_DECOR_LIST = "select type_content.subname as name,jzsxzyljy,jzsxzyjb,jzsxzybs,kjzs,ts from jianzhu_level,type_content "
			+ "where jianzhu_level.parentid =type_content.subid and  jianzhu_level.parentid in (select subid from type_content where typeid = ?)";

}
