/*
 * Shows the logged-in user's nickname on a small screen where it can be edited and submitted
 * through PassportLib, or where the user can log out. onCreate looks up the views, wires the
 * listeners, then binds the user. bindDataUserInfo puts the screen in read-only mode, and the edit
 * icon switches it to edit mode with confirm and cancel buttons. rename checks the input in order
 * (empty, network, length) before the remote call. On success the stored user is updated and saved
 * through DBUtil3X, and the screen closes.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.callback.PassportLibCallback;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.UIHelper;

public class EditUserNameActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "EditUserNameActivity";

	private ImageView iv_close;
	private EditText et_nickname;
	private ImageView iv_edit;
	private View rl_edit;
	private Button bt_logout;
	private ImageView bt_switch;
	private boolean isSwitchSelected = false;
	private View ll_logout;
	private Button bt_sure;
	private Button bt_cancel;

	private LinearLayout modify_warning_layout;
	private ProgressBar loading_progressBar;
	private TextView warning_text;
	/**
	 * The user read in bindData; cancel restores the display from it, while rename reads the
	 * current user again.
	 */
	private PPUserBean mShowUserBean = null;
	private RequestManager.DataLoadListener dataloadListner;

	public Handler mHandler = null;
	protected Context mContext = null;
	
	/**
	 * Limit on the trimmed nickname length. For example, a 17-character name gets a toast and no
	 * request is sent.
	 */
	private int mNameLength = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_username);
		mContext = this;
		findViews();
		bindEvent();
		bindData();
	}

	void findViews() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		rl_edit = findViewById(R.id.rl_edit);
		bt_switch = (ImageView) findViewById(R.id.bt_switch);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		ll_logout = findViewById(R.id.ll_logout);
		bt_logout = (Button) findViewById(R.id.bt_logout);
		modify_warning_layout = (LinearLayout) findViewById(R.id.modify_warning_layout);
		warning_text = (TextView) findViewById(R.id.warning_text);
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		modify_warning_layout.setVisibility(View.GONE);
		loading_progressBar.setVisibility(View.GONE);
	}

	void bindData() {

		// PPUtil.getLoginedUser may return null; bindDataUserInfo then only disables the field.
		mShowUserBean = PPUtil.getLoginedUser();

		 bindDataUserInfo(mShowUserBean);

	}

	void bindEvent() {
		iv_close.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		bt_switch.setOnClickListener(this);

		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		et_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only inserted characters (count > 0) clear the warning, so a deletion leaves it
				// shown.
				if (count > 0) {
					warning_text.setText("");
					modify_warning_layout.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit:
			// Switches to edit mode with a framed, enabled field. The field takes focus before
			// showSoftInput, so the keyboard is shown for it.
			et_nickname
					.setBackgroundResource(R.drawable.mshow_edit_frame);

			et_nickname.setEnabled(true);
			et_nickname.requestFocus();

			iv_edit.setVisibility(View.GONE);
			ll_logout.setVisibility(View.GONE);

			rl_edit.setVisibility(View.VISIBLE);

			InputMethodManager inputManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_nickname, 0);

			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.bt_sure:
			// The text is trimmed first, so a name of only spaces counts as empty.
			rename(et_nickname.getText().toString().trim());
			break;
		case R.id.bt_cancel:
			// Restores the read-only view and the saved nickname before closing, so typed text is
			// not kept.
			bindDataUserInfo(mShowUserBean);
			finish();
			break;
		case R.id.fl_my:
			finish();
			break;
		case R.id.bt_switch:
			break;
		case R.id.bt_logout:
			// The stored anchor id is cleared before PPUtil.logout, and then the screen closes.
			SyncUserData syncUserData = SyncUserData.getInstance();
			syncUserData.clearAnchorId(EditUserNameActivity.this);
			PPUtil.logout();
			finish();

			break;
		}

	}

	public static void startPage(Context from, boolean finish) {
		PageCtrl.start(from, EditUserNameActivity.class, finish, null, null);
	}

	private void bindDataUserInfo(PPUserBean showUserBean) {
		// The field is always disabled, even when there is no user to show.
		et_nickname.setEnabled(false);

		if (showUserBean != null) {
			iv_edit.setVisibility(View.VISIBLE);
			ll_logout.setVisibility(View.VISIBLE);
			rl_edit.setVisibility(View.GONE);
			modify_warning_layout.setVisibility(View.GONE);
			loading_progressBar.setVisibility(View.GONE);
			et_nickname.setBackgroundDrawable(null);
			et_nickname.setText(showUserBean.getNickname());
			et_nickname.setSelection(et_nickname.length());
		}
	}

	private void rename(final String mUserName) {
		// Only an empty name shows the inline warning. The network and length problems use toasts,
		// and the warning is hidden before the length check.
		if (TextUtils.isEmpty(mUserName)) {
			modify_warning_layout.setVisibility(View.VISIBLE);
			warning_text.setText("昵称不能为空");
		} else if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
			UIHelper.toast(mContext, "哎呀，手机好像是没连上网~");
		} else {
			modify_warning_layout.setVisibility(View.GONE);
			if (mUserName.length() > mNameLength) {
				UIHelper.toast(mContext, "昵称的名字不能超过16个字符");
			} else {
				loading_progressBar.setVisibility(View.VISIBLE);
				final PPUserBean loginedUser = PPUtil.getLoginedUser();

				 // The edit uses the uid of the user read at submit time, and the progress bar
				 // stays up until a callback arrives.
				 PassportLib.modifyNickName(loginedUser.getUid(),
				 mUserName, new PassportLibCallback() {
				
				 @Override
				 public void onSuccess() {
				 TestUtils.logI("修改昵称成功：statusCode：" +
				 mUserName +", content"+ mUserName);
				 loading_progressBar.setVisibility(View.GONE);
				 // After a successful rename the nickname is marked as no longer changeable, and
				 // the updated user is saved through DBUtil3X.
				 loginedUser.setNickname(mUserName);
				 loginedUser.setNicknameMutable(false);
				 DBUtil3X.addUser(loginedUser);
				 finish();
				 }
				
				 @Override
				 public void onFail(String errMsg) {
				 // On failure the error text is shown as a toast and the screen still closes, so
				 // the user must reopen it to try again.
				 loading_progressBar.setVisibility(View.GONE);
				 UIHelper.toast(mContext, errMsg);
				 TestUtils.logI("修改昵称错误：statusCode：" + errMsg +", errMsg"+
				 errMsg);
				 finish();
				 }
				
				 });

			}
		}
	}
}
