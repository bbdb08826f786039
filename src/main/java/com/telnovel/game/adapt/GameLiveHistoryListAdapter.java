/*
 * Binds live-watch history rows and keeps a selection set for edit mode. Outside edit mode a row
 * tap goes to the listener's onItemClick. In edit mode the tap toggles the row in mSelected,
 * redraws all rows so the checkboxes match the set, and reports the new count. exitEditMode clears
 * the selection, and the caller reads the chosen rows through getSelecteItems.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.GameLiveHistory;
import com.telnovel.game.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * 直播观看历史列表：房间、最后观看时间、是否在直播；编辑模式下点行即选中 / 取消。
 */
public class GameLiveHistoryListAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		/** 非编辑模式下点了一行 */
		void onItemClick(GameLiveHistory item);

		/** 编辑模式下选中的行数变了 */
		void onSelectedChanged(int num);
	}

	private final Activity mAct;
	private final ArrayList<GameLiveHistory> mList;
	/**
	 * Selection goes by GameLiveHistory equality in a HashSet, so rows equal under equals and
	 * hashCode share one checked state.
	 */
	private final HashSet<GameLiveHistory> mSelected = new HashSet<GameLiveHistory>();
	private OnItemClickListener mListener;
	private boolean mEditMode;

	public GameLiveHistoryListAdapter(Activity act, ArrayList<GameLiveHistory> list) {
		mAct = act;
		mList = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public void enterEditMode() {
		mEditMode = true;
		notifyDataSetChanged();
	}

	public void exitEditMode() {
		mEditMode = false;
		mSelected.clear();
		notifyDataSetChanged();
	}

	/** 选中的行（适配器自己的集合） */
	public HashSet<GameLiveHistory> getSelecteItems() {
		// Returns the adapter's own set rather than a copy, so changing it changes what is checked
		// at the next redraw.
		return mSelected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mAct, R.layout.list_item_game_live_history, null);
		}
		final GameLiveHistory item = mList.get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_live_history);
		check.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		// The checked state is set on every bind because views are recycled and would otherwise
		// keep another row's state.
		check.setChecked(mSelected.contains(item));
		((TextView) convertView.findViewById(R.id.tv_live_history_room)).setText(
				mAct.getString(R.string.live_history_room, item.getRoomId()));
		((TextView) convertView.findViewById(R.id.tv_live_history_time)).setText(
				DateUtil.dateToString(new Date(item.getLatestTime()), "yyyy-MM-dd HH:mm"));
		TextView status = (TextView) convertView.findViewById(R.id.tv_live_history_status);
		// The enabled flag follows the live status too: live rows get the on text and an enabled
		// label, the others the off text and a disabled one.
		status.setText(item.getLiveStatus() ? R.string.live_history_on : R.string.live_history_off);
		status.setEnabled(item.getLiveStatus());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEditMode) {
					// remove returns false when the row was not selected, so one call both
					// unchecks a selected row and tells when to add it instead.
					if (!mSelected.remove(item)) {
						mSelected.add(item);
					}
					notifyDataSetChanged();
					if (mListener != null) {
						mListener.onSelectedChanged(mSelected.size());
					}
				} else if (mListener != null) {
					mListener.onItemClick(item);
				}
			}
		});
		return convertView;
	}
}
