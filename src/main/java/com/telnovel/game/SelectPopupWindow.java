/*
 * Shows a full-screen chooser of upload types (formation screenshots, atlas, video) and asks a
 * server whether the account is locked before opening the matching upload screen. onCreate reads
 * each "label:type" entry of upload_title to label and show the buttons, and onClick, guarded by
 * isFirstClick, passes the choice to isLock or isLockVideo. Both send an asynchronous request; if
 * it succeeds, they look in the "sp_name_default" preferences for a saved draft under a key for
 * that type. With no draft they open the upload activity at once; otherwise a dialog asks whether
 * to load it, and answering no clears it.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.parse.UploadAtlasStrategyParser;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPopupWindow extends Activity implements View.OnClickListener {
	/**
	 * Only buttons whose type number appears in upload_title are made visible in onCreate; the
	 * others keep the visibility set in the layout.
	 */
	private Button btnUploadFormation, btnUploadAtlas, btnUploadVideo,
			btnCancel;
	private LinearLayout layout;
	/**
	 * Blocks repeated taps while a request is pending: onClick clears it, and the paths that stay
	 * on this screen (lock reply, no network, no user, request failure, JSON error) set it back to
	 * true.
	 */
	private boolean isFirstClick = true;
	private String[] mUpdateTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);
		mUpdateTitle = getResources().getStringArray(R.array.upload_title);

		btnUploadFormation = (Button) findViewById(R.id.btn_upload_formation);
		btnUploadAtlas = (Button) findViewById(R.id.btn_upload_atlas);
		btnUploadVideo = (Button) findViewById(R.id.btn_upload_video);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		layout = (LinearLayout) findViewById(R.id.pop_layout);

		// Example: an entry "X:2" splits into "X" and "2", so the atlas button shows "上传X". An
		// entry without ':' throws IllegalStateException, "X:" has no second part and throws on
		// index 1, a non-numeric type makes parseInt throw, and types other than 1 to 3 are
		// ignored.
		for (int i = 0; i < mUpdateTitle.length; i++) {
			if (!mUpdateTitle[i].contains(":")) {
				throw new IllegalStateException("Illegal update_title");
			}
			int type = Integer.parseInt(mUpdateTitle[i].split(":")[1]);
			String title = "上传" + mUpdateTitle[i].split(":")[0];
			switch (type) {
			case 1:
				btnUploadFormation.setText(title);
				btnUploadFormation.setVisibility(View.VISIBLE);
				break;
			case 2:
				btnUploadAtlas.setText(title);
				btnUploadAtlas.setVisibility(View.VISIBLE);
				break;
			case 3:
				btnUploadVideo.setText(title);
				btnUploadVideo.setVisibility(View.VISIBLE);
				break;
			default:
				break;

			}
		}

		// 设置大小
		getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.MATCH_PARENT);

		// A click listener makes the layout consume taps inside it, so they show this hint instead
		// of reaching onTouchEvent.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
		btnUploadFormation.setOnClickListener(this);
		btnUploadAtlas.setOnClickListener(this);
		btnUploadVideo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	/**
	 * Called for touches that no view consumed, such as taps outside the layout, so any such touch
	 * closes the chooser.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the first click is handled. The flag is cleared first and set again when the
		// upload cannot go ahead, so the buttons can be used again.
		if (isFirstClick) {
			isFirstClick = false;
			// Any id not listed, and the cancel button, close the screen; "altas" only matters
			// because isLock treats any name other than "formation" as the atlas type.
			switch (v.getId()) {
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.btn_upload_formation:
				isLock("formation");
				break;
			case R.id.btn_upload_atlas:
				isLock("altas");
				break;
			case R.id.btn_upload_video:
				isLockVideo();
				break;
			default:
				finish();
				break;
			}
		}
	}

	/**
	 * Sends a GET with the logged-in uid as "user"; the reply's "data" field holds a JSON string
	 * whose "retcode" must be 0 for the upload to go ahead.
	 */
	private void isLockVideo() {
		if (CheckNetWorkStatus.isNetworkAvailable(SelectPopupWindow.this)) {
			String uid = PPUtil.getLoginedUser().getUid();
			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user", uid);

			mAsyncHttpClient.get(SelectPopupWindow.this,
					GlobleConstant.URL_PLAYER_AUTH, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							try {
								JSONObject obj = new JSONObject(content);
								String ds = obj.optString("data");
								// If "data" is absent, optString gives "" and this constructor
								// throws JSONException, which the catch below turns into
								// re-enabling the buttons.
								JSONObject dataObj = new JSONObject(ds);
								int code = dataObj.optInt("retcode");
								if (code == 0) {

									// 判断是否缓存有数据 弹出对话框 是否载入缓存数据 并给出确定和取消按钮
									final String SP_UPLOADVIDEO_EDIT = "pref_key_upload_video_edit";

									// A non-empty value under this key means a saved video draft
									// exists; an empty or missing one opens the upload screen
									// straight away.
									String temp = SharedPreferenceManager.read(
											getApplicationContext(),
											"sp_name_default",
											SP_UPLOADVIDEO_EDIT, "");

									if (temp.equals("")) {
										startActivity(new Intent(
												SelectPopupWindow.this,
												UploadVideoActivity.class));
										finish();
										// 有缓存数据
									} else {
										// OkClick records the "否" event and clears the draft
										// before opening the upload screen; CancelClick records
										// "是" and keeps it. Both then close this chooser.
										Dialog dialog = DialogUtil
												.createCommonDialog(
														SelectPopupWindow.this,
														new DialogUtil.CustomDialogCallBack() {
															@Override
															public void OkClick() {
																BIStatistics
																		.setEvent(
																				"是否载入保存数据-否",
																				null);
																SharedPreferenceManager
																		.clear(getApplicationContext(),
																				"sp_name_default",
																				SP_UPLOADVIDEO_EDIT);
																startActivity(new Intent(
																		SelectPopupWindow.this,
																		UploadVideoActivity.class));
																finish();
															}

															@Override
															public void CancelClick() {
																BIStatistics
																		.setEvent(
																				"是否载入保存数据-是",
																				null);
																startActivity(new Intent(
																		SelectPopupWindow.this,
																		UploadVideoActivity.class));
																finish();
															}

														},
														" ",
														"是否载入保存数据？",
														"否",
														"是");
										dialog.show();
									}

								} else {
									ToastUtil
											.showMessageText(
													SelectPopupWindow.this,
													SelectPopupWindow.this
															.getString(R.string.lock_account));
									isFirstClick = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isFirstClick = true;
							}

						}

						// A failed request only prints the content and re-enables the buttons,
						// with no message to the user.
						@Override
						public void onFailure(Throwable error, String content) {
							System.out.println("onFailure content is "
									+ content);
							isFirstClick = true;
						}

					});
		} else {
			isFirstClick = true;
			ToastUtil.showMessageText(SelectPopupWindow.this,
					getString(R.string.no_net));
		}
	}

	/**
	 * name "formation" selects the formation screenshot flow and any other value the atlas flow.
	 * Request headers built from the logged-in user are added, then a POST with no parameters is
	 * sent; a parsed code of 405 is treated as a locked account.
	 */
	private void isLock(final String name) {
		if (CheckNetWorkStatus.isNetworkAvailable(SelectPopupWindow.this)) {
			final PPUserBean userBean = DBUtil3X.getLoginedUser();

			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
			if (userBean != null) {
				HashMap<String, String> headers = UploadRequestHeader
						.getRequestHeaders(userBean);
				if (headers != null) {
					Iterator<Map.Entry<String, String>> iter = headers.entrySet()
							.iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
								.next();
						mAsyncHttpClient.addHeader(entry.getKey(),
								entry.getValue());
					}
				}
				mAsyncHttpClient.post(SelectPopupWindow.this,
						GlobleConstant.URL_PPUSERINFO, null,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content) {
								if (UploadAtlasStrategyParser
										.parseToUploadAtlasStrategyResponse(content).getCode() == 405) {
									isFirstClick = true;
									ToastUtil
											.showMessageText(
													SelectPopupWindow.this,
													SelectPopupWindow.this
															.getString(R.string.lock_account));
								} else {
									// Picks the preference key that holds the saved draft for the
									// chosen type, so each type keeps its own draft.
									String SPP_NAME_DEFAULT = "";
									String pre_formation = "pref_key_upload_formationscreenshot_edit";
									String pre_atlas = "pref_key_upload_atlasstrategy_edit";

									if (name.equals("formation")) {
										SPP_NAME_DEFAULT = pre_formation;
									} else {
										SPP_NAME_DEFAULT = pre_atlas;
									}
									String temp = SharedPreferenceManager
											.read(getApplicationContext(),
													"sp_name_default",
													SPP_NAME_DEFAULT, "");
									if (temp.equals("")) {
										if (name.equals("formation")) {
											startActivity(new Intent(
													SelectPopupWindow.this,
													UploadFormationScreenshotActivity.class));
											finish();
										} else {
											startActivity(new Intent(
													SelectPopupWindow.this,
													UploadAtlasStrategyActivity.class));
											finish();
										}
										// 有缓存数据
									} else {
										// Same choice as the video dialog: OkClick ("否") clears
										// this type's draft before opening, CancelClick ("是")
										// keeps it; both pick the activity again from name.
										Dialog dialog = DialogUtil
												.createCommonDialog(
														SelectPopupWindow.this,
														new DialogUtil.CustomDialogCallBack() {
															@Override
															public void OkClick() {
																BIStatistics
																		.setEvent(
																				"是否载入保存数据-否",
																				null);
																if (name.equals("formation")) {
																	SharedPreferenceManager
																			.clear(getApplicationContext(),
																					"sp_name_default",
																					"pref_key_upload_formationscreenshot_edit");
																	startActivity(new Intent(
																			SelectPopupWindow.this,
																			UploadFormationScreenshotActivity.class));
																	finish();
																} else {
																	SharedPreferenceManager
																			.clear(getApplicationContext(),
																					"sp_name_default",
																					"pref_key_upload_atlasstrategy_edit");
																	startActivity(new Intent(
																			SelectPopupWindow.this,
																			UploadAtlasStrategyActivity.class));
																	finish();
																}
															}

															@Override
															public void CancelClick() {
																BIStatistics
																		.setEvent(
																				"是否载入保存数据-是",
																				null);
																if (name.equals("formation")) {
																	startActivity(new Intent(
																			SelectPopupWindow.this,
																			UploadFormationScreenshotActivity.class));
																	finish();
																} else {
																	startActivity(new Intent(
																			SelectPopupWindow.this,
																			UploadAtlasStrategyActivity.class));
																	finish();
																}
															}

														},
														" ",
														"是否载入保存数据？",
														"否",
														"是");
										dialog.show();
									}

								}

								// Runs after this handler's own work, so whatever the parent
								// handler does comes only after the screen has been opened or the
								// dialog shown.
								super.onSuccess(statusCode, headers, content);

							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								isFirstClick = true;
							}
						});
			} else {
				// Without a logged-in user no request is sent, and the buttons become usable again.
				isFirstClick = true;
				Toast.makeText(SelectPopupWindow.this, "用户未登录",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			isFirstClick = true;
			ToastUtil.showMessageText(SelectPopupWindow.this,
					getString(R.string.no_net));
		}
	}
}
