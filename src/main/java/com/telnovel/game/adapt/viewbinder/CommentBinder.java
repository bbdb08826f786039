/*
 * Fills a comment row with the author, the formatted time, the content and the location, inflating
 * a new row when the recycled one lacks the comment layout.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.util.StringUtils;

/**
 * Binds a comment row: its author, 【where it was written from】, when and what.
 */
public class CommentBinder {

	public View getCommentsView(Context cxt, Comment comment, View convertView) {
		// Checking for comment_user replaces a recycled view of another layout, on which the casts
		// and lookups below would fail.
		if (convertView == null || convertView.findViewById(R.id.comment_user) == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.game_library_comment_item, null);
		}
		((TextView) convertView.findViewById(R.id.comment_user)).setText(comment.getAuthorName());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(StringUtils.formatCommentTime(comment.getTime()));
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		// The location line is hidden when empty, but its text is set in both cases.
		TextView where = (TextView) convertView.findViewById(R.id.comment_where);
		where.setVisibility(TextUtils.isEmpty(comment.getIpLocation()) ? View.GONE : View.VISIBLE);
		where.setText("【" + comment.getIpLocation() + "】");
		return convertView;
	}
}
