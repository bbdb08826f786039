/*
 * Fills strategy sub-menu rows from the inherited mList and shows a badge on the name when the
 * menu's id is in the bubble list. The badge is created once per inflated row and stored as the
 * row's tag, so recycled rows reuse it and only switch it shown or hidden.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.view.CYouBadgeView;

import java.util.List;

/**
 * The sub-menus of a strategy menu, one a row; a sub-menu with new content (its id among the
 * bubbles, see DBUtil.getStrategyBubbles) wears a badge.
 */
public class StratrgyGroupAdapter extends CYouBaseAdapter<StrategyMenu> {

	private List<String> mBubbleList;

	public StratrgyGroupAdapter(Context context, List<String> bubbleList) {
		super(context);
		mBubbleList = bubbleList;
	}

	public void setmBubbleList(List<String> bubbleList) {
		// Does not call notifyDataSetChanged; the badges change at the next bind.
		mBubbleList = bubbleList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.strategy_group_item, null);
			TextView nameTv = (TextView) convertView.findViewById(R.id.menuNameTv);
			CYouBadgeView badge = new CYouBadgeView(mContext, nameTv);
			badge.setText(R.string.strategy_menu_new);
			convertView.setTag(badge);
		}
		StrategyMenu menu = mList.get(position);
		((TextView) convertView.findViewById(R.id.menuNameTv)).setText(menu.getMenuName());
		CYouBadgeView badge = (CYouBadgeView) convertView.getTag();
		// A null bubble list hides every badge.
		if (mBubbleList != null && mBubbleList.contains(menu.getMenuId())) {
			badge.show();
		} else {
			badge.hide();
		}
		return convertView;
	}
}
