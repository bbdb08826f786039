/*
 * A grid that measures itself at the full height of all its rows, so it can sit inside a scrolling
 * parent.
 */
package com.zenlanor.cyframeandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 封印模拟结果表格：放在滚动布局中，高度展开以显示全部格子
 */
public class SealSimulationCalculateGridView extends GridView {

	public SealSimulationCalculateGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets every row be measured; shifting right by 2 keeps the
		// size inside the 30 bits a MeasureSpec keeps for it.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
