/*
 * A ListView subclass that only forwards the inflation constructor, adding no behaviour of its
 * own.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The comments shown under an article; its page sizes it to its rows.
 */
public class CommentListView extends ListView {

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
