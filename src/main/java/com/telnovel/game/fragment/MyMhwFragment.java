/*
 * Lists locally stored items from MhwUtil in a framework list fragment, each row showing a name, a
 * formatted size and an icon, with a delete button. mDataSource is filled by MhwUtil.queryAll when
 * the fragment is constructed and queried again after each delete. The adapter reads it directly
 * for the count, the items and the last-row divider. Tapping a row tries to launch an external
 * player and, if MhwUtil.launchPlayer returns false, offers a dialog to download it.
 * handleLoadNewData and handleReceiveResult are empty, so the list never loads through the
 * framework's task results.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.ui.AAdapterFragment;
import com.zenlanor.fz.syframework.ui.AListViewFragment;
import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.event.OnClick;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.R;
import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.shouyougame.config.SYLoadviewHelper;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.MhwUtil;
import com.telnovel.game.view.ImageLoadView;

import java.util.List;

/*
 * 我的梦幻西游口袋版
 * 
 */

public class MyMhwFragment extends AListViewFragment {
	public MyMhwFragment(Context context) {
		super(context);
		init();
	}

	public MyMhwFragment(Context context, boolean useLongClick) {
		super(context, useLongClick);
		init();
	}

	private void init() {
		// Both constructors call this, so the list reflects storage at creation time until a
		// delete queries it again.
		mDataSource = MhwUtil.queryAll();
	}

	@Override
	protected ListView createListView(Context arg0) {
		return new ListView(getActivity());
	}

	@Override
	protected BaseAdapter createItemAdapter() {
		return new MhwAdapter();
	}

	@Override
	protected void handleLoadNewData(ATaskMark arg0) {
	}

	@Override
	protected void handleReceiveResult(ATaskMark arg0, Object arg1, Exception arg2) {
	}

	@Override
	protected LoadViewHelper createLoadViewHelper(Context context, LinearLayout containerLayout, View contentView) {
		// The empty text set here is shown when the data source has no items.
		SYLoadviewHelper loadViewHelper = new SYLoadviewHelper(context, containerLayout, contentView);
		loadViewHelper.setEmptyTextRes(R.string.download_no_mhk);
		return loadViewHelper;
	}

	@Override
	protected void handleRealItemClick(View view, Object itemData, int itemPosition) {
		super.handleRealItemClick(view, itemData, itemPosition);

		// The launch does not depend on which row was tapped; itemData and itemPosition are passed
		// only to the superclass.
		if (!MhwUtil.launchPlayer(getActivity())) {
			showDownloadDialog();
		}
	}

	/**
	 * 跳出提示下载客户端的弹窗
	 */
	private void showDownloadDialog() {
		String message = "播放该文件需要下载《梦幻西游》口袋版客户端，是否立即下载？";
		// The dialog is shown at once; OK starts the client download and Cancel only closes it.
		DialogUtil.createCommonDialog(getActivity(), new DialogUtil.CustomDialogCallBack() {

			@Override
			public void OkClick() {
				// 点击下载梦幻西游口袋版
				MhwUtil.downloadPlayer(getActivity());
			}

			@Override
			public void CancelClick() {
			}
		}, "提示下载", message, "确定", "取消").show();
	}

	private class MhwAdapter extends AAdapterFragment.ABaseAdapter {
		@Override
		public int getCount() {
			return mDataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataSource.get(position);
		}

		@Override
		protected int getContainerLayoutRes() {
			return R.layout.my_mhw_item;
		}

		@Override
		protected Object getViewHolder() {
			return new ChildHolder();
		}

		@Override
		protected void setData(int position, Object holder, Object data) {
			ChildHolder vh = (ChildHolder) holder;
			final MhwBean mhwBean = (MhwBean) data;
			// The bean is stored on the delete button at every bind, so the holder's click handler
			// always removes the row currently shown.
			vh.deleteBtn.setTag(mhwBean);
			vh.nameView.setText(mhwBean.getName());
			vh.sizeView.setText(ToolUtil.parseLongToKbOrMb(mhwBean.getSize(), 1));
			vh.iconView.loadImage(mhwBean.getImg());
			// Only the last row hides its divider, e.g. with 3 items, position 2 is GONE and
			// positions 0 and 1 are VISIBLE.
			if (position == mDataSource.size() - 1) {
				vh.divider.setVisibility(View.GONE);
			} else {
				vh.divider.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ChildHolder {
		@ViewInject(R.id.mhw_imageview_icon)
		ImageLoadView iconView;
		@ViewInject(R.id.mhw_textview_name)
		TextView nameView;
		@ViewInject(R.id.mhw_textview_size)
		TextView sizeView;
		@ViewInject(R.id.mhw_button_delete)
		Button deleteBtn;
		@ViewInject(R.id.mhw_divider)
		ImageView divider;

		@OnClick(R.id.mhw_button_delete)
		public void onClickDelete(View view) {
			// Removes the tagged item, then replaces mDataSource with a fresh query instead of
			// editing the list in place, and refreshes the list.
			MhwBean mhwBean = (MhwBean) view.getTag();
			MhwUtil.removeMhw(mhwBean);
			mDataSource = MhwUtil.queryAll();
			notifyDataSetChanged();
		}
	}

	private List<MhwBean> mDataSource;
}
