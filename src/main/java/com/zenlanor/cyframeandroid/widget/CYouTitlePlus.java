/*
 * Builds a title bar with four clickable text views (left, middle, middle-right and right) plus an
 * extra titleLeftIv, all inflated from cyou_title_plus in the constructor. Each clickable view
 * forwards to its own MyTitlePlusListener method, and the views are public so callers set their
 * text directly.
 */
package com.zenlanor.cyframeandroid.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * 自定义头部标题栏(可以操作中间的文字)
 */
public class CYouTitlePlus extends RelativeLayout {

	/**
	 * 标题头部按钮监听事件
	 */
	public interface MyTitlePlusListener {
		public void setLeftClick(View v);

		public void setRightClick(View v);

		public void setMidClick(View v);

		public void setMidRightClick(View v);
	}

	private MyTitlePlusListener myListener = null;

	public TextView titleLeftIv;
	public TextView titleTv;
	public TextView titleRightIv;

	public TextView leftIv;
	public TextView rightIv;
	private View contentRl;

	public CYouTitlePlus(Context context) {
		super(context);
		initContent();
	}

	/**
	 * 初始化组件
	 */
	public void initContent() {
		// inflate with this as root returns this view, so contentRl and its id refer to the title
		// bar itself.
		contentRl = (RelativeLayout) inflate(getContext(), R.layout.cyou_title_plus,
				this);
		contentRl.setId(com.zenlanor.strategy.xyq.R.integer.title_content_layout);

		leftIv = (TextView) contentRl.findViewById(com.telnovel.game.R.id.leftIv);
		leftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myListener != null) {
					myListener.setLeftClick(v);
				}
			}
		});

		// This view gets no click handler, so taps on it reach no listener method.
		titleLeftIv = (TextView) contentRl.findViewById(com.telnovel.game.R.id.titleLefttv);

		titleTv = (TextView) contentRl.findViewById(com.telnovel.game.R.id.titleTv);
		titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myListener != null) {
					myListener.setMidClick(v);
				}
			}
		});

		titleRightIv = (TextView) contentRl.findViewById(com.telnovel.game.R.id.titleRightIv);
		titleRightIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myListener != null) {
					myListener.setMidRightClick(v);
				}
			}
		});

		rightIv = (TextView) contentRl.findViewById(com.telnovel.game.R.id.rightIv);
		rightIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myListener != null)
					myListener.setRightClick(v);
			}
		});
	}

	public MyTitlePlusListener getMyTitlePlusListener() {
		return myListener;
	}

	/**
	 * The listener can be replaced at any time; each handler reads it when the click happens and
	 * does nothing while it is null.
	 */
	public void setMyTitlePlusPListener(MyTitlePlusListener myListener) {
		this.myListener = myListener;
	}

	/**
	 * Expects a View visibility constant such as View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setRightImageVisible(int vistble){
		rightIv.setVisibility(vistble);
	}
}
