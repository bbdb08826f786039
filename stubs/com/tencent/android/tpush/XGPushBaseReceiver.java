// Stand-in for the Tencent XG push SDK's receiver base (a push service no registry serves; not rebuilt): the
// push service hands the app a tapped notification as the broadcast ACTION, its title and custom content
// (a JSON text) as extras; the app's receiver hears it through onNotifactionClickedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any broadcast counts as a tap here; XG also dispatches registration and message
		// feedback.
		onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra("title"),
				intent.getStringExtra("custom_content")));
	}

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
