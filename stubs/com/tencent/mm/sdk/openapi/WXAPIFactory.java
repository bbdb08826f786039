// Stand-in for the WeChat Open SDK (a sign-in service; the WeChat app is not on this machine).
// sendReq() hands the request to the WeChat app (package com.tencent.mm) in an intent; the WeChat app
// answers by starting <package>.wxapi.WXEntryActivity with the answer in its extras (command type 1, an
// authorisation: _wxapi_baseresp_errcode, _wxapi_sendauth_resp_token = the code, _wxapi_sendauth_resp_state),
// which handleIntent() reads back. Called members only.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * checkSignature is ignored here; the WeChat SDK uses it to verify the installed WeChat app's
	 * signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null && id.length() > 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				Intent intent = new Intent();
				intent.setClassName(WECHAT_PACKAGE, WECHAT_PACKAGE + ".plugin.base.stub.WXEntryActivity");
				intent.putExtras(bundle);
				intent.putExtra("_mmessage_appPackage", context.getPackageName());
				intent.putExtra("_wxapi_appid", appId);
				intent.putExtra("_wxapi_command_type", req instanceof SendAuth.Req ? 1 : 0);
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				// Only authorisation answers reach the handler here; the WeChat SDK also hands
				// WeChat's requests to onReq.
				if (extras == null || extras.getInt("_wxapi_command_type") != 1) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.fromBundle(extras);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
