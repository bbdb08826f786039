/*
 * Binds FormationBean items to a recycled list row that shows a title, an optional cover image, a
 * comment count and a ding count, capping counts above 999 as "999+". setData replaces the items
 * and addData appends to them, but neither notifies the list. Only clear calls
 * notifyDataSetChanged itself.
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
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

public class MyFormationListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FormationBean> list;
	/**
	 * Computed once from screen width minus 20 px, divided by density and passed to
	 * ToolUtil.getNeighbourWidth. For example, 1080 px at density 3 passes 353.33. getView does
	 * not read it.
	 */
	private Integer width;

	public MyFormationListAdapter(Context context,
			ArrayList<FormationBean> list) {
		super();
		this.context = context;
		this.list = list;
		// 构造一次就好啦
		int widthPx = ToolUtil.getAppWidth(context) - 20;
		float density = ToolUtil.getDensity(context);
		// 算出位图宽
		this.width = ToolUtil.getNeighbourWidth(widthPx / density,
				false);
	}

	/**
	 * Copies ds into a new list, so later edits to the caller's list don't show, and a null ds
	 * empties the current list. If the adapter was built with a null list, this does nothing.
	 */
	public void setData(ArrayList<FormationBean> ds) {
		if (this.list != null) {
			if (ds != null) {
				this.list = new ArrayList<FormationBean>(ds);
			} else {
				this.list.clear();
			}
		}
	}

	public void clear() {
		if (this.list != null) {
			this.list.clear();
			this.notifyDataSetChanged();
		}
	}

	public void addData(ArrayList<FormationBean> ds) {
		// Appends straight to the current list; a null list or a null ds throws
		// NullPointerException.
		this.list.addAll(ds);
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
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
		ViewHolder vh = null;
		// Views are inflated once and then recycled; the holder kept in the tag spares recycled
		// rows the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_original,
					null);
			vh = new ViewHolder();
			vh.ivImage = (ImageLoadView) convertView
					.findViewById(R.id.ivImage_right);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			vh.commentNumTv = (TextView) convertView
					.findViewById(R.id.commentNumTv);
			vh.icoVideoPlay = (ImageView) convertView
					.findViewById(R.id.video_play);
			vh.tvDing = (TextView) convertView.findViewById(R.id.tvDing);
			vh.ivDing = (ImageView) convertView.findViewById(R.id.ivDing);

			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();

		FormationBean temp = list.get(position);
		vh.tvTitle.setText(temp.getTitle());
		String imgUrl = temp.getBigCover();
		// A null or empty cover hides the image; the play icon is hidden in both branches.
		if (imgUrl == null || imgUrl.equals("")) {
			vh.ivImage.setVisibility(View.GONE);
			vh.icoVideoPlay.setVisibility(View.GONE);
		} else {
			vh.ivImage.setVisibility(View.VISIBLE);
			vh.ivImage.setDefBitmapResID(R.drawable.def_gray_small);
			vh.ivImage.loadImage(imgUrl);
			vh.icoVideoPlay.setVisibility(View.GONE);
		}
		// An empty comment count counts as 0, and a non-numeric one throws NumberFormatException.
		// For example, 1500 shows "999+", 42 shows "42" and 0 shows "0".
		int comentsNum = TextUtils.isEmpty(temp.getCommentNumber()) ? 0 : Integer
				.parseInt(temp.getCommentNumber());
		if (comentsNum != 0) {
			vh.commentNumTv.setText(new StringBuilder(String
					.valueOf(comentsNum > 999 ? "999+" : comentsNum)));
		} else {
			vh.commentNumTv.setText(comentsNum + "");
		}
		vh.commentNumTv.setVisibility(View.VISIBLE);

		// Applies the same 999+ cap to the ding count, which comes as an int and needs no parsing.
		int dingCountNum = temp.getDingCount();
		if (dingCountNum != 0) {
			vh.tvDing.setText(new StringBuilder(String
					.valueOf(dingCountNum > 999 ? "999+" : dingCountNum)));
		} else {
			vh.tvDing.setText(dingCountNum + "");
		}
		return convertView;
	}

	private static final class ViewHolder {
		ImageLoadView ivImage;
		TextView tvTitle;
		TextView commentNumTv;
		ImageView icoVideoPlay;
		TextView tvDing;
		ImageView ivDing;
	}
}
