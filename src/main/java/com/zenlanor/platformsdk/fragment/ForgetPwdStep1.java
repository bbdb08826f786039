/*
 * First step of password recovery. The button click reads the account, rejects an empty one, and
 * then chains two requests: first it looks up the mobile bound to the account, then it asks for a
 * recovery SMS to that mobile. Only when both succeed does it open ForgetPwdStep2 with the mobile
 * in its arguments. Any failure closes the progress dialog and shows the server message.
 */
package com.zenlanor.platformsdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.callback.CheckAccountBindMobileCallback;
import com.zenlanor.platformsdk.callback.MessageCallback;

/**
 * 找回密码第一步：输入账号，向账号绑定的手机发验证码
 */
public class ForgetPwdStep1 extends BaseFragment implements View.OnClickListener {

	@Override
	protected void initView() {
		setCYouContentView(R.layout.passport_fragment_forget_pwd1);
		contentLayout.findViewById(R.id.passport_forget_next).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		titleCenterText.setText(R.string.passport_forget_pwd_title);
	}

	@Override
	public void onClick(View v) {
		hideKeyBorad(v);
		String account = text(R.id.passport_forget_account);
		if (TextUtils.isEmpty(account)) {
			showFailedNotice("用户名不能为空");
			return;
		}
		showProgressDialog();
		PassportLib.checkAccountBindMobile(account, new CheckAccountBindMobileCallback() {
			@Override
			public void onSuccess(final String mobile) {
				// The mobile from the first request is the target of the SMS and is also carried
				// to step two, which needs it for findPassword.
				PassportLib.getMessageByFindPassword(mobile, new MessageCallback() {
					@Override
					public void onSuccess(String hash) {
						closeProgressDialog();
						Bundle bundle = new Bundle();
						// Key must match the one ForgetPwdStep2.initData reads.
						bundle.putString("mobile", mobile);
						if (newFragmentlistener != null) {
							// Added to the back stack, which ForgetPwdStep2 clears as a whole on
							// success.
							newFragmentlistener.startNewFragment(ForgetPwdStep2.class, "forgetpwd2", true, bundle);
						}
					}

					@Override
					public void onFail(String msg) {
						closeProgressDialog();
						showFailedNotice(msg);
					}
				});
			}

			@Override
			public void onFail(String msg) {
				closeProgressDialog();
				showFailedNotice(msg);
			}
		});
	}
}
