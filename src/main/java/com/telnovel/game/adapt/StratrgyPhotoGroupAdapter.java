/*
 * Shows groups of strategy pictures, with items coming from the base adapter's mList. Each row
 * binds a title and a picture count, plus a collect toggle that reads and writes the local gallery
 * table through MyDBUtils. Collecting first fetches the group's image data over the network, then
 * stores it together with the title, URL and count. The title color shows whether the group was
 * read, judged by a flag on the bean and a per-group SharedPreferences key. Ad items hide the
 * count and the collect icon and show collectIv2. Picture height is scaled to the screen width
 * when the item gives its size.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.GalleryTable;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.MathTool;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.ImageLoadView;

import java.util.HashSet;

public class StratrgyPhotoGroupAdapter extends
		CYouBaseAdapter<StrategyPicGroup> {
	/** 记录图集列表已经读取过的item */
	public static HashSet<Long> haveReadIDs = new HashSet<Long>();
	/**
	 * Set by the caller; getView only reads it to choose between two display-report calls for ad
	 * items.
	 */
	private String strategyType;

	/**
	 * When false, the collect icon is hidden on every row; it defaults to true.
	 */
	private boolean displayCollect = true;
	private Context mContext;

	public StratrgyPhotoGroupAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public void setStrategyType(String strategyType) {
		this.strategyType = strategyType;
	}

	public boolean isDisplayCollect() {
		return displayCollect;
	}

	public void setDisplayCollect(boolean displayCollect) {
		this.displayCollect = displayCollect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.strategy_photogroup_item, null);
			ViewHolder holder = new ViewHolder();
			holder.iv_pic = (ImageLoadView) convertView
					.findViewById(R.id.iv_item_album_pic);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_album_title);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_item_album_count);
			holder.collectIv = (ImageView) convertView
					.findViewById(R.id.collectIv);
			holder.collectIv2 = (ImageView) convertView
					.findViewById(R.id.collectIv2);
			holder.countLl = (LinearLayout) convertView
					.findViewById(R.id.countLl);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final StrategyPicGroup bean = mList.get(position);
		holder.tv_title.setText(bean.getTitle());
		// Ad items report a display event to statistics each time their row is bound, so scrolling
		// the row back into view reports it again.
		if (bean.yeAd != null) {
			if ("1".equals(strategyType)) {
				BIStatistics.setMoudleAD(bean.yeAd.getOriginalityId(), bean.yeAd.getCustom().getAd_title(), "图片列表页广告/2位", BIBaseStatistics.ADAction.display);
			} else {
				BIStatistics.setMoudleAD(bean.yeAd.getOriginalityId(), bean.yeAd.getCustom().getAd_title(), "图片列表页广告/2位", BIBaseStatistics.ADAction.display);
			}
		}

		final String groupId = bean.getPicGroupId();
		if (displayCollect) {
			holder.collectIv.setVisibility(View.VISIBLE);
			// Queries the database on every bind, so the icon and click handler always match the
			// stored state, even on recycled rows.
			boolean isCollected = MyDBUtils.getInstance(mContext)
					.isExistedInGalleryTab(groupId);
			if (isCollected) {
				holder.collectIv
						.setImageResource(R.drawable.icon_strategy_collect_pressed);
				// A new listener replaces the recycled row's listener, so a click acts on this
				// row's bean.
				holder.collectIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Deletes the group from the gallery table, then redraws so that getView
						// finds it missing and switches the icon to not-collected.
						MyDBUtils.getInstance(mContext).deleteGalleryByGroupId(
								bean.getPicGroupId());
						notifyDataSetChanged();
						ToastUtil.showMessageText(mContext,
								"取消收藏");
					}
				});

			} else {
				holder.collectIv
						.setImageResource(R.drawable.icon_strategy_collect_normal);
				holder.collectIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						RequestManager dm = RequestManager
								.getInstance(mContext);
						// Asks for the group's image data, with "0" as the second argument; the
						// response text is what gets stored as the gallery's image data.
						RequestManager.Request request = RequestBuilder
								.getStrategyImagesRequest(
										bean.getPicGroupId(), "0");
						dm.requestData(request,
								new RequestManager.DataLoadListener() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										// Saves only when content is non-empty. The timestamp is
										// the current time in milliseconds, saved as a string.
										if (!TextUtils.isEmpty(content)) {
											GalleryTable mBean = new GalleryTable();
											mBean.setGroupId(bean.getPicGroupId());
											mBean.setName(bean.getTitle());
											mBean.setImageURL(bean.getPicUrl());
											mBean.setImageData(content);
											mBean.setTimestamp(String
													.valueOf(System
															.currentTimeMillis()));
											mBean.setPicCount(bean
													.getPicNumber());
											MyDBUtils.getInstance(mContext)
													.addGallery(mBean);
											notifyDataSetChanged();
											ToastUtil.showMessageText(
													mContext,
													"收藏成功");
											BIStatistics.setEvent("图片相关点击-图片收藏",
													"具体标题", mBean.getName());
										}
									}

									@Override
									public void onFailure(Throwable error,
											String errMsg) {

									}

									@Override
									public void onCacheLoaded(String content) {
										// A cached response is saved the same way as a network
										// response.
										if (!TextUtils.isEmpty(content)) {
											GalleryTable mBean = new GalleryTable();
											mBean.setGroupId(bean.getPicGroupId());
											mBean.setName(bean.getTitle());
											mBean.setImageURL(bean.getPicUrl());
											mBean.setImageData(content);
											mBean.setTimestamp(String
													.valueOf(System
															.currentTimeMillis()));
											mBean.setPicCount(bean
													.getPicNumber());
											MyDBUtils.getInstance(mContext)
													.addGallery(mBean);
											notifyDataSetChanged();
											ToastUtil.showMessageText(
													mContext,
													"收藏成功");
											BIStatistics.setEvent("图片相关点击-图片收藏",
													"具体标题", mBean.getName());
										}
									}
								}, 500);

					}

				});
			}
		} else {
			holder.collectIv.setVisibility(View.GONE);
		}

		// A null value means this group's click key was never written.
		String isClicked = SharedPreferenceManager.read(mContext,
				"sp_name_strategy_albums",
				"pref_key_strategy_albums_item_click"
						+ bean.getPicGroupId(), null);

		// The title gets the unread color only when the bean flag is false and no click key
		// exists; otherwise the bean is marked read, so its flag stays true on later binds.
		if (!bean.isHavaRead() && isClicked == null) {
			bean.setHavaRead(false);
			holder.tv_title.setTextColor(mContext.getResources().getColor(
					R.color.album_title_not_read));
		} else {
			bean.setHavaRead(true);
			holder.tv_title.setTextColor(mContext.getResources().getColor(
					R.color.album_title_have_read));
		}

		// This block runs after the collect block above and sets the final visibility of
		// collectIv, which ad rows always hide.
		if (bean.yeAd != null) {
			holder.countLl.setVisibility(View.GONE);
			holder.collectIv.setVisibility(View.GONE);
			holder.collectIv2.setVisibility(View.VISIBLE);
		} else {
			holder.collectIv2.setVisibility(View.GONE);
			holder.countLl.setVisibility(View.VISIBLE);
			holder.tv_count.setText(bean.getPicNumber() + "");
			if (displayCollect) {
				holder.collectIv.setVisibility(View.VISIBLE);
			} else {
				holder.collectIv.setVisibility(View.GONE);
			}
		}

		holder.iv_pic.setDefBitmapResID(R.drawable.def_gray_big);
		String width = bean.getWidth();
		String height = bean.getHeight();

		// 按屏幕宽度等比缩放图片高度
		if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
			// Only width is checked for digits before both strings are parsed.
			if (MathTool.isNumeric(width)) {
				int widthValue = Integer.parseInt(width);
				int heightValue = Integer.parseInt(height);
				// The scale factor maps the picture width onto the screen width; for example,
				// screenWidth 1080 with width 540 gives a rate of 2.0.
				float rate = ((float) MainApplication.screenWidth)
						/ widthValue;
				// Rounds up; continuing the example, a height of 300 becomes 600 pixels.
				heightValue = (int) Math.ceil(heightValue * rate);
				// When the scaled height is above 399 dp, the image view gets a fixed 652 by 788
				// target size.
				if (PhoneUtils.px2dip(mContext, heightValue) > 399) {
					holder.iv_pic.setTargetWH(652, 788);
				}
				holder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, heightValue));
			}
		} else {
			// With no size given, the picture takes full width and wraps its own height.
			holder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		holder.iv_pic.loadImage(bean.getPicUrl());
		return convertView;
	}

	static class ViewHolder {
		ImageView collectIv;
		ImageLoadView iv_pic;
		TextView tv_title;
		TextView tv_count;
		ImageView collectIv2;
		LinearLayout countLl;

	}
}
