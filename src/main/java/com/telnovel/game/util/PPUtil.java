/*
 * Keeps the locally stored passport account in step with the platform SDK. DBUtil3X holds the
 * logged-in user, and isLogined only checks that a row comes back. checkPPAccountStatus asks the
 * SDK for its state, then either refreshes tokens into the local store or logs out.
 * showLoginDialog leads to passportAuth, which runs the SDK's auth UI, refreshes tokens when login
 * was automatic, and fetches user info. It then saves the user, clears bindings, notifies
 * LoginObservable and calls the caller's LoginCallback. Any failure along the way calls logout,
 * which ends both the SDK session and the local one.
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportUILib;
import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.callback.AccountStateCallback;
import com.zenlanor.platformsdk.callback.AuthCallback;
import com.zenlanor.platformsdk.callback.RefreshTokenCallback;
import com.zenlanor.platformsdk.callback.UserInfoCallback;
import com.telnovel.game.R;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.binding.BindingManager;
import com.telnovel.game.logic.LoginObservable;

public class PPUtil {

	/**
	 * 获取已经登录ＰＰ帐号的用户
	 * 
	 * @return - null没有登录
	 */
	public static PPUserBean getLoginedUser() {
		return DBUtil3X.getLoginedUser();
	}

	/**
	 * 是否已经登录ＰＰ帐号
	 * 
	 * @return
	 */
	public static boolean isLogined() {
		return getLoginedUser() != null;
	}

	/**
	 * 检查当前PP账号状态
	 * 
	 */
	public static void checkPPAccountStatus() {
		L.i("pputil", "checkPPAccountStatus");
		PassportLib.checkAccountState(new AccountStateCallback() {
			@Override
			public void onOtherAppLogedIn(User user) {
				L.i("pputil", "onOtherAppLogedIn");
				PPUserBean localUser = DBUtil3X.getLoginedUserByUid(user.getUid());
				// 如果本地已登录用户和此uid一致，则刷新token
				if (localUser != null) {
					PPUserBean ppUserBean = new PPUserBean();
					ppUserBean.setUid(user.getUid());
					// Only the uid is set here. The refresh callback fills in the three token
					// fields, marks the bean as logged in and saves it.
					PassportLib.refreshToken(new OtherAppLoginRefreshCallback(ppUserBean));
				}

			}

			@Override
			public void onNeedLogin(String message) {
				L.i("pputil", "onNeedLogin");
				// If the message contains the poor-network text, the local login is kept, so a
				// lost connection does not sign the user out. Any other message logs out of both
				// the SDK and the local store.
				if (message.contains("网络不给力")) {
					L.i("pputil", "网络不给力");
				} else {
					logout();
				}

			}

			@Override
			public void onLoggedIn(User user) {
				L.i("pputil", "onLoggedIn");

				// Acts only when no local user exists. An existing local login is left as it is,
				// even if its uid differs from the SDK user's.
				if (!isLogined()) {
					PPUserBean ppUserBean = new PPUserBean();
					ppUserBean.setUid(user.getUid());
					PassportLib.refreshToken(new LoggedInRefreshCallback(ppUserBean));
				}
			}
		});
	}

	/**
	 * 其他应用已登录同一帐号时，刷新token后保存到本地
	 */
	private static class OtherAppLoginRefreshCallback implements RefreshTokenCallback {
		private final PPUserBean ppUserBean;

		OtherAppLoginRefreshCallback(PPUserBean ppUserBean) {
			this.ppUserBean = ppUserBean;
		}

		@Override
		public void onSuccess(String ppinf, String ppmdig, String pprdig) {
			ppUserBean.setPpinf(ppinf);
			ppUserBean.setPpmdig(ppmdig);
			ppUserBean.setPprdig(pprdig);
			ppUserBean.setIslogin("1");
			// The saved bean carries only the uid and tokens; no username, nickname or icon is
			// stored on this path.
			DBUtil3X.addUser(ppUserBean);
		}

		@Override
		public void onFail(String msg) {
			// Nothing is stored on failure, so the local state stays as it was.
			L.i("pputil", "refreshToken:fail");
		}
	}

	/**
	 * SDK已登录而本地未登录时，刷新token后保存到本地
	 */
	private static class LoggedInRefreshCallback implements RefreshTokenCallback {
		private final PPUserBean ppUserBean;

		LoggedInRefreshCallback(PPUserBean ppUserBean) {
			this.ppUserBean = ppUserBean;
		}

		@Override
		public void onSuccess(String ppinf, String ppmdig, String pprdig) {
			ppUserBean.setPpinf(ppinf);
			ppUserBean.setPpmdig(ppmdig);
			ppUserBean.setPprdig(pprdig);
			ppUserBean.setIslogin("1");
			DBUtil3X.addUser(ppUserBean);
		}

		@Override
		public void onFail(String msg) {
			L.i("pputil", "refreshToken:fail");
		}
	}

	/**
	 * Reports the outcome of passportAuth. onLoginSuccess gets the bean after it has been saved
	 * locally. onLoginFail gets a fixed tag string, not the SDK's message. onCancel comes from the
	 * dialog's cancel button or from the SDK's cancel.
	 */
	public static interface LoginCallback {
		void onLoginSuccess(PPUserBean loginedAccountBean);

		void onLoginFail(String msg);

		void onCancel();
	}

	public static void showLoginDialog(final Context context) {
		showLoginDialog(context, null);
	}

	public static void showLoginDialog(final Context context, final LoginCallback callback, String title, String content, String bt1, String bt2) {
		// Each empty argument, whether null or "", falls back to its string resource; the
		// two-argument overload passes "" for all four, so it always shows the defaults.
		if (TextUtils.isEmpty(title)) {
			title = context.getResources().getString(R.string.login_dialog_title1);
		}
		if (TextUtils.isEmpty(content)) {
			content = context.getResources().getString(R.string.login_dialog_content1);
		}
		if (TextUtils.isEmpty(bt1)) {
			bt1 = context.getResources().getString(R.string.login_dialog_bt1);
		}
		if (TextUtils.isEmpty(bt2)) {
			bt2 = context.getResources().getString(R.string.login_dialog_bt2);
		}

		Dialog dialog = DialogUtil.createCommonDialog(context, new DialogUtil.CustomDialogCallBack() {

			@Override
			public void OkClick() {
				// Confirm starts the SDK auth flow with the same callback; cancel only notifies
				// the callback and starts nothing.
				passportAuth(context, callback);

			}

			@Override
			public void CancelClick() {
				if (callback != null) {
					callback.onCancel();
				}
			}
		}, title, content, bt1, bt2);

		dialog.show();
	}

	public static void showLoginDialog(final Context context, final LoginCallback callback) {
		showLoginDialog(context, callback, "", "", "", "");
	}

	public static void passportAuth(final Context context, final LoginCallback callback) {
		// A null callback is replaced by one that does nothing, so l is never null and the null
		// checks below always pass.
		final LoginCallback l = callback == null ? new LoginCallback() {

			@Override
			public void onLoginSuccess(PPUserBean loginedAccountBean) {

			}

			@Override
			public void onLoginFail(String msg) {

			}

			@Override
			public void onCancel() {

			}
		} : callback;
		PassportUILib.auth(context, new AuthCallback() {

			// Register events and the SDK's own login failure are ignored here, so the caller's
			// callback hears nothing from them.
			@Override
			public void onRegisterSuccess() {

			}

			@Override
			public void onRegisterFailed(String msg) {

			}

			@Override
			public void onLoginFailed(String msg) {

			}

			@Override
			public void onCancel() {
				if (l != null) {
					l.onCancel();
				}
			}

			@Override
			public void onAutoLoginSuccess(String uname, final String uid) {
				L.i("onLoginSuccess", "onAutoLoginSuccess");

				// Auto-login delivers no tokens, so they are fetched with refreshToken before user
				// info. This bean is filled in later, inside the nested callbacks.
				final PPUserBean ppUserBean = new PPUserBean();
				ppUserBean.setUid(uid);
				PassportLib.refreshToken(new RefreshTokenCallback() {
					@Override
					public void onSuccess(final String ppinf, final String ppmdig, final String pprdig) {
						L.i("login", "refreshToken:onSuccess");
						// The progress dialog appears only after tokens arrive and is dismissed on
						// every getUserInfo outcome.
						final Dialog progressDialog = DialogUtil.createProgressDialog(context);
						progressDialog.show();
						PassportLib.getUserInfo(uid, new UserInfoCallback() {
							@Override
							public void onSuccess(User user) {

								if (user != null) {
									L.i("login", "PassportLib.getUserInfo:onSuccess:");
									ppUserBean.setUid(user.getUid());
									ppUserBean.setUsername(user.getUsername());
									ppUserBean.setNickname(user.getNickname());
									ppUserBean.setPpinf(ppinf);
									ppUserBean.setPpmdig(ppmdig);
									ppUserBean.setPprdig(pprdig);
									ppUserBean.setIslogin("1");
									ppUserBean.setNicknameMutable(user.isNicknameMutable());
									Bitmap icon = user.getIcon();
									ppUserBean.setIcon(icon);
									// The order is: save locally, dismiss progress, clear
									// bindings, broadcast through LoginObservable, then the
									// caller's callback. Observers and the callback therefore see
									// a user that is already stored.
									DBUtil3X.addUser(ppUserBean);
									progressDialog.dismiss();
									BindingManager.clearAccount(context);
									LoginObservable.getInstance().logined(ppUserBean);
									if (l != null) {
										l.onLoginSuccess(ppUserBean);
									}
								} else {

									L.i("login", "PassportLib.getUserInfo:fail");
									progressDialog.dismiss();
									if (l != null) {
										l.onLoginFail("PassportLib.getUserInfo:fail");
									}
									logout();
								}
							}

							@Override
							public void onFail(String msg) {
								L.i("login", "PassportLib.getUserInfo:fail");
								progressDialog.dismiss();
								if (l != null) {
									l.onLoginFail("PassportLib.getUserInfo:fail");
								}
								logout();
							}
						});
					}

					@Override
					public void onFail(String msg) {
						// No progress dialog has been shown at this point, so only the callback
						// and logout are needed.
						L.i("login", "pplogin:fail");
						if (l != null) {
							l.onLoginFail("pplogin:fail");
						}
						logout();
					}
				});
			}

			@Override
			public void onLoginSuccess(String username, final String uid, final String ppinf, final String ppmdig, final String pprdig) {
				L.i("onLoginSuccess", "username" + username + ",uid" + uid);
				final Dialog progressDialog = DialogUtil.createProgressDialog(context);
				progressDialog.show();

				// Manual login already supplies the tokens, so user info is requested directly
				// without a refresh.
				PassportLib.getUserInfo(uid, new UserInfoCallback() {
					@Override
					public void onSuccess(User user) {
						L.i("login", "PassportLib.getUserInfo:onSuccess:");

						if (user != null) {
							// A new bean is built here, unlike the auto-login path, which reuses
							// the bean created before the token refresh.
							PPUserBean ppUserBean = new PPUserBean();

							ppUserBean.setUsername(user.getUsername());
							ppUserBean.setNickname(user.getNickname());
							ppUserBean.setUid(user.getUid());
							ppUserBean.setPpinf(ppinf);
							ppUserBean.setPpmdig(ppmdig);
							ppUserBean.setPprdig(pprdig);
							ppUserBean.setIslogin("1");
							ppUserBean.setNicknameMutable(user.isNicknameMutable());
							Bitmap icon = user.getIcon();
							ppUserBean.setIcon(icon);
							DBUtil3X.addUser(ppUserBean);
							progressDialog.dismiss();
							BindingManager.clearAccount(context);
							LoginObservable.getInstance().logined(ppUserBean);
							if (l != null) {
								l.onLoginSuccess(ppUserBean);
							}

						} else {
							L.i("login", "PassportLib.getUserInfo:fail");
							progressDialog.dismiss();
							if (l != null) {
								// A null user is reported with "showlogin:fail", while a failed
								// request reports the getUserInfo tag.
								l.onLoginFail("showlogin:fail");
							}
							logout();
						}
					}

					@Override
					public void onFail(String msg) {

						L.i("login", "PassportLib.getUserInfo:fail");
						progressDialog.dismiss();
						if (l != null) {
							l.onLoginFail("PassportLib.getUserInfo:fail");
						}
						logout();
					}
				});

			}
		});
	}

	/**
	 * Ends the SDK session first, then marks the local user as logged out through DBUtil3X. It
	 * runs after every failed login step and when the SDK reports that a login is needed.
	 */
	public static void logout() {
		PassportLib.exit();
		DBUtil3X.logoutUser();
	}

}
