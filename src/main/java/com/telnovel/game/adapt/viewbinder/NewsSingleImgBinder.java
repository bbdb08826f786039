/*
 * Fills one news list row. getNewsView inflates a row or reuses one, keeps the child views in a
 * ViewHolder tag, hides the divider on the first row, saves requestType and calls bindData.
 * bindData first clears the game-type and property icons left on a recycled row. It then sets the
 * topic, ad or property badge, the title and its clicked colour, the comment count and the trimmed
 * time. The picture comes from the first video picture, from getImage, or from the topic's big
 * picture, in that order of override.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

public class NewsSingleImgBinder {
	
	private Context context;
	private int requestType;
	private Integer width;
	
	public NewsSingleImgBinder(Context context) {
		this.context = context;
		// Computed once per binder from the app width less 20, divided by density. It is used as
		// the width for every picture request.
		width = ToolUtil.getNeighbourWidth((ToolUtil.getAppWidth(this.context) - 20) / ToolUtil.getDensity(this.context), false);
	}
	
	/**
	 * 获取组图图片(也有单图样式)
	 * @return imageUrl
	 */
	public static String getImage(NewsDetail newsData) {
		// Later checks overwrite earlier ones, so a non-empty big picture beats the plain picture,
		// which beats the first content picture. For example, big "", pic "a" and list ["b"] give
		// "a". The result is null when all three are absent or empty.
		String imageUrl = null;
		// 取出单图
		if(newsData.getContentPicList() != null && newsData.getContentPicList().size() > 0) {
			imageUrl = (String) newsData.getContentPicList().get(0);
		} 
		// 取出大图
		if( !TextUtils.isEmpty(newsData.getBigPicUrl())) {
			imageUrl = newsData.getBigPicUrl();
		}  else if( !TextUtils.isEmpty(newsData.getPicUrl())){
		// 取出组图
			imageUrl = newsData.getPicUrl();
		}
		return imageUrl;
	}

	public View getNewsView(Context cxt, NewsDetail newsData, View convertView, int position, int requestType) {
		// Kept in a field because bindData reads it to decide whether game-type tags apply.
		this.requestType = requestType;
		LayoutInflater inflater = LayoutInflater.from(cxt);
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_news, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			Object tagObj = convertView.getTag();
			if(tagObj != null && tagObj instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = createViewHolder(convertView);
			}
		}
		if(position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		bindData(holder, newsData);
		return convertView;
	}
	
	
	private void bindData(ViewHolder viewHolder, NewsDetail newsData) {
		
		// 手游和端游标签
		viewHolder.gameTypeIv.setImageResource(0);
		// The icon was cleared just above so a recycled row never keeps an old tag. Only request
		// type 9 shows one, picked by game type "1" or "2"; any other value leaves it blank.
		if(requestType == 9) {
			if("1".equals(newsData.getGameType())) {
				viewHolder.gameTypeIv.setImageResource(R.drawable.giftlist_tag_syou);
			} else if ("2".equals(newsData.getGameType())) {
				viewHolder.gameTypeIv.setImageResource(R.drawable.giftlist_tag_dyou);
			}
		}
		
		//判断是否是专题
		String topicUrl = newsData.getTopicUrl();
		// Cleared before choosing, and topic takes precedence over ad. The property check further
		// down can still replace either badge when property is "1", "2" or "3".
		viewHolder.propertyIv.setImageResource(0);
		if(!TextUtils.isEmpty(topicUrl)) {
			
			// 如果是专题，则显示专题图片
			viewHolder.propertyIv.setImageResource(R.drawable.icon_topic);
		} else if(newsData.yeAd != null) {
			viewHolder.propertyIv.setImageResource(R.drawable.icon_ad);
		}
		
		// Same preference file and key prefix as the activity-center rows, keyed by news id. Any
		// non-null stored value greys the title.
		String isClicked = SharedPreferenceManager.read(context, "sp_name_news_item_click", "pref_key_news_item_click" + newsData.getId(), null);
		// 如果是专题，则展示专题名称
		if(!TextUtils.isEmpty(topicUrl)) {
			viewHolder.tvTitle.setText(newsData.getTopicName());
		} else {
			viewHolder.tvTitle.setText(newsData.getTitle());
		}
		
		if(isClicked == null) {
			viewHolder.tvTitle.setTextColor(Color.BLACK);
		} else {
			viewHolder.tvTitle.setTextColor(Color.GRAY);
		}
		
		int commentsNum;
		// A non-numeric count makes Integer.parseInt throw NumberFormatException. Counts above 999
		// show as "999+", so 1500 becomes "999+" while 42 stays "42". Zero shows as "0", and both
		// branches leave the view visible.
		if (TextUtils.isEmpty(newsData.getCommentNumber())) {
			commentsNum = 0;
		} else {
			commentsNum = Integer.parseInt(newsData.getCommentNumber());
		}
		if(commentsNum == 0) {
			viewHolder.commentNumTv.setVisibility(View.VISIBLE);
			viewHolder.commentNumTv.setText(String.valueOf(commentsNum));
		} else {
			viewHolder.commentNumTv.setText(new StringBuilder(commentsNum > 999 ? "999+" : String.valueOf(commentsNum)));
			viewHolder.commentNumTv.setVisibility(View.VISIBLE);
		}
		
		String timeStr = newsData.getDates();
		if(!TextUtils.isEmpty(timeStr)) {
			viewHolder.timeTv.setVisibility(View.VISIBLE);
			// Drops the last three characters, so "12:30:45" becomes "12:30".
			if(timeStr.length() > 3) {
				viewHolder.timeTv.setText(timeStr.substring(0, timeStr.length() - 3));
			}
		} else {
			viewHolder.timeTv.setText("");
			viewHolder.timeTv.setVisibility(View.GONE);
		}
		
		String property = newsData.getProperty();
		if(!TextUtils.isEmpty(property)){
			if(property.equals("1")){
				viewHolder.propertyIv.setImageResource(R.drawable.icon_dujia);
			}
			else if(property.equals("2")){
				viewHolder.propertyIv.setImageResource(R.drawable.icon_yuanchuang);
			}
			else if(property.equals("3")){
				viewHolder.propertyIv.setImageResource(R.drawable.icon_reping);
			}
		}
		
		//根据是否有播放视频标记 来判定是否显示播放样式
		String imageUrl = null;
		// A video picture takes precedence and turns the play icon on. Otherwise getImage supplies
		// the picture, and the icon is hidden here when one is found or by the empty check below
		// when none is.
		if(newsData.getContentVpicList() != null && newsData.getContentVpicList().size() > 0) {
			imageUrl = (String) newsData.getContentVpicList().get(0);
			viewHolder.icoVideoPlay.setVisibility(View.VISIBLE);
		} else {
			imageUrl = getImage(newsData);
			if(imageUrl != null) {
				viewHolder.icoVideoPlay.setVisibility(View.GONE);
			} 
		}
		
		// 如果是专题的话 图片显示专题图片
		if(!TextUtils.isEmpty(topicUrl)) {
			// For topics, the big picture replaces whatever was chosen above, even a video
			// picture. If it is empty, both the image and the play icon are hidden.
			imageUrl = newsData.getBigPicUrl();
		}
		
		if(imageUrl == null || imageUrl.equals("")) {
			viewHolder.ivImage.setVisibility(View.GONE);
			viewHolder.icoVideoPlay.setVisibility(View.GONE);
		} else {
			viewHolder.ivImage.setVisibility(View.VISIBLE);
			viewHolder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);
			viewHolder.ivImage.loadImageRetry(ToolUtil.getAdapterPicUrl(imageUrl, width, 0), imageUrl);
		}
	}
	
	private class ViewHolder {
		ImageView gameTypeIv;
		ImageLoadView ivImage;
		TextView tvTitle;
		TextView timeTv;
		TextView commentNumTv;
		ImageView icoVideoPlay;
		ImageView divider;
		ImageView propertyIv;
	}
	
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.ivImage = (ImageLoadView) convertView.findViewById(R.id.ivImage_right);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.commentNumTv = (TextView) convertView.findViewById(R.id.commentNumTv);
		viewHolder.icoVideoPlay = (ImageView) convertView.findViewById(R.id.video_play);
		viewHolder.propertyIv = (ImageView) convertView.findViewById(R.id.propertyIv);
		viewHolder.gameTypeIv = (ImageView) convertView.findViewById(R.id.gameTypeIv);
		viewHolder.divider = (ImageView) convertView.findViewById(R.id.iv_gift_divider);
		viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
		return viewHolder;
	}
}
