/*
 * Base for the passport screens. onCreateView inflates a shared frame with a title bar and a
 * content area, and makes the left title button trigger the activity's back press. It then calls
 * the subclass hooks initView, initTitleView and initData in that order. Subclasses must call
 * setCYouContentView inside initView, because contentLayout and text() depend on it. The host
 * activity is captured in onAttach when it implements onNewFragmentListener, so screens can
 * navigate without knowing the activity class. Each fragment lazily builds one progress dialog and
 * reuses it, and records user cancellation in canceled.
 */
package com.zenlanor.platformsdk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.platformsdk.R;

/**
 * 通行证界面的基类：标题栏（左“返回”、中标题、右按钮）下放 setCYouContentView 的内容；
 * 依次调用 initView、initTitleView、initData。
 */
public abstract class BaseFragment extends Fragment {

	/** PassportActivity 实现：切换界面、选头像 */
	public interface onNewFragmentListener {
		void startNewFragment(Class<?> cls, String tag, boolean addBackStack);

		void startNewFragment(Class<?> cls, String tag, boolean addBackStack, Bundle bundle);

		void startCarema();
	}

	protected View contentLayout;
	protected TextView titleCenterText;
	protected Button titleLeftButton;
	protected Button titleRightButton;
	/**
	 * Null when the host activity does not implement the interface, so each use in the screens is
	 * guarded by a null check.
	 */
	protected onNewFragmentListener newFragmentlistener;
	/** 进度框被用户取消 */
	protected boolean canceled = false;

	private View rootView;
	private ProgressDialog progressDialog;

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initTitleView();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a host implementing the interface is captured; otherwise navigation requests from
		// subclasses do nothing because of their null checks.
		if (activity instanceof onNewFragmentListener) {
			newFragmentlistener = (onNewFragmentListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.passport_fragment_base, container, false);
		titleCenterText = (TextView) rootView.findViewById(R.id.passport_title_center);
		titleLeftButton = (Button) rootView.findViewById(R.id.passport_title_left);
		titleRightButton = (Button) rootView.findViewById(R.id.passport_title_right);
		titleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		// Order matters: initView must create contentLayout before initTitleView and initData run,
		// since subclasses fill views and start requests there.
		initView();
		initTitleView();
		initData();
		return rootView;
	}

	protected void setCYouContentView(int layoutRes) {
		ViewGroup content = (ViewGroup) rootView.findViewById(R.id.passport_content);
		// Inflated against content to get its layout params, then attached explicitly on the next
		// line.
		contentLayout = LayoutInflater.from(getActivity()).inflate(layoutRes, content, false);
		content.addView(contentLayout);
	}

	protected void hideKeyBorad(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void showFailedNotice(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected void showProgressDialog() {
		showProgressDialog(true);
	}

	protected void showProgressDialog(boolean cancelable) {
		// Returns without showing when the fragment is detached or the activity is finishing,
		// because a dialog cannot be shown on a window that is going away.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Built once and reused, so later calls only change cancelability and the cancel listener
		// stays the same.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("请稍后 ...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					canceled = true;
				}
			});
		}
		progressDialog.setCancelable(cancelable);
		// Reset before each showing so a cancel from an earlier request does not carry over; the
		// listener sets it to true only if the user cancels this showing.
		canceled = false;
		progressDialog.show();
	}

	protected void closeProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden, so callbacks can
		// call it unconditionally.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 界面上某个输入框的文字（去掉首尾空格） */
	protected String text(int id) {
		// Requires setCYouContentView to have run, and id must name a TextView or subclass such as
		// EditText; trimming makes an input of only spaces count as empty.
		return ((TextView) contentLayout.findViewById(id)).getText().toString().trim();
	}
}
