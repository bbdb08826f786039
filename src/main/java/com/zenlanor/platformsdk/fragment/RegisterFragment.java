/*
 * Mobile registration screen whose two buttons share one click handler. The code button checks the
 * mobile with queryAccount and then requests a registration SMS. The register button checks the
 * code and password and calls mobileRegister. After registration it reports success to the auth
 * callback and logs in with the same mobile and password. A successful login notifies the callback
 * and ends the passport activity, while a captcha demand sends the user back one screen.
 */
package com.zenlanor.platformsdk.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zenlanor.platformsdk.PassportActivity;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportUILib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.callback.LoginCallback;
import com.zenlanor.platformsdk.callback.MessageCallback;
import com.zenlanor.platformsdk.callback.PassportLibCallback;

/**
 * 手机号注册：查账号是否可用、发短信验证码、注册，成功后以新账号登录
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected void initView() {
		setCYouContentView(R.layout.passport_fragment_register);
		contentLayout.findViewById(R.id.passport_register_get_code).setOnClickListener(this);
		contentLayout.findViewById(R.id.passport_register_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		titleCenterText.setText(R.string.passport_register_title);
	}

	@Override
	public void onClick(View v) {
		hideKeyBorad(v);
		final String mobile = text(R.id.passport_register_mobile);
		// The mobile is checked before the buttons are told apart, so an empty mobile stops either
		// action.
		if (TextUtils.isEmpty(mobile)) {
			showFailedNotice("手机号不能为空");
		} else if (v.getId() == R.id.passport_register_get_code) {
			showProgressDialog();
			// The SMS is requested only after queryAccount succeeds, so a mobile the server
			// rejects never gets a code.
			PassportLib.queryAccount(mobile, new PassportLibCallback() {
				@Override
				public void onSuccess() {
					PassportLib.getMessageByMobileRegister(mobile, new MessageCallback() {
						@Override
						public void onSuccess(String hash) {
							closeProgressDialog();
							showFailedNotice("验证码已发送");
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
		} else {
			// Any click other than the code button is treated as the register button, since only
			// these two buttons get this listener.
			register(mobile, text(R.id.passport_register_code), text(R.id.passport_register_password));
		}
	}

	private void register(final String mobile, String code, final String password) {
		// Code before password: only the first empty field is reported.
		if (TextUtils.isEmpty(code)) {
			showFailedNotice("验证码不能为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showFailedNotice("密码不能为空");
			return;
		}
		showProgressDialog();
		PassportLib.mobileRegister(mobile, password, code, new PassportLibCallback() {
			@Override
			public void onSuccess() {
				// Registration success is reported before login starts, so the auth callback sees
				// it even if the following login fails.
				PassportUILib.getAuthCallback().onRegisterSuccess();
				// Login reuses the mobile as the account name and the password just registered.
				PassportLib.Login(mobile, password, "", new LoginCallback() {
					@Override
					public void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
						closeProgressDialog();
						PassportUILib.getAuthCallback().onLoginSuccess(username, uid, ppinf, ppmdig, pprdig);
						((PassportActivity) getActivity()).commonFinish();
					}

					@Override
					public void onFail(String msg) {
						closeProgressDialog();
						showFailedNotice(msg);
					}

					@Override
					public void onNeedCaptcha(Bitmap bitmap) {
						// When login demands a captcha the account already exists, so the user is
						// sent back one screen to log in by hand.
						closeProgressDialog();
						showFailedNotice("注册成功，请登录");
						getFragmentManager().popBackStack();
					}
				});
			}

			@Override
			public void onFail(String msg) {
				closeProgressDialog();
				showFailedNotice(msg);
				// Registration failure is reported to the auth callback after the toast; login is
				// not attempted.
				PassportUILib.getAuthCallback().onRegisterFailed(msg);
			}
		});
	}
}
