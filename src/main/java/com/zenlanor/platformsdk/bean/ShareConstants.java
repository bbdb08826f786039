/*
 * Holds shared integer codes for share kinds (text, picture, web page, music) and the string keys
 * used to read third-party login user data.
 */
package com.zenlanor.platformsdk.bean;

public class ShareConstants {

	/** 分享文本 */
	public static final int SHARE_WAY_TEXT = 1;
	/** 分享图片 */
	public static final int SHARE_WAY_PIC = 2;
	/** 分享页面 */
	public static final int SHARE_WAY_WEBPAGE = 3;
	/**用户返回参数*/
    public static final String PARAMS_USERID = "unionid";
    public static final String PARAMS_NICK_NAME ="nickname";
    public static final String PARAMS_IMAGEURL ="headimgurl";
    public static final String PARAMS_SEX ="sex";
	public static final int SHARE_WAY_MUSIC = 4;

	
	
}
