// Stand-in for the app's strategy-page ad manager of its ad service (ads are a service, not rebuilt):
// the carousel ads that the strategy info reply carries ("ads"), their tap, and the launch ad.
package com.telnovel.game.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.HeaderImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdvertisingManager {

	public enum ADPosition {
		STRATEGY_DETAIL_GALLERY
	}

	/** Puts the reply's ads [{words, urlAndroid, picUrl, turn}] into the carousel, each at its turn (from 1). */
	public static void fillAdsInStrategyDetailPage(Context context, ArrayList<HeaderImageInfo> list, String json) {
		if (list == null || TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONArray ads = new JSONObject(json).optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				JSONObject item = ads.getJSONObject(i);
				Advertising ad = new Advertising();
				ad.words = item.optString("words");
				ad.urlAndroid = item.optString("urlAndroid");
				ad.picUrl = item.optString("picUrl");
				ad.turn = item.optInt("turn", 1);
				list.add(Math.max(0, Math.min(list.size(), ad.turn - 1)), HeaderImageInfo.createFromAdvertising(ad));
			}
		} catch (Exception e) {
			// not a reply with ads
		}
	}

	/** A tap on a carousel ad opens its link. */
	public static void makeUpActionForAdvertising(Context context, ADPosition position, Advertising ad, String strategyName) {
		if (ad == null || TextUtils.isEmpty(ad.urlAndroid)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.urlAndroid));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Shows the launch ad handed over as the JSON of an ad. */
	public static void showShootAdDialogInfo(Context context, String info) {
		try {
			AdvertisingManager2.alertAdversitingDialog(context, GoodYe.createFromJSON(new JSONObject(info))).show();
		} catch (Exception e) {
			L.e("AdvertisingManager", "launch ad unreadable: " + e);
		}
	}
}
