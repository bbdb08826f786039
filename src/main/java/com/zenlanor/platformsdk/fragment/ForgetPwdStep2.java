/*
 * Second step of password recovery. initData takes the mobile passed by step one and shows it. The
 * submit click checks the code and the new password before calling findPassword. On success it
 * pops the entire fragment back stack.
 */
package com.zenlanor.platformsdk.fragment;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.callback.PassportLibCallback;

/**
 * 找回密码第二步：短信验证码和新密码（参数 "mobile"），成功后回到登录界面
 */
public class ForgetPwdStep2 extends BaseFragment implements View.OnClickListener {

	private String mobile;

	@Override
	protected void initView() {
		setCYouContentView(R.layout.passport_fragment_forget_pwd2);
		contentLayout.findViewById(R.id.passport_forget_submit).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// getArguments must be non-null, so this screen only works when opened with the bundle
		// ForgetPwdStep1 builds.
		mobile = getArguments().getString("mobile");
		((TextView) contentLayout.findViewById(R.id.passport_forget_mobile)).setText("验证码已发送至 " + mobile);
	}

	@Override
	protected void initTitleView() {
		titleCenterText.setText(R.string.passport_forget_pwd_title);
	}

	@Override
	public void onClick(View v) {
		hideKeyBorad(v);
		String code = text(R.id.passport_forget_code);
		String password = text(R.id.passport_forget_password);
		// The code is checked before the password, so only the first missing field is reported.
		if (TextUtils.isEmpty(code)) {
			showFailedNotice("验证码不能为空");
		} else if (TextUtils.isEmpty(password)) {
			showFailedNotice("密码不能为空");
		} else {
			showProgressDialog();
			PassportLib.findPassword(mobile, code, password, new PassportLibCallback() {
				@Override
				public void onSuccess() {
					closeProgressDialog();
					showFailedNotice("密码已重置，请登录");
					// A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry,
					// not just the top one, so both recovery steps close at once.
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}

				@Override
				public void onFail(String msg) {
					closeProgressDialog();
					showFailedNotice(msg);
				}
			});
		}
	}
}
