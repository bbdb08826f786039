/*
 * Shows a loading dialog built from the loadingdialog layout, centered with no dimming behind it,
 * whose message text callers can change after it is constructed.
 */
package com.zenlanor.cyframeandroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlanor.strategy.xyq.R;

/**
 * 自定义进度对话框
 */
public class CYouLoadingDialog extends Dialog {

	// 上下文对象
	private Context mContext;
	// 布局工具
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private TextView loadtext;

	public CYouLoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		// Kept as a field so setLoadText can change the message without searching the layout
		// again.
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		// Writing the edited attributes back applies the centering and zero dim to the window.
		getWindow().setAttributes(lp);
	}

	/**
	 * 设置进度框文本
	 * 
	 * @param content
	 */
	public void setLoadText(String content) {
		loadtext.setText(content);
	}
}
