/*
 * Lists the user's own videos, each row showing a thumbnail, a title and a status text. The
 * constructor computes a width once, and getView passes it to ToolUtil.getAdapterPicUrl to build
 * each thumbnail URL. Rows reuse inflated views through a ViewHolder kept in the view tag. setData
 * and addData change the backing list without redrawing, so the caller must notify afterward;
 * clear redraws by itself.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.PlayerVideoBean;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

public class MyVideoListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PlayerVideoBean> list;

	/**
	 * Computed once per adapter from the app width minus 20, divided by the screen density, so it
	 * does not follow later size changes.
	 */
	private Integer width;

	public MyVideoListAdapter(Context context,
			ArrayList<PlayerVideoBean> playerVideos) {
		this.context = context;
		this.list = playerVideos;
		width = ToolUtil.getNeighbourWidth(
				(ToolUtil.getAppWidth(context) - 20) / ToolUtil.getDensity(context),
				false);
	}

	public void setData(ArrayList<PlayerVideoBean> data) {
		/**
		 * 复制一份列表来使用
		 */
		if (list != null && data != null) {
			// Copies the incoming items into a new list, so later changes to the caller's list do
			// not reach the adapter.
			list = new ArrayList<PlayerVideoBean>(data);
		} else if (list != null) {
			// When data is null the current items are removed; when the adapter's list is already
			// null, neither branch runs and the list stays null.
			list.clear();
		}
	}

	public void clear() {
		if (list != null) {
			list.clear();
			this.notifyDataSetChanged();
		}
	}

	public void addData(ArrayList<PlayerVideoBean> list) {
		// Appends to the current backing list; the caller must call notifyDataSetChanged for the
		// new rows to appear.
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_myvideo,
					null);
			ViewHolder holder = new ViewHolder();
			holder.ivImage = (ImageLoadView) convertView
					.findViewById(R.id.ivImage_right);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

			holder.icoVideoPlay = (ImageView) convertView
					.findViewById(R.id.video_play);
			holder.tvDing = (TextView) convertView.findViewById(R.id.tvDing);
			convertView.setTag(holder);

		}
		// The holder is read back from the tag in both cases, so fresh and recycled rows take the
		// same binding path.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		PlayerVideoBean playerVideo = list.get(position);

		holder.tvTitle.setText(playerVideo.getTitle());

		String imageUrl = playerVideo.getPic();
		// With no picture URL, the row still loads an empty request so the gray default bitmap
		// replaces any image left from a recycled row.
		if (imageUrl == null || imageUrl.equals("")) {
			holder.ivImage.setVisibility(View.VISIBLE);
			holder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);
			holder.ivImage.loadImageRetry("", "");
			holder.icoVideoPlay.setVisibility(View.GONE); // 隐藏视频角标
		} else {
			holder.ivImage.setVisibility(View.VISIBLE);
			holder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);

			// The sized URL is the first request and the raw URL is the second argument, which
			// loadImageRetry receives as its fallback.
			holder.ivImage.loadImageRetry(
					ToolUtil.getAdapterPicUrl(imageUrl, width, 0), imageUrl);
			holder.icoVideoPlay.setVisibility(View.GONE); // 隐藏视频角标
		}

		// 状态文字显示在tvDing上
		String statusMsg = playerVideo.getStatusMsg();
		holder.tvDing.setText(statusMsg);
		// Only one fixed status text gets the publish_yet color; every other status keeps the
		// TextView's current color.
		if (statusMsg.equals("已发布")) {
			ColorStateList csl = (ColorStateList) context.getResources()
					.getColorStateList(R.color.publish_yet);
			holder.tvDing.setTextColor(csl);
		}
		return convertView;
	}

	private static final class ViewHolder {
		ImageLoadView ivImage;
		TextView tvTitle;
		TextView tvDing;
		ImageView icoVideoPlay;
	}
}
