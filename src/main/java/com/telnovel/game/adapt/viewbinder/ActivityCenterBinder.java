/*
 * Builds and fills one activity-center list row. getActivityCenterView inflates a row or reuses
 * one, keeps the child views in a ViewHolder stored as the view's tag, sets the divider by
 * position and passes the holder to bindData. bindData marks the title as ongoing or ended against
 * the current clock and greys titles that have a click record in shared preferences. It also loads
 * the logo through ImageLoadView at a width computed once in the constructor.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.ActivityDetail;
import com.telnovel.game.util.DateUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

public class ActivityCenterBinder {

	private Context context;
	private int requestType;
	private Integer width;
	
	public ActivityCenterBinder(Context cxt) {
		context = cxt;
		// Computed once per binder from the app width less 20, divided by the screen density. It
		// is then reused as the requested picture width for every row's logo.
		width = ToolUtil.getNeighbourWidth((ToolUtil.getAppWidth(context) - 20) / ToolUtil.getDensity(context), false);
	}
	
	public View getActivityCenterView(Context cxt, ActivityDetail activityListData, View convertView, int position, int requestType) {
		this.requestType = requestType;
		LayoutInflater inflater = LayoutInflater.from(cxt);
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_activitycenter, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			Object tagObj = convertView.getTag();
			// When the tag is missing or of another type, the holder is rebuilt from the view but
			// not set as its tag, so a later reuse of that view looks its children up again.
			if(tagObj != null && tagObj instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = createViewHolder(convertView);
			}
		}
		// The first row hides its divider and every later row shows it, so a recycled first-row
		// view gets its divider back.
		if(position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		bindData(holder, activityListData);
		return convertView;
	}
	
	
	private void bindData(ViewHolder viewHolder, ActivityDetail activityListData) {
		// Uses the same preference file and key prefix as the news rows, with the activity id
		// appended. Any non-null stored value counts as clicked.
		String isClicked = SharedPreferenceManager.read(context, "sp_name_news_item_click", "pref_key_news_item_click" + activityListData.getId(), null);
		if(activityListData.getTitle() != null) {
			// The end time is compared with System.currentTimeMillis, so it is taken as epoch
			// milliseconds. An end time equal to now already counts as ended (已结束), and only later
			// ones are ongoing (进行中).
			if(activityListData.getEndTime() - System.currentTimeMillis() > 0) {
				viewHolder.tvTitle.setText(activityListData.getTitle() + "（进行中）");
			} else {
				viewHolder.tvTitle.setText(activityListData.getTitle() + "（已结束）");
			}
		}
		
		if(isClicked == null) {
			viewHolder.tvTitle.setTextColor(Color.BLACK);
		} else {
			viewHolder.tvTitle.setTextColor(Color.GRAY);
		}
		
		String imageUrl = activityListData.getLogo();
		
		if(imageUrl != null) {
			// Together with the empty check below, this leaves the play icon hidden for every
			// activity row, whether or not a logo exists.
			viewHolder.icoVideoPlay.setVisibility(View.GONE);
		} 
		
		if(imageUrl == null || imageUrl.equals("")) {
			viewHolder.ivImage.setVisibility(View.GONE);
			viewHolder.icoVideoPlay.setVisibility(View.GONE);
		} else {
			viewHolder.ivImage.setVisibility(View.VISIBLE);
			viewHolder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);
			viewHolder.ivImage.loadImageRetry(ToolUtil.getAdapterPicUrl(imageUrl, width, 0), imageUrl);
		}
		
		viewHolder.timeTv.setText(DateUtil.getFormatDate(activityListData.getBegTime(), context));
	}
	
	private class ViewHolder {
		ImageLoadView ivImage;
		TextView tvTitle;
		TextView timeTv;
		ImageView icoVideoPlay;
		ImageView divider;
	}
	
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.ivImage = (ImageLoadView) convertView.findViewById(R.id.ivImage_right);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
		viewHolder.icoVideoPlay = (ImageView) convertView.findViewById(R.id.video_play);
		viewHolder.divider = (ImageView) convertView.findViewById(R.id.iv_gift_divider);
		return viewHolder;
	}
	
}
