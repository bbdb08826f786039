/*
 * Shows a list of saved items in rows. Each item can be a news article, a video or an album.
 * getView inflates or reuses a row and caches its subviews in a ViewHolder, then bindData fills
 * it. bindData chooses the title and category icon by the type of object the item wraps, and shows
 * a checkbox per row only while the adapter is in edit state. setEditState redraws the list
 * itself; setData only swaps the list reference, so the caller must call notifyDataSetChanged
 * afterward.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.Collection;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.Video;

import java.util.ArrayList;

public class MyTotalCollectAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Collection> list;

	/**
	 * Shared by every row: when true, bindData shows each row's checkbox; when false, it removes
	 * them from layout.
	 */
	private boolean isEditState;

	public MyTotalCollectAdapter(Context context, ArrayList<Collection> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 重新设定数据
	 * 
	 * @param data
	 */
	public void setData(ArrayList<Collection> data) {
		// The adapter keeps the caller's list by reference rather than copying it, so later
		// changes the caller makes to it show up on the next redraw.
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is simply the row index, so it changes whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Collection collection = list.get(position);
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder as its tag, so findViewById only runs when
		// a row is first inflated.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.tatal_collection_item, null);
			viewHolder = createViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindData(collection, viewHolder);
		return convertView;
	}

	/**
	 * 绑定数据
	 * 
	 * @param collection
	 *            : 数据Bean
	 * @param viewHolder
	 *            : viewHolder
	 */
	private void bindData(Collection collection, ViewHolder viewHolder) {
		// The wrapped object decides which branch runs; an instanceof check on NewsDetail, Video
		// or Album selects the title getter and icon.
		Object obj = collection.getObj();
		if (obj instanceof NewsDetail) {
			NewsDetail bean = (NewsDetail) obj;
			String myCollect = context.getString(R.string.app_sclass);
			viewHolder.collectionTitle.setText(bean.getTitle());
			// IDs that begin with the app_sclass string resource get the "my" variant of the news
			// icon; all others get the plain news icon.
			if (bean.getId().startsWith(myCollect)) {
				viewHolder.collectionCategory
						.setBackgroundResource(R.drawable.icon_str_group_mynews);
			} else {
				viewHolder.collectionCategory
						.setBackgroundResource(R.drawable.icon_str_group_news);
			}

		} else if (obj instanceof Video) {
			Video bean = (Video) obj;
			String sClass = context.getString(R.string.app_sclass);
			viewHolder.collectionTitle.setText(bean.getName());
			// The video ID is not a String here, so it is converted before the same app_sclass
			// prefix test the news branch uses.
			if (String.valueOf(bean.getId()).startsWith(sClass)) {
				viewHolder.collectionCategory
						.setBackgroundResource(R.drawable.icon_str_group_myvideo);
			} else {
				viewHolder.collectionCategory
						.setBackgroundResource(R.drawable.icon_str_group_video);
			}
		} else if (obj instanceof Album) {
			// Albums have a single category icon, with no prefix test.
			Album bean = (Album) obj;
			viewHolder.collectionTitle.setText(bean.getTitle());
			viewHolder.collectionCategory
					.setBackgroundResource(R.drawable.icon_str_group_image);
		}

		/********************** 这里对是否被编辑过做一个处理 ********************/
		if (isEditState) {
			// Both branches set the visibility explicitly, because a recycled row may still hold
			// the visibility left by its previous item.
			viewHolder.collectionCheckbox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.collectionCheckbox.setVisibility(View.GONE);
		}		
		/********************** 这里对是否被选中做一个设置 ********************/
		if (collection.isSelectedState()) {
			// The checkbox shows the selection flag stored on the Collection item, so the
			// selection survives row recycling and scrolling.
			viewHolder.collectionCheckbox.setChecked(true);
		} else {
			viewHolder.collectionCheckbox.setChecked(false);
		}
	}

	/**
	 * 创建viewHolder
	 * 
	 * @param convertView
	 *            :convertView
	 * @return ViewHolder实例
	 */
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.collectionTitle = (TextView) convertView
				.findViewById(R.id.collection_title);
		viewHolder.collectionCheckbox = (CheckBox) convertView
				.findViewById(R.id.collection_checkbox);
		viewHolder.collectionCategory = (ImageView) convertView
				.findViewById(R.id.iv_category);
		return viewHolder;
	}

	/**
	 * 返回用于表明是否处于编辑状态的标志位：true代表编辑状态；false代表非编辑状态
	 * 
	 * @return isEditState
	 */
	public boolean isEditState() {
		return isEditState;
	}

	/**
	 * 设定是否处于编辑状态
	 * 
	 * @param isEditState
	 *            : 状态标志位
	 */
	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
		// Redraws the whole list so each visible row picks up the new checkbox visibility in
		// bindData.
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the title, checkbox and category icon of one row so a reused row skips the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		TextView collectionTitle;
		CheckBox collectionCheckbox;
		ImageView collectionCategory;
	}
}
