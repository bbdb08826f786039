/*
 * Lists player videos, each row showing a thumbnail, a title, a comment count and a "ding"
 * (upvote) count. It shares the structure of MyVideoListAdapter: a width is computed once to size
 * thumbnail URLs, rows reuse views through a ViewHolder in the tag, and setData and addData leave
 * redrawing to the caller. It differs in using the small-picture URL and in formatting the two
 * counts, which are capped at 999.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.text.TextUtils;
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

public class PlayerVideoListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PlayerVideoBean> list;

	private Integer width;

	public PlayerVideoListAdapter(Context context,
			ArrayList<PlayerVideoBean> playerVideos) {
		this.context = context;
		this.list = playerVideos;
		// The same thumbnail width formula as MyVideoListAdapter: the app width minus 20, divided
		// by density, passed through getNeighbourWidth.
		width = ToolUtil.getNeighbourWidth(
				(ToolUtil.getAppWidth(context) - 20) / ToolUtil.getDensity(context),
				false);
	}

	public void setData(ArrayList<PlayerVideoBean> data) {
		/**
		 * 复制一份列表来使用
		 */
		if (list != null && data != null) {
			// The copy keeps the adapter's rows apart from later changes to the caller's list; a
			// null data clears the current rows instead.
			list = new ArrayList<PlayerVideoBean>(data);
		} else if (list != null) {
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
		// The caller must call notifyDataSetChanged after appending.
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(context, R.layout.list_item_original,
					null);
			ViewHolder holder = new ViewHolder();
			holder.ivImage = (ImageLoadView) convertView
					.findViewById(R.id.ivImage_right);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

			// 评论数
			holder.commentNumTv = (TextView) convertView
					.findViewById(R.id.commentNumTv);

			// 顶数据部分
			holder.icoVideoPlay = (ImageView) convertView
					.findViewById(R.id.video_play);
			holder.tvDing = (TextView) convertView.findViewById(R.id.tvDing);
			holder.ivDing = (ImageView) convertView.findViewById(R.id.ivDing);
			convertView.setTag(holder);

		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		PlayerVideoBean playerVideo = list.get(position);

		holder.tvTitle.setText(playerVideo.getTitle());

		// This list uses the small-picture field, while MyVideoListAdapter uses getPic.
		String imageUrl = playerVideo.getPic_small();
		if (imageUrl == null || imageUrl.equals("")) {
			holder.ivImage.setVisibility(View.VISIBLE);
			holder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);
			holder.ivImage.loadImageRetry("", "");
			holder.icoVideoPlay.setVisibility(View.GONE); // 隐藏视频角标
		} else {
			holder.ivImage.setVisibility(View.VISIBLE);
			holder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);

			holder.ivImage.loadImageRetry(
					ToolUtil.getAdapterPicUrl(imageUrl, width, 0), imageUrl);
			holder.icoVideoPlay.setVisibility(View.GONE); // 隐藏视频角标
		}

		// 评论数
		int commentsNum = TextUtils.isEmpty(playerVideo.getCommentNumber()) ? 0
				: Integer.parseInt(playerVideo.getCommentNumber());
		// The count arrives as a string, and an empty one counts as 0. Any value above 999 is
		// shown as "999+"; for example, 1500 shows "999+" and 42 shows "42".
		if (commentsNum != 0) {
			holder.commentNumTv.setText(new StringBuilder(commentsNum > 999 ? "999+"
					: String.valueOf(commentsNum)));
		} else {
			// A zero count is still shown as "0" and not hidden.
			holder.commentNumTv.setText(commentsNum + "");
		}
		holder.commentNumTv.setVisibility(View.VISIBLE);
		// 顶
		int dingNum = TextUtils.isEmpty(playerVideo.getDing()) ? 0 : Integer
				.parseInt(playerVideo.getDing());
		// The ding count follows the same rule as the comment count: empty counts as 0 and values
		// over 999 show "999+".
		if (dingNum != 0) {
			holder.tvDing.setText(new StringBuilder(dingNum > 999 ? "999+"
					: String.valueOf(dingNum)));
		} else {
			holder.tvDing.setText(dingNum + "");
		}
		holder.tvDing.setVisibility(View.VISIBLE);

		return convertView;
	}

	private static final class ViewHolder {
		ImageLoadView ivImage;
		TextView tvTitle;
		TextView tvDing;
		ImageView icoVideoPlay;
		TextView commentNumTv;
		ImageView ivDing; // 顶
	}
}
