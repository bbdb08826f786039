/*
 * A dialog that lists each game's name in a plain ListView, built once from the list passed in.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnovel.game.shouyougame.bean.AppModel;

import java.util.ArrayList;

/**
 * The list of recommended games.
 */
public class SYGameRecommendDialog extends Dialog {

	public SYGameRecommendDialog(Context context, ArrayList<AppModel> games) {
		super(context);
		// simple_list_item_1 shows one line of text per entry; the adapter holds only names, not
		// the AppModel objects.
		ArrayAdapter<String> names = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		// games must not be null; an empty list gives an empty dialog.
		for (AppModel game : games) {
			names.add(game.getGameName());
		}
		ListView list = new ListView(context);
		list.setAdapter(names);
		setContentView(list);
	}
}
