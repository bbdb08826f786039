/*
 * Shows the account login screen and runs login either by password or through a third-party
 * account. initView binds the widgets from the layout, and initData then uses those same fields to
 * wire the suggestion adapter and click handling. Password login checks the input, calls
 * PassportLib.Login, and reveals the captcha row when the server asks for one. The third-party
 * buttons run a platform login manager, pass the returned id and nickname to
 * PassportLib.otherLogin, and forward the result to the auth callback held by PassportUILib.
 */
package com.zenlanor.platformsdk.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.platformsdk.PassportActivity;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportUILib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.adapter.EmailAdapter;
import com.zenlanor.platformsdk.bean.ShareConstants;
import com.zenlanor.platformsdk.callback.CaptchaCallback;
import com.zenlanor.platformsdk.callback.LoginCallback;
import com.zenlanor.platformsdk.callback.OtherLoginCallBack;
import com.zenlanor.platformsdk.callback.PlatformActionListener;
import com.zenlanor.platformsdk.share.wechat.WechatLoginManager;
import com.zenlanor.platformsdk.share.weibo.WeiboLoginManager;
import com.zenlanor.platformsdk.widget.UserNameTextWatcher;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "login";
	
	private AutoCompleteTextView account;
	private EditText password;
	private Button loginBtn, registerBtn;
	private TextView forgetPwd;

	/**
	 * One instance is shared by the account field and its UserNameTextWatcher, so the suggestions
	 * the watcher builds are the ones shown in the dropdown.
	 */
	private EmailAdapter adapter;

	/**
	 * Whether this row is visible is the only record of whether a captcha is currently required;
	 * login() and its callbacks branch on it.
	 */
	private LinearLayout verifyLayout;
	private EditText verifyCode;
	private ImageView verifyImage;
	private ProgressBar progressBar;
	
	private ImageButton mWeibo;
	private ImageButton mWeixin;

	@Override
	protected void initView() {
		setCYouContentView(R.layout.passport_fragment_login);
		account = (AutoCompleteTextView) contentLayout
				.findViewById(R.id.account);
		password = (EditText) contentLayout.findViewById(R.id.password);
		forgetPwd = (TextView) contentLayout.findViewById(R.id.forget_pwd);

		verifyLayout = (LinearLayout) contentLayout
				.findViewById(R.id.verify_layout);
		verifyCode = (EditText) contentLayout.findViewById(R.id.verify_code);
		verifyImage = (ImageView) contentLayout.findViewById(R.id.verify_img);

		loginBtn = (Button) contentLayout.findViewById(R.id.login_btn);
		registerBtn = (Button) contentLayout.findViewById(R.id.register_btn);

		progressBar = (ProgressBar) contentLayout.findViewById(R.id.verify_pb);
		
		// 第三方登陆
		mWeibo = (ImageButton) contentLayout.findViewById(R.id.passport_login_weibo); 
		mWeixin = (ImageButton) contentLayout.findViewById(R.id.passport_login_weixin);
		   

		adapter = new EmailAdapter(getActivity());
	}

	@Override
	protected void initData() {

		account.setAdapter(adapter);
		// Suggestions appear once a single character has been typed.
		account.setThreshold(1);
		account.addTextChangedListener(new UserNameTextWatcher(account, adapter));
		account.requestFocus();

		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		verifyImage.setOnClickListener(this);
		
		mWeibo.setOnClickListener(this);
		mWeixin.setOnClickListener(this);
		
	}

	@Override
	protected void initTitleView() {
		titleCenterText.setText(getResources().getString(R.string.passport_login_title));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_btn) {
			login();
		} else if (id == R.id.register_btn) {
			// With no listener set, the click does nothing.
			if (null != newFragmentlistener) {
				hideKeyBorad(account);
				newFragmentlistener.startNewFragment(
						RegisterFragment.class, "register",true);
			}
		} else if (id == R.id.forget_pwd) {
			if (null != newFragmentlistener) {
				hideKeyBorad(account);
				newFragmentlistener.startNewFragment(
						ForgetPwdStep1.class, "forgetpwd1",true);
			}
		} else if (id == R.id.verify_img) {
			refreshVerifyCode();
		} else if (id == R.id.passport_login_weixin) {
			// onComplete expects the map to hold both PARAMS_USERID and PARAMS_NICK_NAME, because
			// each value is read with toString().
			new WechatLoginManager(getActivity()).login(new PlatformActionListener() {
				@Override
				public void onError(String errorCode) {
					Toast.makeText(getActivity(), "errorCode"+errorCode, Toast.LENGTH_LONG)
					.show();
				}
				@Override
				public void onComplete(HashMap<String, Object> userInfo) {	
					// The hosting activity must be a PassportActivity for this cast. The result
					// only goes to the auth callback: no progress dialog is shown and commonFinish
					// is not called, unlike password login.
					PassportLib.otherLogin((PassportActivity)getActivity(), userInfo.get(ShareConstants.PARAMS_USERID).toString(), PassportUILib.PLATFORM_WEIXIN,userInfo.get(ShareConstants.PARAMS_NICK_NAME).toString(), new OtherLoginCallBack(){
						@Override
						public void onSuccess(String username, String access_token, String ppmdig, String pprdig, String ppinf) {
							PassportUILib.getAuthCallback().onLoginSuccess(username, access_token, ppmdig, pprdig, ppinf);
							
						}
						@Override
						public void onFailed(String msg) {
							PassportUILib.getAuthCallback().onLoginFailed(msg);
							
						}});
				}
				@Override
				public void onCancel() {}
			});	
		} else if (id == R.id.passport_login_weibo) {
			// Same flow as WeChat with PLATFORM_WEIBO, except that errors here show nothing to the
			// user.
			new WeiboLoginManager(getActivity()).login(new PlatformActionListener() {
				@Override
				public void onError(String errorCode) {
				}
				@Override
				public void onComplete(HashMap<String, Object> userInfo) {	
					PassportLib.otherLogin((PassportActivity)getActivity(), userInfo.get(ShareConstants.PARAMS_USERID).toString(), PassportUILib.PLATFORM_WEIBO,userInfo.get(ShareConstants.PARAMS_NICK_NAME).toString(), new OtherLoginCallBack(){
						@Override
						public void onSuccess(String username, String access_token, String ppmdig, String pprdig, String ppinf) {
							PassportUILib.getAuthCallback().onLoginSuccess(username, access_token, ppmdig, pprdig, ppinf);		
						}
						@Override
						public void onFailed(String msg) {
							PassportUILib.getAuthCallback().onLoginFailed(msg);	
						}});
				}
				@Override
				public void onCancel() {}
			});	
		}
	}

	/**
	 * 刷新验证码
	 */
	private void refreshVerifyCode() {
		// The spinner replaces the image while a new captcha loads.
		progressBar.setVisibility(View.VISIBLE);
		verifyImage.setVisibility(View.INVISIBLE);
		PassportLib.refreshCaptcha(new CaptchaCallback() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				// Skips view updates once the fragment is marked canceled, because the callback
				// may arrive after the screen has gone.
				if(!canceled){
					progressBar.setVisibility(View.INVISIBLE);
					verifyImage.setVisibility(View.VISIBLE);
					verifyImage.setImageBitmap(bitmap);
				}
			}
			@Override
			public void onFail(String msg) {
				if(!canceled){
					// On failure, the error drawable takes the image's place and the message is
					// shown.
					verifyImage.setVisibility(View.VISIBLE);
					verifyImage.setImageResource(R.drawable.passport_ic_error);
					showFailedNotice(msg);
				}
			}
		});
	}

	/**
	 * 校验输入后发起登录
	 */
	private void login() {
		hideKeyBorad(account);
		// Values are trimmed, so input made only of spaces counts as empty.
		String user = account.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		String vCode = verifyCode.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			showFailedNotice("用户名不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			showFailedNotice("密码不能为空");
		} else if (verifyLayout.getVisibility() == View.VISIBLE
				& TextUtils.isEmpty(vCode)) {
			// Reached only while the captcha row is visible and the code is blank. When the row is
			// hidden, a blank vCode is still passed to Login.
			showFailedNotice("验证码不能为空");
		} else {
			// Each callback branch below closes this dialog, except when canceled is set.
			showProgressDialog();
			PassportLib.Login(user, pwd, vCode, new LoginCallback() {
				@Override
				public void onSuccess(String username, String access_token, String ppmDig, String ppRdig, String ppinF) {
					if(!canceled){
						PassportUILib.getAuthCallback().onLoginSuccess(username, access_token, ppmDig, ppRdig, ppinF);
						// After the auth callback has the tokens, the dialog is closed and the
						// activity finished through commonFinish.
						closeProgressDialog();
						((PassportActivity)getActivity()).commonFinish();
					}
				}

				@Override
				public void onFail(String msg) {
					if(!canceled){
						showFailedNotice(msg);
						// The failure is both shown on screen and reported to the auth callback.
						PassportUILib.getAuthCallback().onLoginFailed(msg);
						closeProgressDialog();
						// After a failed attempt with the captcha showing, a new captcha is
						// loaded.
						if (verifyLayout.getVisibility() == View.VISIBLE) {
							refreshVerifyCode();
						}
					}
				}
				@Override
				public void onNeedCaptcha(Bitmap bitmap) {
					if(!canceled){
						closeProgressDialog();
						if (verifyLayout.getVisibility() == View.VISIBLE) {
							showFailedNotice("请输入正确的验证码");
							refreshVerifyCode();
						} else {
							verifyLayout.setVisibility(View.VISIBLE);
							// Hides the spinner that refreshVerifyCode may have left showing, so
							// the image is visible.
							progressBar.setVisibility(View.INVISIBLE);
							verifyImage.setVisibility(View.VISIBLE);
							verifyImage.setImageBitmap(bitmap);
						}
					}
				}
			});
		}
	}
	/**
	 * Public entry point so code outside this fragment can show a failure notice on it.
	 */
	public void showFailedMsg(String msg){
		showFailedNotice(msg);
	}	
}
