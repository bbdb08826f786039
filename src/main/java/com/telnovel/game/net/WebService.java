/*
 * Sends HTTP requests to the app's server through one shared AsyncHttpClient. That client carries
 * JSON Accept and Content-Type headers, the device user agent, a 15-second timeout and a set of
 * device-signed headers that are built once when the client is created. request checks the
 * network, gets the shared client from getInstence, adds any caller headers and sends a GET or a
 * POST with a UTF-8 body. The requestGet and requestPost overloads only fix the method code and
 * the optional headers. Problems found before sending (no network, no client, an encoding error)
 * are reported straight to the handler's onFailure.
 */
package com.telnovel.game.net;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.MainApplication;
import com.telnovel.game.encrypt.SecurityUtil;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;

public class WebService {

	/**
	 * Timeout in milliseconds, passed to setTimeout.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Created lazily and shared by every signed request; it is null until the first getInstence
	 * call and is set back to null when header setup fails.
	 */
	private static AsyncHttpClient sHttpClient;
	private final static String CONTENTTYPE = "application/json";

	/**
	 * Synchronized, so concurrent first calls build only one client. If addHttpClientRASHead
	 * throws, the partly built client is dropped and null is returned, so the next call starts
	 * again from scratch. A client that is built successfully is reused for all later calls, so
	 * its c and k headers keep the timestamp from its creation.
	 */
	public synchronized static AsyncHttpClient getInstence() {

		if (sHttpClient == null) {
			sHttpClient = new AsyncHttpClient();
			sHttpClient.addHeader("Accept", CONTENTTYPE);
			sHttpClient.addHeader("Content-Type", CONTENTTYPE);
			try {
				addHttpClientRASHead(sHttpClient);
			} catch (Exception e) {
				sHttpClient = null;
				return null;
			}
			sHttpClient.setUserAgent(PhoneUtils.getDeviceUA(MainApplication.context));
			sHttpClient.setTimeout(TIMEOUT);
		}
		return sHttpClient;
	}

	/**
	 * 发送请求
	 * 
	 * @param url
	 *            请求地址
	 * @param paramsContent
	 *            请求参数
	 * @param responseHandler
	 *            请求返回处理
	 * @param reqMethod
	 *            请求方式（1 为 GET，2 为 POST）
	 */
	public static void request(String url, String paramsContent,
			AsyncHttpResponseHandler responseHandler, final int reqMethod, HashMap<String, String> headers) {
		// With no network, the handler gets an HttpResponseException with status 9999 and no
		// request is made.
		if (CheckNetWorkStatus.isNetworkAvailable(MainApplication.context)) {
		    
		    try{
		        
		        AsyncHttpClient client = WebService.getInstence();
		        
		        // Null here means the signed header setup failed; the caller learns of it through
		        // onFailure and nothing is sent.
		        if (client == null) {
		            responseHandler.onFailure(new Throwable("c/k错误"),"c/k错误,或者为 空");
		            return;
		        }
		        if (headers != null) {
		            Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
		            while (iter.hasNext()) {
		                Map.Entry<String, String> entry = iter.next();
		                client.addHeader(entry.getKey(), entry.getValue());
		            }
		        }
		        HttpEntity entity = null;
		        // Null or empty paramsContent leaves entity null, so a POST is sent with no body.
		        if (!TextUtils.isEmpty(paramsContent)) {
		            entity = new StringEntity(paramsContent, "UTF-8");
		        }
		        // 1 sends a GET and ignores the body; 2 sends a POST with the JSON content type;
		        // any other value sends nothing and calls no handler method.
		        if (reqMethod == 1) {
		            sHttpClient.get(url, responseHandler);
		        } else if (reqMethod == 2) {
		            sHttpClient.post(null, url, entity, CONTENTTYPE,
		                    responseHandler);
		        }
		    }catch(UnsupportedEncodingException e){
		        e.printStackTrace();
		        // The StringEntity constructor with a named charset can throw
		        // UnsupportedEncodingException; the handler is told through onFailure instead.
		        responseHandler.onFailure(new Throwable("对Entity转换字符串失败"), "entity utf-8 UnsupportedEncodingException");
		        
		    }
		    

		} else {

			responseHandler.onFailure(new HttpResponseException(9999,
					"Network is Forbid 2G/3G,Wifi"),
					"Network is Forbid 2G/3G,Wifi");
			TestUtils.logE("没有网络，不请求数据！");
		}
	}

	public static void requestGet(String url, String paramsContent,
			AsyncHttpResponseHandler responseHandler) {
		request(url, paramsContent, responseHandler, 1, null);
	}

	public static void requestPost(String url, String paramsContent,
			AsyncHttpResponseHandler responseHandler) {
		request(url, paramsContent, responseHandler, 2, null);
	}
	
	public static void requestGet(String url, String paramsContent,
			AsyncHttpResponseHandler responseHandler, HashMap<String, String> headers) {
		request(url, paramsContent, responseHandler, 1, headers);
	}

	public static void requestPost(String url, String paramsContent,
			AsyncHttpResponseHandler responseHandler, HashMap<String, String> headers) {
		request(url, paramsContent, responseHandler, 2, headers);
	}
	
	/**
	 * Unlike the other overloads, this one skips the shared client: it builds a fresh client on
	 * each call, with no signed headers or custom user agent, only a "v2" version header and a
	 * 45-second timeout.
	 */
	public static void requestGet(String url, AsyncHttpResponseHandler responseHandler) {
		if (CheckNetWorkStatus.isNetworkAvailable(MainApplication.context)) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("v2", PhoneUtils.getCurrentAppVersionName(MainApplication.context));
			client.setTimeout(45 * 1000);
			client.get(url, responseHandler);
		} else {
			L.d("Network not available, send fail message to response the request: " + url);
			responseHandler.onFailure(new HttpResponseException(9999,
					"Network is Forbid 2G/3G,Wifi"),
					"Network is Forbid 2G/3G,Wifi");
		}
	}
	
	/**
	 * Builds the signed headers. c is the IMEI DES-encoded with the last 8 digits of the current
	 * millisecond time. k is the RSA encoding, under the embedded public key, of those same 8
	 * digits followed by the first 16 characters of the IMEI's MD5, a 24-character plaintext. v is
	 * the app version name and i is the device user agent.
	 */
	private static void addHttpClientRASHead(AsyncHttpClient sHttpClient)
			throws Exception {
		Log.d("TEST", "addHttpClientRASHead");
		String IMEI = MainApplication.IMEI;
		String timeStamp = String.valueOf(System.currentTimeMillis());
		// For a 13-digit millisecond string, this keeps the characters from index 5 to 12, giving
		// 8 digits.
		String timeStamp2 = timeStamp.substring(timeStamp.length() - 8,
				timeStamp.length());
		String c = SecurityUtil.desEncode(IMEI, timeStamp2);

		String imei2 = SecurityUtil.encryptMD5(IMEI);
		String imei3 = imei2.substring(0, 16);
		StringBuffer sb = new StringBuffer();
		sb.append(timeStamp2 + imei3);
		String k = SecurityUtil.rsaEncode(
				sb.toString(),
				"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJz/J1OgkpF3ONcB7kHcWoJzqVMNs/cc\raao79tPodAGXlN/K2jub2rliZnjIKxSIuAcM4PK4HpznXRPpNGjHplECAwEAAQ==\r");

		String i = PhoneUtils.getDeviceUA(MainApplication.context);
		sHttpClient.addHeader("c", c.trim());
		// Newlines are removed so the encoded value fits on one header line.
		sHttpClient.addHeader("k", k.trim().replace("\n", ""));
		sHttpClient.addHeader("v", PhoneUtils.getCurrentAppVersionName(MainApplication.context));
		sHttpClient.addHeader("i", i);
		L.d("17173", "Init request header, V: 3.0  i:" + i
		        + "  v:" + PhoneUtils.getCurrentAppVersionName(MainApplication.context));
		// This check runs after the headers are already on the client; the exception makes
		// getInstence discard that client.
		if (TextUtils.isEmpty(c) || TextUtils.isEmpty(k)) {
			throw new Exception();
		}
	}
}
