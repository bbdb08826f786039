/*
 * Builds a TableLayout of clickable TextViews, one per channel, starting a new TableRow every
 * columns cells. It keeps the cells in channel order, so setSelection can match each index to its
 * channel. A tap selects the tapped channel's header id and then tells the listener; selection
 * shows through the selected state and the text colour.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Channel;

import java.util.ArrayList;

/**
 * A channel's sub-channels as a table of the given number of columns; a tapped one is selected and
 * handed to the listener.
 */
public class VideoHeaderTableAdapter {

	private final ArrayList<Channel> mChannels;
	private final ArrayList<TextView> mCells = new ArrayList<TextView>();
	private ItemClickListener mListener;

	public VideoHeaderTableAdapter(int columns, TableLayout table, ArrayList<Channel> channels, Activity activity) {
		mChannels = channels;
		table.removeAllViews();
		table.setStretchAllColumns(true);
		TableRow row = null;
		for (int i = 0; i < channels.size(); i++) {
			// Example: 5 channels with columns 3 give rows of 3 and 2 cells, with index 3 opening
			// the second row. columns must be positive, since 0 makes the modulus throw.
			if (i % columns == 0) {
				row = new TableRow(activity);
				table.addView(row);
			}
			// The index is copied to a final local so each click listener keeps its own position.
			final int position = i;
			TextView cell = new TextView(activity);
			cell.setText(channels.get(i).getHeaderTitle());
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 16, 0, 16);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(mChannels.get(position).getHeaderId());
					if (mListener != null) {
						mListener.onItemClick(mChannels.get(position), position);
					}
				}
			});
			row.addView(cell);
			mCells.add(cell);
		}
		// With null no header id matches, so every cell starts unselected; equals is called on
		// each channel's header id, so those must be non-null.
		setSelection(null);
	}

	/** Selects the sub-channel of the header id; null selects none. */
	public void setSelection(String headerId) {
		for (int i = 0; i < mCells.size(); i++) {
			boolean selected = mChannels.get(i).getHeaderId().equals(headerId);
			mCells.get(i).setSelected(selected);
			mCells.get(i).setTextColor(mCells.get(i).getResources().getColor(
					selected ? R.color.slide_text_select_color : R.color.slide_text_default_color));
		}
	}

	public void setItemClickListener(ItemClickListener listener) {
		mListener = listener;
	}

	public interface ItemClickListener {
		void onItemClick(Object item, int position);
	}
}
