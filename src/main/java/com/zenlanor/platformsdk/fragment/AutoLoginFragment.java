/*
 * Shows the already logged-in account and lets the user continue with it or switch to another.
 * Continue runs PassportLib.autoLogin behind a progress dialog. On success it reports the user to
 * the PassportUILib auth callback and closes the PassportActivity; on failure it shows the
 * message. The switch button opens LoginFragment instead.
 */
package com.zenlanor.platformsdk.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.platformsdk.PassportActivity;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportUILib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.callback.PassportLibCallback;

/**
 * 同一通行证的其他应用已登录（参数 "user"）：以该账号继续，或换账号登录
 */
public class AutoLoginFragment extends BaseFragment implements View.OnClickListener {

	private User user;

	@Override
	protected void initView() {
		setCYouContentView(R.layout.passport_fragment_autologin);
		contentLayout.findViewById(R.id.passport_autologin_btn).setOnClickListener(this);
		contentLayout.findViewById(R.id.passport_autologin_switch).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The "user" argument is required; without it the next line fails on null.
		user = (User) getArguments().getSerializable("user");
		// An empty or null nickname falls back to the username.
		String name = TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname();
		((TextView) contentLayout.findViewById(R.id.passport_autologin_user)).setText(name);
	}

	@Override
	protected void initTitleView() {
		titleCenterText.setText(R.string.passport_auto_login_title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.passport_autologin_switch) {
			if (newFragmentlistener != null) {
				newFragmentlistener.startNewFragment(LoginFragment.class, LoginFragment.TAG, false);
			}
			return;
		}
		showProgressDialog();
		PassportLib.autoLogin(new PassportLibCallback() {
			@Override
			public void onSuccess() {
				// Once canceled is set, a late result is ignored, and neither the dialog nor the
				// callback is touched.
				if (!canceled) {
					closeProgressDialog();
					PassportUILib.getAuthCallback().onAutoLoginSuccess(user.getUsername(), user.getUid());
					((PassportActivity) getActivity()).commonFinish();
				}
			}

			@Override
			public void onFail(String msg) {
				if (!canceled) {
					closeProgressDialog();
					showFailedNotice(msg);
				}
			}
		});
	}
}
