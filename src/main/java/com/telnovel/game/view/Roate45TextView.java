/*
 * A TextView whose whole drawing is turned 45 degrees clockwise about the view's centre.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A corner badge: its text is drawn turned 45 degrees about its centre.
 */
public class Roate45TextView extends TextView {

	public Roate45TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore bracket the rotation so that later drawing on the same canvas isn't
		// turned.
		canvas.save();
		canvas.rotate(45, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
