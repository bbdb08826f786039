/*
 * Builds a title bar with optional left and right icons and a title text, read from XML attributes
 * in the two-argument constructor and then applied while inflating cyou_title into this view. Icon
 * clicks go to a MyTitleListener that is looked up at click time, so it can be set after
 * inflation. The one-argument constructor inflates nothing, so the view fields stay null until
 * initContent is called. The setters only store values; after inflation, only updateTitle and
 * updateRightDrawable change what is shown.
 */
package com.zenlanor.cyframeandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.strategy.xyq.R;

/**
 * 自定义头部标题栏
 */
public class CYouTitle extends RelativeLayout {

	/**
	 * 标题头部左右按钮监听事件
	 */
	public interface MyTitleListener {
		public void setLeftClick(View v);

		public void setRightClick(View v);
	}

	/**
	 * Stays null until setMyTitleListener is called; both click handlers skip the call while it is
	 * null.
	 */
	private MyTitleListener myListener = null;

	private TextView tv_title;
	private ImageView leftIv;
	private ImageView rightIv;
	private ImageView shadowIv;
	// 左上右Layout背景布局
	private int bg_drawable = -1;
	private String strTitle;
	private String tv_position;
	private int left_drawable;
	private int right_drawable;
	private int shadow_drawable;
	private int bg_color = -1;
	private int titleTextColor = 0x00000000;

	public CYouTitle(Context context) {
		super(context);
	}

	public CYouTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(attrs);

		initContent();
	}

	/**
	 * 加载自定义属性
	 * 
	 * @param attrs
	 */
	private void initAttributes(AttributeSet attrs) {
		if (attrs != null) {
			Context context = getContext();
			// The indices read below are positions in this array: 0 title, 1 left icon, 2 right
			// icon, 3 background, 4 position, 5 text color, 6 shadow.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
					R.attr.tv_title, R.attr.left_drawable,
					R.attr.right_drawable, R.attr.bg_drawable,
					R.attr.tv_position, R.attr.tv_color,R.attr.shadow_drawable,R.attr.tv_title_size });
			CharSequence csTitle = a.getText(0);
			CharSequence csPosition = a.getText(4);
			left_drawable = a.getResourceId(1, 0);
			right_drawable = a.getResourceId(2, 0);
			bg_drawable = a.getResourceId(3, 0);
			shadow_drawable = a.getResourceId(6, 0);
			// -1 when the attribute is absent, which initContent reads as keeping the layout's own
			// text color.
			titleTextColor = a.getColor(5, -1);
			// Recycled only after every value has been read, since the array must not be used
			// afterwards.
			a.recycle();
			if (csTitle != null)
				strTitle = csTitle.toString();
			if (csPosition != null)
				tv_position = csPosition.toString();
		}
	}

	/**
	 * 初始化组件
	 */
	public void initContent() {
		Context context = getContext();
		// With this view as root, inflate attaches the layout's children here and returns this
		// view, so the background and id below are set on the title bar itself.
		RelativeLayout layout = (RelativeLayout) inflate(context,
				R.layout.cyou_title, this);

		if (bg_drawable != -1) {
			layout.setBackgroundResource(bg_drawable);
		}
		// bg_color is a color resource id, resolved here; it runs after the drawable, so when both
		// are set the color wins.
		if (bg_color != -1) {
			layout.setBackgroundColor(context.getResources().getColor(bg_color));
		}
		layout.setId(R.integer.title_content_layout);

		leftIv = (ImageView) layout.findViewById(com.telnovel.game.R.id.leftIv);
		if (left_drawable != 0) {
			leftIv.setImageResource(left_drawable);
			leftIv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the missing icon still takes up its space in the
			// layout.
			leftIv.setVisibility(View.INVISIBLE);
		}
		leftIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myListener != null) {
					myListener.setLeftClick(v);
				}
			}
		});

		tv_title = (TextView) layout.findViewById(com.telnovel.game.R.id.titleTv);
		if (strTitle != null)
			tv_title.setText(strTitle);
		if (titleTextColor != -1)
			tv_title.setTextColor(titleTextColor);

		rightIv = (ImageView) layout.findViewById(com.telnovel.game.R.id.rightIv);
		if (right_drawable != 0) {
			rightIv.setImageResource(right_drawable);
			rightIv.setVisibility(View.VISIBLE);
		} else {
			rightIv.setVisibility(View.INVISIBLE);
		}
		rightIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myListener != null)
					myListener.setRightClick(v);
			}
		});
	}

	/**
	 * 修改标题文本
	 * 
	 * @param _title
	 */
	public void updateTitle(String _title) {
		// Null is ignored; initContent must have run, because tv_title is assigned there.
		if (_title != null)
			tv_title.setText(_title);
	}

	public MyTitleListener getMyTitleListener() {
		return myListener;
	}

	public void setMyTitleListener(MyTitleListener myListener) {
		this.myListener = myListener;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		// Only stores the value; the shown text changes through updateTitle.
		this.strTitle = strTitle;
	}

	public String getTv_position() {
		return tv_position;
	}

	public void setTv_position(String tv_position) {
		this.tv_position = tv_position;
	}

	public int getLeft_drawable() {
		return left_drawable;
	}

	public void setLeft_drawable(int left_drawable) {
		this.left_drawable = left_drawable;
	}

	public int getRight_drawable() {
		return right_drawable;
	}

	public void setRight_drawable(int right_drawable) {
		this.right_drawable = right_drawable;
	}

	public int getBg_drawable() {
		return bg_drawable;
	}

	public void setBg_drawable(int bg_drawable) {
		this.bg_drawable = bg_drawable;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public int getShadow_drawable() {
		return shadow_drawable;
	}

	public void setShadow_drawable(int shadow_drawable) {
		this.shadow_drawable = shadow_drawable;
	}

	public int getBg_color() {
		return bg_color;
	}

	public void setBg_color(int bg_color) {
		this.bg_color = bg_color;
	}

	public ImageView getShadowIv() {
		return shadowIv;
	}

	public void setShadowIv(ImageView shadowIv) {
		// initContent never looks this view up, so it holds only what is passed here.
		this.shadowIv = shadowIv;
	}

	/**
	 * 获取右侧ImageView
	 * 
	 * @see #setRight_drawable(int)
	 * 
	 * @return
	 */
	public ImageView getRightImageView() {
		return rightIv;
	}
	
	/**
	 * 更新头部右侧图片
	 * @param drawId
	 */
	public void updateRightDrawable(int drawId) {
		// A zero id is ignored and visibility is untouched, so an icon hidden in initContent for
		// lacking a right_drawable stays invisible.
		if (drawId != 0) {
			rightIv.setImageResource(drawId);
		}
	}
}
