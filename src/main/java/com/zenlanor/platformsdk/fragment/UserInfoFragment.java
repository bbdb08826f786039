/*
 * User center screen. initData first asks checkAccountState whether this app has a logged-in user.
 * It then fetches that user's profile by uid and fills in the name, nickname, mobile and head
 * image. Any other state shows a message and finishes the activity. Tapping the head asks the host
 * to start its image flow, and setHead uploads the resulting bitmap and shows it only after the
 * server accepts it.
 */
package com.zenlanor.platformsdk.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.callback.AccountStateCallback;
import com.zenlanor.platformsdk.callback.PassportLibCallback;
import com.zenlanor.platformsdk.callback.UserInfoCallback;

/**
 * 用户中心：已登录账号的资料，点头像换头像（PassportActivity 选图裁剪后调 setHead）
 */
public class UserInfoFragment extends BaseFragment {

	private ImageView head;

	@Override
	protected void initView() {
		setCYouContentView(R.layout.passport_fragment_userinfo);
		head = (ImageView) contentLayout.findViewById(R.id.passport_user_head);
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when the host does not implement onNewFragmentListener.
				if (newFragmentlistener != null) {
					newFragmentlistener.startCarema();
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The dialog stays up across both requests, and each final branch closes it.
		showProgressDialog();
		PassportLib.checkAccountState(new AccountStateCallback() {
			@Override
			public void onLoggedIn(User user) {
				PassportLib.getUserInfo(user.getUid(), new UserInfoCallback() {
					@Override
					public void onSuccess(User user) {
						closeProgressDialog();
						show(user);
					}

					@Override
					public void onFail(String msg) {
						closeProgressDialog();
						showFailedNotice(msg);
					}
				});
			}

			@Override
			public void onOtherAppLogedIn(User user) {
				// A login held only by another app does not count here, so it takes the same path
				// as being logged out.
				onNeedLogin("请先登录");
			}

			@Override
			public void onNeedLogin(String msg) {
				closeProgressDialog();
				showFailedNotice(msg);
				// Ends the whole host activity rather than popping this fragment.
				getActivity().finish();
			}
		});
	}

	@Override
	protected void initTitleView() {
		titleCenterText.setText(R.string.passport_user_center_title);
	}

	private void show(User user) {
		((TextView) contentLayout.findViewById(R.id.passport_user_name)).setText(user.getUsername());
		((TextView) contentLayout.findViewById(R.id.passport_user_nickname)).setText(user.getNickname());
		((TextView) contentLayout.findViewById(R.id.passport_user_mobile)).setText(user.getMobile());
		Bitmap icon = user.getIcon();
		// A user without an icon keeps whatever image the layout defines.
		if (icon != null) {
			head.setImageBitmap(icon);
		}
	}

	/** 上传新头像，成功后显示 */
	public void setHead(final Bitmap bitmap) {
		showProgressDialog();
		PassportLib.changeUserIcon(bitmap, new PassportLibCallback() {
			@Override
			public void onSuccess() {
				closeProgressDialog();
				// The new bitmap is shown only after the upload succeeds, so on failure the old
				// head stays visible.
				head.setImageBitmap(bitmap);
				showFailedNotice("头像修改成功");
			}

			@Override
			public void onFail(String msg) {
				closeProgressDialog();
				showFailedNotice(msg);
			}
		});
	}
}
