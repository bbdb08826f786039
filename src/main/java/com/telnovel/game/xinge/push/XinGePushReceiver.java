/*
 * When a notification is tapped, reads the push's custom JSON, passes the title and each field to
 * PushUtil.startBusiness, and starts the Intent it returns as an activity in a new task.
 */
package com.telnovel.game.xinge.push;

import android.content.Context;
import android.content.Intent;

import com.telnovel.game.util.PushUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONObject;

/**
 * Hears the XG push service: a tapped notification opens the pushed item. Its custom content is
 * JSON: type, source, contentId, gameCode and, for an app, download_app_image_url,
 * download_app_address, download_app_md5 and download_app_package.
 */
public class XinGePushReceiver extends XGPushBaseReceiver {

	/** The extra that holds the pushed item's id. */
	public static final String PUSH_CONTENT_ID = "push_content_id";

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
		JSONObject custom;
		try {
			custom = new JSONObject(result.getCustomContent());
		} catch (Exception e) {
			custom = new JSONObject();
		}
		Intent intent = PushUtil.startBusiness(context, new Intent(), result.getTitle(), custom.optInt("type"),
				custom.optString("source"), custom.optString("contentId"), custom.optString("download_app_image_url"),
				custom.optString("download_app_address"), custom.optString("download_app_md5"),
				custom.optString("download_app_package"), custom.optString("gameCode"), true);
		// Needed because the activity is started from a receiver's context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
