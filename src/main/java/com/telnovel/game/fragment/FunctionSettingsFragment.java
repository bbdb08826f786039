/*
 * Builds one check box per video switch. Each reads its start state from SPUtils and writes every
 * change straight back under the same key.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.telnovel.game.util.SPUtils;

/**
 * The function settings: the video switches (play the next one, warn on a mobile network, the game
 * recommendation under a video).
 */
public class FunctionSettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final SPUtils sp = new SPUtils(getActivity());
		LinearLayout rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		String[] texts = { "自动播放下一个视频", "移动网络播放提醒", "视频下方游戏推荐" };
		// This array is parallel to texts: the row at index i shows texts[i] and stores under
		// keys[i]. Both arrays must keep the same length and order.
		SPUtils.SwitchForSP[] keys = { SPUtils.SwitchForSP.SP_AUTOPLAY_NAME, SPUtils.SwitchForSP.SP_NETWARING_NAME,
				SPUtils.SwitchForSP.SP_GAMERECOMMEND_NAME };
		for (int i = 0; i < keys.length; i++) {
			// Copied into a final local so that each listener keeps its own key.
			final SPUtils.SwitchForSP key = keys[i];
			AppSettingsFragment.addSwitch(rows, texts[i], sp.getData(key), new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					sp.putData(key, isChecked);
				}
			});
		}
		return rows;
	}
}
