/*
 * Sets one XG push tag formed as type_id; type 4 with id 17 gives 4_17.
 */
package com.telnovel.game;

import com.tencent.android.tpush.XGPushManager;

/**
 * The push tags of the user: type 1 a subscribed anchor, 4 a subscribed live room.
 */
public class PushInit {

	public static void setTag(int type, String id) {
		XGPushManager.setTag(MainApplication.context, type + "_" + id);
	}
}
