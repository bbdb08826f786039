/*
 * Builds the HTTP headers this app sends to its servers and runs two login checks that use them.
 * getRequestHeaders adds fixed client headers and turns three cookie values from a PPUserBean into
 * one Cookie header, or returns null when there is no user. Both check methods load the logged-in
 * user from DBUtil3X, copy those headers onto a fresh AsyncHttpClient and post with no parameters.
 * The login check only logs the reply. The lock check stores the parsed reply code in the shared
 * static field code and compares it with 405. getUploadVideoRequestHeaders is separate and needs
 * no user.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.parse.UploadAtlasStrategyParser;
import com.telnovel.game.shouyounet.Escape;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class UploadRequestHeader {
	/**
	 * Shared by every call of PPUserIsLockedValidate. It is written only inside that method's
	 * success callback and read by its return statement.
	 */
	public static int code;

	 //带用户登录Cookie的请求头
    public static HashMap<String, String> getRequestHeaders(PPUserBean user) {
    	// A null user gives a null map rather than an empty one, so callers must check for null,
    	// as both check methods do.
    	if(null != user){
    		HashMap<String, String> headers = new HashMap<String, String>();
    		HashMap<String, String> cookies = new HashMap<String, String>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("User-Agent-Proxy", "android");
            
            headers.put("userFrom", "2");
            
            // Uses the application-wide context, so this header can be built without a context
            // from the caller.
            headers.put("User-Agent", PhoneUtils.getDeviceUA(MainApplication.context));
            
    		headers.put("V", "3.0");
    		// The three cookie names are fixed, and the values come straight from the user bean.
    		cookies.put("ppinf17173", user.getPpinf());
    		cookies.put("ppmdig17173", user.getPpmdig());
    		cookies.put("pprdig17173", user.getPprdig());
    		
    		/** 将Cookie内容字符串化并添加到Headers **/
            if (cookies != null) {
                Set<Map.Entry<String, String>> e = cookies.entrySet();
                String joinCookieString = "";
                String spe = "";
                // Joins the entries as escaped key=value pairs. spe is empty for the first pair
                // and ";" after it, so two entries a=1 and b=2 become "a=1;b=2", with no leading
                // or trailing separator and no space. The pair order follows HashMap iteration and
                // is not fixed.
                for (Iterator<Map.Entry<String, String>> its = e.iterator(); its.hasNext(); ) {
                    Map.Entry<String, String> item = its.next();
                    joinCookieString += spe + Escape.escape(item.getKey()) + "=" + Escape.escape(item.getValue());
                    spe = ";";
                }
                headers.put("Cookie", joinCookieString);
            }
            return headers;
    	}
    	return null;
    	
    }
	
    //上传视频时的请求头
    public static HashMap<String, String> getUploadVideoRequestHeaders(String SessionID,String videoTitle,String FileLength) {
    	// Builds a new map on each call and needs no user. For videoTitle "clip" the disposition
    	// value is attachment; filename= "clip". Content-Length is passed through as the caller's
    	// string.
    	HashMap<String, String> headers = new HashMap<String, String>();
    	headers.put("Accept", "*/*");
    	headers.put("Session-ID", SessionID);
    	String Content_Disposition="attachment; filename= \""+videoTitle+"\"";
    	headers.put("Content-Disposition", Content_Disposition);
    	headers.put("Content-Type", "application/octet-stream");
    	headers.put("Content-Length",FileLength);
    	return headers;
    }
    
    /** PP用户登入验证
     * @param mContext
     */
    public static void PPUserLoginValidate(Context mContext){
    	// Does nothing over the network unless a user is stored as logged in. Without one it only
    	// writes a log line.
    	PPUserBean user = DBUtil3X.getLoginedUser();
		AsyncHttpClient mAsyncHttpClient=new AsyncHttpClient();
		if(null != user){
			HashMap<String,String> headers =  UploadRequestHeader.getRequestHeaders(user);
	    	if(null != headers){
	    		Set<Map.Entry<String, String>> set  = headers.entrySet();
				Iterator<Map.Entry<String, String>> iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					// Each header becomes a client-wide header, so it goes with every request this
					// client sends.
					mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
				}
	    	}
			//调用验证接口
			mAsyncHttpClient.post(mContext, GlobleConstant.URL_PPUSERLOGIN, null,new AsyncHttpResponseHandler(){
				// Both callbacks only log the reply and then hand it to the base handler. No state
				// changes here.
				public void onSuccess(int statusCode, Header[] headers, String content) {			
					L.d("validate","用户登入验证 onSuccess "+ content);	
					super.onSuccess(statusCode, headers, content);
				}
				public void onFailure(Throwable error, String content) {
					L.d("validate", "用户登入验证 onFailure "+ content);
					super.onFailure(error, content);
				}
	      });
		}else{
			L.d("用户未登入");
		}
    }
    
    /** PP用户帐号是否锁定
     * @param mContext
     */
    public static Boolean PPUserIsLockedValidate(Context mContext){
    	
    	// The flow matches PPUserLoginValidate but posts to the user-info URL. With no logged-in
    	// user it shows a short toast instead.
    	PPUserBean user = DBUtil3X.getLoginedUser();
		AsyncHttpClient mAsyncHttpClient=new AsyncHttpClient();
		if(null != user){
			HashMap<String,String> headers =  UploadRequestHeader.getRequestHeaders(user);
	    	if(null != headers){
	    		Set<Map.Entry<String, String>> set  = headers.entrySet();
				Iterator<Map.Entry<String, String>> iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
				}
	    	}
			//调用验证接口
			mAsyncHttpClient.post(mContext, GlobleConstant.URL_PPUSERINFO, null,new AsyncHttpResponseHandler(){
				public void onSuccess(int statusCode, Header[] headers, String content) {
					
					// Parses the reply body and keeps only its code in the shared static field.
					code = UploadAtlasStrategyParser.parseToUploadAtlasStrategyResponse(content).getCode();
					super.onSuccess(statusCode, headers, content);
				}

				public void onFailure(Throwable error, String content) {
					L.d("SpannableString Spans", "用户锁定验证 onFailure "+ content);
					super.onFailure(error, content);
				}
			});
		}else{
			Toast.makeText(mContext, "用户未登入", Toast.LENGTH_SHORT).show();
		}
    	// Returns true only when the shared code equals 405 at the moment this line runs. The
    	// comparison reads the static field, which is set only by the success callback of a post.
    	return code==405?true:false;
    }

    
}
