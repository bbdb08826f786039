// Stand-in for the app's ad manager of its ad service (ads are a service, not rebuilt): the ads of a
// group come from the stand-in server through the app's request layer; the alert shows one ad's picture.
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.game.R;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.view.ImageLoadView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingManager2 {

	/** Hears the ads of a group. */
	public static class AdDataCallBack {
		public void setGoodYeData(List<GoodYeParent> goodYes) {
		}

		public void setCmsData(List<CmsAdPositionModel> cmsData) {
		}
	}

	/** Asks for the ads of group (mode as RequestManager's); the callback hears them once. */
	public static void requestAdGroup(String group, Context context, int mode, final AdDataCallBack callBack) {
		RequestManager.getInstance(context).requestData(RequestBuilder.getGoodYeRequest(group),
				new RequestManager.DataLoadListener() {
					private boolean delivered;

					@Override
					public void onSuccess(int statusCode, String content) {
						deliver(content);
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
					}

					@Override
					public void onCacheLoaded(String content) {
						deliver(content);
					}

					private void deliver(String content) {
						if (delivered) {
							return;
						}
						List<GoodYeParent> ads = new ArrayList<GoodYeParent>();
						try {
							JSONArray data = new JSONObject(content).getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								ads.add(new GoodYeParent(GoodYe.createFromJSON(data.getJSONObject(i))));
							}
						} catch (Exception e) {
							return;
						}
						delivered = true;
						callBack.setGoodYeData(ads);
						callBack.setCmsData(new ArrayList<CmsAdPositionModel>());
					}
				}, mode);
	}

	/** A dialog showing the ad's picture; a tap closes it. */
	public static Dialog alertAdversitingDialog(Context context, final GoodYe ye) {
		final Dialog dialog = new Dialog(context, R.style.Transparent_Dialog);
		ImageLoadView image = new ImageLoadView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setAdjustViewBounds(true);
		image.loadImage(ye.getCustom() == null ? null : ye.getCustom().getAd_url());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BIStatistics.setMoudleAD(ye.getOriginalityId(), ye.getCustom() == null ? "" : ye.getCustom().getAd_title(),
						ye.getStatisticsId(), BIBaseStatistics.ADAction.click);
			}
		});
		dialog.setContentView(image);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
