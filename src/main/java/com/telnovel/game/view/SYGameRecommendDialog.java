package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.telnovel.game.shouyougame.bean.AppModel;

import java.util.ArrayList;

/**
 * The recommended games, one name a line.
 */
public class SYGameRecommendDialog extends Dialog {

	private final ArrayList<AppModel> games;

	public SYGameRecommendDialog(Context context, ArrayList<AppModel> games) {
		super(context);
		this.games = games;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder names = new StringBuilder();
		for (AppModel game : games) {
			names.append(names.length() == 0 ? "" : "\n").append(game.getGameName());
		}
		TextView view = new TextView(getContext());
		view.setText(names);
		setContentView(view);
	}
}
