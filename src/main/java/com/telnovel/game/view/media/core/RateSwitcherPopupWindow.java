/*
 * Lists the qualities of the playing video; the rows are built again from the M3u8 list on each
 * show. A tapped row closes the popup and, if its quality differs from the selected one, calls
 * onRateSelected on the video view. setVideoView, setM3U8List and setCurrentSelectedItem must be
 * called before it is shown.
 */
package com.telnovel.game.view.media.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.M3u8;

import java.util.ArrayList;

/**
 * The quality list of the playing video, one row a quality named from R.array.rate_name (index
 * quality - 1); a picked row switches the video view to that address.
 */
public class RateSwitcherPopupWindow extends PopupWindow {

	private final Context mContext;
	private final LinearLayout mList;
	private BaseVideoView mVideoView;
	private ArrayList<M3u8> mM3u8List;
	/**
	 * -1 matches no row, so any row picked leads to a switch.
	 */
	private int mSelected = -1;

	public RateSwitcherPopupWindow(Context context) {
		super(context);
		mContext = context;
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		setContentView(mList);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for the popup to close on outside touches.
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setVideoView(BaseVideoView videoView) {
		mVideoView = videoView;
	}

	public void setM3U8List(ArrayList<M3u8> m3u8List) {
		mM3u8List = m3u8List;
	}

	/** index: the quality - 1 of the address playing. */
	public void setCurrentSelectedItem(int index) {
		mSelected = index;
	}

	/** Shows the list over the anchor, inside the controller (of the given height). */
	public void showAsDropDown(View anchor, int controllerHeight) {
		// Nothing is shown for a null or empty list.
		if (mM3u8List == null || mM3u8List.isEmpty()) {
			return;
		}
		String[] names = mContext.getResources().getStringArray(R.array.rate_name);
		mList.removeAllViews();
		for (final M3u8 m3u8 : mM3u8List) {
			final int index = m3u8.getQuality() - 1;
			TextView row = new TextView(mContext);
			// Quality 2 takes names[1]; a quality of 0 or one past the array shows the bare number
			// instead.
			row.setText(index >= 0 && index < names.length ? names[index] : String.valueOf(m3u8.getQuality()));
			// The selected quality is painted in the accent color, the rest in white.
			row.setTextColor(index == mSelected ? Color.rgb(0xe0, 0x5a, 0x2b) : Color.WHITE);
			row.setGravity(Gravity.CENTER);
			row.setPadding(30, 15, 30, 15);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes first; picking the row already selected only closes.
					dismiss();
					if (index != mSelected) {
						// mVideoView must be set by now.
						mVideoView.onRateSelected(index, m3u8);
					}
				}
			});
			mList.addView(row);
		}
		// Measured before showing, so the list's height is known to place it.
		mList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// A negative y offset lifts the popup over the anchor: a list of 300 px, an anchor of 60
		// and a controller of 240 give -240, so the list stays inside the controller.
		showAsDropDown(anchor, 0, -Math.min(mList.getMeasuredHeight() + anchor.getHeight(), controllerHeight));
	}
}
