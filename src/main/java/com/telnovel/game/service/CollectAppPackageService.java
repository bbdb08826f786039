package com.telnovel.game.service;

import android.app.IntentService;
import android.content.Intent;

import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.PhoneUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the packages of the apps the user installed (not the system's) to the server.
 */
public class CollectAppPackageService extends IntentService {

	public CollectAppPackageService() {
		super("CollectAppPackageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String packages = new JSONObject().put("packages",
					new JSONArray(PhoneUtils.getPackageNameAndRemoveSystem(this))).toString();
			RequestManager.getInstance(this).requestData(RequestBuilder.getCollectAppPackageRequest(packages),
					new RequestManager.DataLoadListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							setShouldSaveCache(false);
						}

						@Override
						public void onFailure(Throwable error, String errMsg) {
						}

						@Override
						public void onCacheLoaded(String content) {
						}
					}, 504);
		} catch (Exception e) {
			// nothing is sent
		}
	}
}
