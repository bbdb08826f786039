/*
 * Starts WeChat login. The listener is stored in a static field that WechatHandlerActivity reads.
 * An auth request with scope snsapi_userinfo is then sent.
 */
package com.zenlanor.platformsdk.share.wechat;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.callback.ILoginManager;
import com.zenlanor.platformsdk.callback.PlatformActionListener;

/**
 * 微信登录：向微信发授权请求，结果由 WXEntryActivity（WechatHandlerActivity）收到后交给 listener
 */
public class WechatLoginManager implements ILoginManager {

	/** 等待微信授权结果的 listener */
	static PlatformActionListener listener;

	private final Context mContext;

	public WechatLoginManager(Context context) {
		mContext = context;
	}

	@Override
	public void login(PlatformActionListener platformActionListener) {
		// Stored before sending because the reply arrives in another activity that reads this
		// field; a later login replaces the earlier listener.
		listener = platformActionListener;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, PassportLib.getWechatAppId(), true);
		api.registerApp(PassportLib.getWechatAppId());
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "passport";
		// When sendReq fails no callback intent will come, so the error is reported here as
		// ERR_SENT_FAILED.
		if (!api.sendReq(req) && listener != null) {
			listener.onError(String.valueOf(BaseResp.ErrCode.ERR_SENT_FAILED));
		}
	}
}
