// Stand-in for the WeChat Open SDK (a sign-in service; the WeChat app is not on this machine). Called members only.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString("_wxapi_basereq_transaction", transaction);
	}
}
