/*
 * Receives the WeChat SDK's callback intents and completes the login started by
 * WechatLoginManager. A successful authorization response starts two chained GETs through the
 * server. The code is exchanged for an access token and openid, which are then used to fetch the
 * user profile. The profile is mapped into a HashMap for the shared static listener. Step gives
 * both requests the same error handling: any errcode or HTTP failure reports onError and finishes
 * the activity. Cancellation and other error codes are reported directly.
 */
package com.zenlanor.platformsdk.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.bean.ShareConstants;
import com.zenlanor.platformsdk.callback.PlatformActionListener;
import com.zenlanor.platformsdk.http.JsonHttpResponseHandler;
import com.zenlanor.platformsdk.http.RequestParams;
import com.zenlanor.platformsdk.net.NetParam;
import com.zenlanor.platformsdk.net.NetUrl;
import com.zenlanor.platformsdk.utils.CyouRestClient;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 微信回调界面（应用包名下的 wxapi.WXEntryActivity 继承它）：授权码换 access token，再取用户资料交给
 * WechatLoginManager 的 listener
 */
public class WechatHandlerActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in line with the latest delivery when the activity is reused.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		// handleIntent returns false when the intent is not a WeChat callback, and the activity
		// then closes at once; otherwise the SDK calls onReq or onResp.
		if (!WXAPIFactory.createWXAPI(this, PassportLib.getWechatAppId(), false).handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Read once, so both nested steps use the listener that was current when the response
		// arrived.
		PlatformActionListener listener = WechatLoginManager.listener;
		// Only a successful auth response continues to the network steps; any other response falls
		// through to the error handling below.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			// NetParam.map is used instead of build, so these requests carry no SDK appid or sign.
			RequestParams params = new RequestParams(NetParam.map("appid", PassportLib.getWechatAppId(), "secret",
					PassportLib.getWechatSecret(), "code", ((SendAuth.Resp) resp).code, "grant_type", "authorization_code"));
			CyouRestClient.get(NetUrl.url("wechat/sns/oauth2/access_token"), params, new Step(listener) {
				@Override
				void next(JSONObject json) {
					// optString yields empty strings for missing fields, and the userinfo request
					// sends them as they are.
					RequestParams params = new RequestParams(NetParam.map("access_token", json.optString("access_token"),
							"openid", json.optString("openid")));
					CyouRestClient.get(NetUrl.url("wechat/sns/userinfo"), params, new Step(listener) {
						@Override
						void next(JSONObject json) {
							HashMap<String, Object> userInfo = new HashMap<String, Object>();
							userInfo.put(ShareConstants.PARAMS_USERID, json.optString("unionid"));
							userInfo.put(ShareConstants.PARAMS_NICK_NAME, json.optString("nickname"));
							userInfo.put(ShareConstants.PARAMS_IMAGEURL, json.optString("headimgurl"));
							userInfo.put(ShareConstants.PARAMS_SEX, json.optString("sex"));
							// listener is non-null here because Step.onSuccess calls next only
							// when it is set.
							listener.onComplete(userInfo);
							finish();
						}
					});
				}
			});
			return;
		}
		// Errors are reported only for auth responses; other response types just close the
		// activity.
		if (listener != null && resp instanceof SendAuth.Resp) {
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				listener.onCancel();
			} else {
				listener.onError(String.valueOf(resp.errCode));
			}
		}
		finish();
	}

	/** 微信接口的一步：有 errcode 时报错并结束 */
	private abstract class Step extends JsonHttpResponseHandler {
		final PlatformActionListener listener;

		Step(PlatformActionListener listener) {
			this.listener = listener;
		}

		abstract void next(JSONObject json);

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
			// A successful HTTP reply can still carry an errcode, which is reported as the error
			// instead of moving to the next step.
			if (json.has("errcode")) {
				fail(json.optString("errcode"));
			} else if (listener != null) {
				next(json);
			} else {
				// Without a listener the chain stops, but the activity still closes.
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
			// Both failure overloads report the HTTP status code, such as "502", and not the body
			// content.
			fail(String.valueOf(statusCode));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String text, Throwable throwable) {
			fail(String.valueOf(statusCode));
		}

		private void fail(String code) {
			if (listener != null) {
				listener.onError(code);
			}
			finish();
		}
	}
}
