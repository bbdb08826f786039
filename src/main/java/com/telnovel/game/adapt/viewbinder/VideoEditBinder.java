/*
 * Builds a row of the edit lists as a padded TextView that shows the video's name.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.Video;

/**
 * Binds a row of the videos one edits (downloads, records): the video's name.
 */
public class VideoEditBinder {

	/**
	 * The context is not kept, so the binder holds no state between rows.
	 */
	public VideoEditBinder(Context context) {
	}

	public View getVideoEditItemView(Context cxt, Video video, View convertView, int position, boolean editState, boolean isRecord) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		// The video must not be null here. The edit and record flags do not change the row.
		row.setText(video.getName());
		return row;
	}
}
