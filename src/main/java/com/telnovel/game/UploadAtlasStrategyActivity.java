/*
 * Lets the user compose a titled post that mixes text with up to PHOTOMAXNUM pictures and submit
 * it to a server. Each picked image is decoded and shown in the content box as a 200x150 ImageSpan
 * laid over its local path text. It is uploaded at once, after compression when a JPEG or PNG
 * exceeds 500 KB, and the returned id is stored in images and saveImagePath2Id. On send, the spans
 * are sorted by position and the text around them is split into an intro and per-image
 * descriptions, then posted as JSON. Leaving with input offers to save a draft in shared
 * preferences, which initData restores on the next start.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenlanor.sdk.json.fastjson.JSON;
import com.zenlanor.sdk.json.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.bean.UploadDataBean;
import com.telnovel.game.parse.UploadAtlasStrategyParser;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.DialogUtil.CustomDialogCallBack;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.GlobalTitleView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadAtlasStrategyActivity extends ScrollBaseActivity implements
		OnClickListener {
	private static final String TAG = "UploadAtlasStrategyActivity";

	/**
	 * Limit on editCount, which excludes the image path text; see the content watcher.
	 */
	private static final int EDIT_MAXLENGTH = 1000; // EditText最大输入数
	private static final int TITLE_MAXLENGTH = 22; // title最大输入数
	/**
	 * 2 * 1024 * 1024 = 2097152 bytes; a file still larger after any compression is not uploaded.
	 */
	private static final long PIC_MAXLENGTH = 2 * 1024 * 1024; // 图片上限(B)
	/**
	 * 500 * 1024 = 512000 bytes; JPEG and PNG files above this go through ImageCompressionToFile
	 * before upload.
	 */
	private static final long PIC_COMPRESSIONLENGTH = 500 * 1024; // 压缩图片上限

	private final static int MSG_UPLOADPIC_FAIL = 0;
	private final static int MSG_UPLOADPIC_SUCCESS = 1;
	private static final int PHOTOMAXNUM = 8; // 图片上限(张)

	private Context mContext;

	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	private Button btnAddNewPic;
	/**
	 * Local path of the most recently picked image; uploadPhoto copies it into a final before
	 * posting, because the next pick overwrites it.
	 */
	private String imagePath;
	private String imageUri;
	private EditText etTitle;
	private EditText etAtlasContent;
	/**
	 * Span created by the latest getBitmapMime call, copied by uploadPhoto so the async response
	 * tags the right span.
	 */
	private ImageSpan uploadImageSpan;
	private int code;
	/**
	 * Holds the path of the latest compressed file written by byte2File; cleared by deleteTempFile
	 * once that file is deleted.
	 */
	private String imageTempPath = null;

	/**
	 * Maps each thumbnail span in the content box to its server image id; a span with no entry or
	 * a null id counts as not uploaded in isAllPicUploadComplete.
	 */
	private HashMap<ImageSpan, String> images = new HashMap<ImageSpan, String>();
	/**
	 * Maps local image path to server id; this map is saved with the draft so restored spans can
	 * get their ids back.
	 */
	private HashMap<String, String> saveImagePath2Id = new HashMap<String, String>();

	/**
	 * 是否是第一次点击添加图片
	 */
	private boolean isFirstOnClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventReporter2.onPageStart(this, "图集攻略上传页", null);
		setContentView(R.layout.activity_upload_atlas_strategy);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 根据配置显示头部标题
	 * 
	 * @return
	 */
	private String getTitleText() {
		// Each entry has the form "text:type"; the first entry whose type is 2 gives the title, so
		// "图集:2" becomes "图集上传". An entry without a colon throws, but only if it is reached before
		// a type-2 entry.
		String[] mUpdateTitle = getResources().getStringArray(
				R.array.upload_title);

		for (int i = 0; i < mUpdateTitle.length; i++) {
			if (!mUpdateTitle[i].contains(":")) {
				throw new IllegalStateException("Illegal update_title");
			}
			int type = Integer.parseInt(mUpdateTitle[i].split(":")[1]);
			String mText = mUpdateTitle[i].split(":")[0] + "上传";
			if (type == 2) {
				return mText;
			}
		}

		// Fallback title when no entry has type 2.
		return "图集上传";
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// 设置标题
		GlobalTitleView globalTitle = (GlobalTitleView) findViewById(R.id.global_title_view_news);
		globalTitle.setMoreBtnVisible(false);
		String mText = getTitleText();
		globalTitle.setTitle(mText);

		globalTitle.setRightDiyBtnVisible(true);
		globalTitle.setRightDiyBtnIcon(R.drawable.selector_send_message_comment);
		globalTitle.setRightDiyBtnOnClickListener(this);
		globalTitle.getBackView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With both fields empty there is nothing to keep, so the page closes without
				// asking.
				if (TextUtils.isEmpty(etTitle.getText().toString())
						&& TextUtils.isEmpty(etAtlasContent.getText()
								.toString())) {
					finish();
				} else {
					Dialog dialog = DialogUtil.createCommonDialog(
							UploadAtlasStrategyActivity.this,
							new CustomDialogCallBack() {
								@Override
								public void OkClick() {
									// OkClick answers "否": the saved draft is removed before
									// closing.
									BIStatistics.setEvent("是否保存数据-否", null);
									SharedPreferenceManager
											.clear(getApplicationContext(),
													"sp_name_default",
													"pref_key_upload_atlasstrategy_edit");
									finish();
								}

								@Override
								public void CancelClick() {
									// CancelClick answers "是": title, raw content (which still
									// holds the image paths under the spans), path-to-id map and
									// editCount are saved as the draft.
									BIStatistics.setEvent("是否保存数据-是", null);
									UploadDataBean mUploadDataBean = new UploadDataBean();
									mUploadDataBean.setTitle(etTitle.getText()
											.toString());
									mUploadDataBean.setEditContent(etAtlasContent
											.getText().toString());
									mUploadDataBean.setImages(saveImagePath2Id);
									mUploadDataBean.setEditCount(editCount);

									// WriteClassName embeds the type name in the JSON, which lets
									// JSON.parse in initData return an object that can be cast
									// back to UploadDataBean.
									SerializerFeature[] featureArr = { SerializerFeature.WriteClassName };
									SharedPreferenceManager
											.write(getApplicationContext(),
													"sp_name_default",
													"pref_key_upload_atlasstrategy_edit",
													JSON.toJSONString(
															mUploadDataBean,
															featureArr));
									finish();
								}
							}, " ", "是否保存数据？", "否", "是");
					dialog.show();
				}
			}
		});

		etTitle = (EditText) findViewById(R.id.etAtlasTitle);
		etAtlasContent = (EditText) findViewById(R.id.etAtlasContent);
		btnAddNewPic = (Button) findViewById(R.id.btnAddNewPic);
		btnAddNewPic.setOnClickListener(this);
		etTitle.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Over the limit, the character just before the cursor is removed and the cursor
				// is put back where it was.
				int selectionStart = etTitle.getSelectionStart();
				int selectionEnd = etTitle.getSelectionEnd();

				if (temp.length() > TITLE_MAXLENGTH) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etTitle.setText(s);
					etTitle.setSelection(tempSelection);
					Toast.makeText(getApplicationContext(), "无法输入更多字符",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		etAtlasContent.addTextChangedListener(new TextWatcher() {

			private int selectionEnd;
			private int selectionStart;
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				L.d("EditText", "onTextChanged " + s.toString() + " s= " + start
						+ " b= " + before + " c= " + count);
				// Only inserted text without "/storage/" is counted, so an image path inserted as
				// span text adds nothing. Typing "ab" adds 2; insertIntoEditText adds 1 for each
				// newline and 0 for the path, 2 in all.
				if (count > 0) {
					if (!s.toString().substring(start, start + count)
							.contains("/storage/")) {
						editCount += count;
					}
				}
				// Removed text is read from temp, the copy taken in beforeTextChanged, because s
				// no longer holds it; removed path text is likewise not subtracted.
				if (before > 0 ) {
					if (!temp.substring(start, start + before).contains(
							"/storage/")) {
						editCount -= before;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				L.d("EditText", "beforeTextChanged " + s.toString() + " s= "
						+ start + " c= " + count + " a= " + after);
				temp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = etAtlasContent.getSelectionStart();
				selectionEnd = etAtlasContent.getSelectionEnd();
				L.d("EditText", "afterTextChanged " + s.toString() + " "
						+ selectionStart + " " + selectionEnd + " " + editCount);
				L.d("EditText", editCount + " ");
				// The delete below triggers onTextChanged again, which lowers editCount by the
				// removed character before the toast is shown.
				if (editCount > EDIT_MAXLENGTH) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;

					etAtlasContent.setText(s);
					etAtlasContent.setSelection(tempSelection);
					Toast.makeText(getApplicationContext(), "无法输入更多字符",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * 初始化数据，添加headers
	 */
	private void initData() {
		// Makes the mobile-data warning in onClick appear at most once for each creation of this
		// page.
		isFirstOnClick = true;
		UploadRequestHeader.PPUserLoginValidate(this);
		PPUserBean userBean = DBUtil3X.getLoginedUser();
		HashMap<String, String> headers = UploadRequestHeader
				.getRequestHeaders(userBean);
		if (headers != null) {
			// Every header from UploadRequestHeader is set on the shared client, so both the image
			// upload and the final post carry them.
			Iterator it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = (Entry<String, String>) it.next();
				mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
			}
		}
		String dataString = SharedPreferenceManager.read(
				getApplicationContext(), "sp_name_default",
				"pref_key_upload_atlasstrategy_edit", "");
		L.d(TAG, dataString);

		// A non-empty string means a draft was saved by the back dialog or onBackPressed.
		if (!dataString.equals("")) {

			UploadDataBean mBean = (UploadDataBean) JSON.parse(dataString);
			etTitle.setText(mBean.getTitle());
			saveImagePath2Id = mBean.getImages();

			SpannableString ss = new SpannableString(mBean.getEditContent());
			// Finds image paths that start with "/storage/" and end in a dot plus three or four
			// word characters, such as "/storage/emulated/0/a.jpg", so each can be covered again
			// by a thumbnail span.
			Pattern p = Pattern
					.compile("/storage/.+?\\.\\w{3}|/storage/.+?\\.\\w{4}");
			Matcher m = p.matcher(mBean.getEditContent());

			while (m.find()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bm = BitmapFactory.decodeFile(m.group(), options);
				// A path whose file no longer decodes stays as plain text with no span.
				if (bm == null) {
					continue;
				}
				Bitmap rbm = resizeImage(bm, 200, 150); // 重设图片大小
				ImageSpan span = new ImageSpan(this, rbm);
				ss.setSpan(span, m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The id comes from the saved path-to-id map; a path whose upload had not finished
				// maps to null, which keeps isAllPicUploadComplete false.
				images.put(span, saveImagePath2Id.get(m.group()));
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			etAtlasContent.setText(ss);
			// Restored after setText, because setText runs the content watcher, which changes
			// editCount.
			editCount = mBean.getEditCount();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnAddNewPic:
			if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
				ToastUtil.showMessageText(UploadAtlasStrategyActivity.this,
						getString(R.string.no_net));
				break;
			}

			Spanned text = etAtlasContent.getText();

			// 判断插入图片的数量上限
			if (text.getSpans(0, etAtlasContent.length(), ImageSpan.class).length >= PHOTOMAXNUM) {
				Toast.makeText(getApplicationContext(),
						"图片上限为" + PHOTOMAXNUM + "张", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			/*
			 * 插入图片会额外加入两个换行符，判断插入后字符是否超过上限
			 */
			if (editCount + 2 > EDIT_MAXLENGTH) {
				Toast.makeText(getApplicationContext(), "当前字符过多无法插入图片",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// On a non-Wi-Fi network the first tap asks for confirmation; since isFirstOnClick is
			// cleared before the dialog, later taps skip it even if the user chose 取消.
			if (!CheckNetWorkStatus.isWifi(mContext) && isFirstOnClick) {
				isFirstOnClick = false;
				Dialog dialog = DialogUtil.createCommonDialog(this,
						new CustomDialogCallBack() {

							@Override
							public void OkClick() {
								// Request code 1 is the one onActivityResult accepts.
								Intent intent = new Intent(Intent.ACTION_PICK,
										Media.EXTERNAL_CONTENT_URI);
								intent.setDataAndType(
										Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(intent, 1);
							}

							@Override
							public void CancelClick() {
							}
						}, " ", "监测到您正在使用移动网络是否继续上传", "确定", "取消");
				dialog.show();

				break;
			}
			Intent intent = new Intent(Intent.ACTION_PICK,
					Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 1);
			break;

		case R.id.global_title_right_custom_btn:
			if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
				ToastUtil.showMessageText(UploadAtlasStrategyActivity.this,
						getString(R.string.no_net));
				break;
			}
			// Sending requires a title and at least one image span; this keeps parseEditTextData
			// from running with zero spans.
			if (TextUtils.isEmpty(etTitle.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入标题",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (etAtlasContent.getText()
					.getSpans(0, etAtlasContent.length(), ImageSpan.class).length < 1) {
				Toast.makeText(getApplicationContext(), "请选择图片",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(etTitle.getText().toString())) {
				Toast.makeText(getApplicationContext(), "账号锁定，请咨询客服",
						Toast.LENGTH_SHORT).show();
				break;
			}

			sendData();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d(TAG, "onActivityResult");

		ContentResolver resolver = getContentResolver();
		Bitmap bitmap = null;
		// Only a successful result for request code 1, the gallery pick, is handled.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {

			Uri originalUri = data.getData(); // 获得图片的uri
			try {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel; the full image is decoded only to make the
				// thumbnail and is recycled right after.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;

				Bitmap originalBitmap = BitmapFactory.decodeStream(
						resolver.openInputStream(originalUri), null, options);

				imagePath = getAbsoluteImagePath(originalUri);
				bitmap = originalBitmap != null ? resizeImage(originalBitmap, 200, 150) : null; // 重设图片大小

				if (originalBitmap != null && !originalBitmap.isRecycled()) {
					originalBitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Both a thumbnail and a resolvable file path are needed, since the path becomes the
			// span text and the upload source.
			if (bitmap != null && !TextUtils.isEmpty(imagePath)) {
				imageUri = originalUri.toString();
				// Inserts the thumbnail at the cursor, then starts the upload, which uses
				// imagePath and the span stored by getBitmapMime.
				insertIntoEditText(getBitmapMime(bitmap, originalUri));
				uploadPhoto();
			} else {
				Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 重新设置缩略图大小
	 * 
	 * @param originalBitmap
	 * @param x
	 *            新缩略图X
	 * @param y
	 *            新缩略图Y
	 * @return
	 */
	private Bitmap resizeImage(Bitmap originalBitmap, int x, int y) {
		// Scales to exactly x by y with filtering, without keeping the aspect ratio.
		Bitmap mBitmap = Bitmap.createScaledBitmap(originalBitmap, x, y, true);
		return mBitmap;
	}

	private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
		String path = getAbsoluteImagePath(uri);// 图片的绝对路径
		// The path is the text under the span, so getText().toString() still contains it; drafts,
		// the "/storage/" rule in editCount and parseEditTextData rely on this.
		SpannableString ss = new SpannableString(path);// 以图片路径作为被替换的文本
		ImageSpan span = new ImageSpan(this, pic);
		uploadImageSpan = span;
		ss.setSpan(span, 0, path.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 用ImageSpan替换掉这段文本
		return ss;
	}

	private void insertIntoEditText(SpannableString ss) {
		L.d(TAG, ss.toString());
		Editable et = etAtlasContent.getText();
		// The span sits on its own line: a newline, the path text, a newline. Example: cursor 5
		// and a path of length 20 put the cursor at 5 + 20 + 2 = 27, after the closing newline.
		int start = etAtlasContent.getSelectionStart();
		L.d(TAG, "insert start=" + start);
		et.insert(start, "\n");
		et.insert(start + 1, ss);
		et.insert(start + 1 + ss.length(), "\n");
		etAtlasContent.setText(et);
		etAtlasContent.setSelection(ss.length() + start + 2);
	}

	/**
	 * 隐藏键盘
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
	}

	private void uploadPhoto() {
		// Finals keep this upload's span and path even if another image is picked before the
		// response arrives.
		final ImageSpan uploadSpan = uploadImageSpan;
		final String uploadPath = imagePath;

		File file = new File(imagePath);
		L.d("file=", file.getPath());
		L.d("file=", file.getName());
		L.d("file=", file.getParent());
		L.d("file=", file.length() + "");

		File tempFile = null; // 用于上传的图片文件
		// File types are chosen by substring: GIFs and unknown types are sent as they are, while
		// JPEG and PNG over PIC_COMPRESSIONLENGTH are resampled and recompressed.
		if (imagePath.contains(".gif")) {
			tempFile = file;
		} else if (imagePath.contains(".jpg") || imagePath.contains(".jpeg")
				|| imagePath.contains(".png")) {
			if (file.length() > PIC_COMPRESSIONLENGTH) { // 大于500K压缩
				tempFile = ImageCompressionToFile(imagePath);
			} else {
				tempFile = file;
			}
		} else {
			tempFile = file;
		}
		// Checked after compression, so a large JPEG that shrinks under 2 MB is still sent.
		if (tempFile.length() > PIC_MAXLENGTH) {
			Toast.makeText(this, "图片过大，上传失败", Toast.LENGTH_SHORT).show();
		} else {
			L.d("file=", "++" + tempFile.getPath());
			L.d("file=", "++" + tempFile.getName());
			L.d("file=", "++" + tempFile.getParent());
			L.d("file=", "++" + tempFile.length());

			RequestParams params = new RequestParams();
			try {
				params.put("image", tempFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			mAsyncHttpClient.post(GlobleConstant.URL_UPLOADPIC, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							L.d(TAG, "upload onSuccess: " + content);
							// The parsed data field is the server image id; it is stored for both
							// the span and the path, even when null, and a null id counts as not
							// uploaded.
							images.put(uploadSpan, UploadAtlasStrategyParser
									.parseToUploadAtlasStrategyResponse(
											content).getData());
							saveImagePath2Id
									.put(uploadPath,
											UploadAtlasStrategyParser
													.parseToUploadAtlasStrategyResponse(
															content).getData());

							if (UploadAtlasStrategyParser
									.parseToUploadAtlasStrategyResponse(content)
									.getData() != null) {
								// Only the latest compressed file, if any, is deleted; the
								// original image is never touched.
								deleteTempFile(imageTempPath);
								Toast.makeText(getApplicationContext(),
										"图片添加成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"图片添加失败", Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							L.d(TAG, "upload onFailure: " + content);
							Toast.makeText(getApplicationContext(),
									"图片添加失败", Toast.LENGTH_SHORT).show();
							super.onFailure(error, content);
						}

					});
		}
	}

	private void sendData() {
		// 判断用户是否被锁定
		if (UploadRequestHeader.PPUserIsLockedValidate(mContext)) {
			Toast.makeText(getApplicationContext(), "用户被锁定无法上传，请咨询客服",
					Toast.LENGTH_SHORT).show();
		} else if (isAllPicUploadComplete()) {
			RequestParams params = new RequestParams();
			params.put("jsonString", parseEditTextData());
			// The same JSON goes into the log, so parseEditTextData is run twice.
			params.put("listType", "1");
			L.d("SpannableString Spans", parseEditTextData());

			mAsyncHttpClient.post(GlobleConstant.URL_UPLOADATLASSTRATEGY,
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {

							code = UploadAtlasStrategyParser
									.parseToUploadAtlasStrategyResponse(content)
									.getCode();

							// Code 0 means accepted: the draft is cleared and the page closes; any
							// other code keeps the input for another try.
							if (code == 0) {
								L.d("SpannableString Spans", "onSuccess "
										+ content);

								Toast.makeText(getApplicationContext(), "上传成功",
										Toast.LENGTH_SHORT).show();
								super.onSuccess(statusCode, headers, content);

								SharedPreferenceManager
										.clear(getApplicationContext(),
												"sp_name_default",
												"pref_key_upload_atlasstrategy_edit");
								finish();
							} else {
								Toast.makeText(getApplicationContext(), "上传失败",
										Toast.LENGTH_SHORT).show();

							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							L.d("SpannableString Spans", "onFailure "
									+ content);
							Toast.makeText(getApplicationContext(), "上传失败",
									Toast.LENGTH_SHORT).show();
							super.onFailure(error, content);
						}

					});
		} else {
			Toast.makeText(getApplicationContext(), "图片正在上传，请稍后提交",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns false as soon as one span in the content box has no id in images, whether its upload
	 * is pending, failed or never started.
	 */
	private Boolean isAllPicUploadComplete() {
		Boolean b= true;
		ImageSpan[] mSpans = etAtlasContent.getText().getSpans(0,
				etAtlasContent.length(), ImageSpan.class);
		for (int i = 0; i < mSpans.length; i++) {
			ImageSpan span = mSpans[i];
			String uploadImageIdString = images.get(span);
			if (uploadImageIdString == null) {
				b= false;
				break;
			}

		}
		return b;
	}

	/**
	 * 解析编辑框获得图文混排数据
	 * 
	 * @return 图文混排数据
	 */
	private String parseEditTextData() {
		ImageSpan[] mSpans = etAtlasContent.getText().getSpans(0,
				etAtlasContent.length(), ImageSpan.class);

		L.d("SpannableString Spans", etAtlasContent.getText().toString());
		L.d("SpannableString Spans", mSpans.length + " ");

		String[] uploadImages = new String[mSpans.length];
		String[] uploadDec = new String[mSpans.length];
		String imageTitle = null;
		String upJsonString;

		JSONObject dataJsonObject;

		// getSpans does not promise position order, so spans are keyed by start offset in a
		// TreeMap and copied back in ascending order.
		Map<Integer, ImageSpan> map = new TreeMap<Integer, ImageSpan>();

		for (int i = 0; i < mSpans.length; i++) {
			ImageSpan span = mSpans[i];
			int start = etAtlasContent.getText().getSpanStart(span);
			int end = etAtlasContent.getText().getSpanEnd(span);
			int flag = etAtlasContent.getText().getSpanFlags(span);

			L.d("SpannableString Spans", "Found StyleSpan at: Start: " + start
					+ " End: " + end + " Flag(s): " + flag);

			map.put(start, span);
		}

		int i = 0;
		for (Integer key : map.keySet()) {
			mSpans[i++] = map.get(key);
		}
		int preEnd = 0;
		for (int j = 0; j < mSpans.length; j++) {
			ImageSpan span = mSpans[j];
			int start = etAtlasContent.getText().getSpanStart(span);
			int end = etAtlasContent.getText().getSpanEnd(span);
			int flag = etAtlasContent.getText().getSpanFlags(span);

			L.d("SpannableString Spans", "Found StyleSpan at: Start: " + start
					+ " End: " + end + " Flag(s): " + flag);
			uploadImages[j] = images.get(span);
			L.d("SpannableString Spans", "spanstring=" + span.toString()
					+ "id=" + images.get(span));

			// The text before the first image is the intro; text between image j-1 and image j
			// describes image j-1, and the tail after the last image describes the last one. For
			// "hi\n[P1]\ncap\n[P2]\nend", imageTitle is "hi\n", desc[0] is "\ncap\n" and desc[1]
			// is "\nend", with span text excluded.
			if (j == 0) {
				imageTitle = etAtlasContent.getText().toString().substring(0, start);
			} else {
				uploadDec[j - 1] = etAtlasContent.getText().toString()
						.substring(preEnd, start);
			}
			preEnd = end;
		}
		// Needs at least one span; onClick checks this before sendData is called.
		uploadDec[mSpans.length - 1] = etAtlasContent
				.getText()
				.toString()
				.substring(preEnd,
						etAtlasContent.getText().toString().length());

		L.d("SpannableString Spans", imageTitle);
		for (String imageid : uploadImages) {
			L.d("SpannableString Spans", imageid.toString() + " ");
		}
		for (String dec : uploadDec) {
			L.d("SpannableString Spans", dec.toString() + " ");
		}

		dataJsonObject = new JSONObject();

		try {

			JSONArray upImageArray = new JSONArray();
			for (String s : uploadImages) {
				// Ids must parse as long; if one does not, the catch prints the error and none of
				// the keys have been added yet, so "{}" is returned.
				upImageArray.put(Long.valueOf(s));
			}

			JSONArray upDescArray = new JSONArray();
			for (String desc : uploadDec) {
				upDescArray.put(desc);
			}

			dataJsonObject.put("title", etTitle.getText().toString());
			dataJsonObject.put("images", upImageArray);
			dataJsonObject.put("desc", upDescArray);
			dataJsonObject.put("imageTitle", imageTitle);

		} catch (Exception e) {
			e.printStackTrace();
		}
		upJsonString = dataJsonObject.toString();
		return upJsonString;

	}

	protected String getAbsoluteImagePath(Uri uri) {
		String imagePath = "";
		if (uri.toString().contains("file:///")) {
			imagePath = uri.toString().substring(7, uri.toString().length());
		} else {
			String[] proj = { MediaColumns.DATA };
			Cursor cursor = null;
			try {
				cursor = mContext.getContentResolver().query(uri, proj, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(proj[0]);
					imagePath = cursor.getString(column_index);
				}
				return imagePath;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return imagePath;

	}

	/**
	 * 创建重采样比率
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Uses the bounds from a decode with inJustDecodeBounds. Example with reqWidth 480 and
		// reqHeight 800: a 1000x3000 image gives round(3.75)=4 and round(2.08)=2, and the smaller
		// ratio, 2, is used so neither side drops below the request.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 重采样图片
	 * 
	 * @param filePath
	 * @return Bitmap
	 */
	private Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size, so the sample size is known before any pixels are
		// loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 压缩图片生成压缩文件
	 * 
	 * @param path
	 *            压缩图片路径
	 * @return
	 */
	private File ImageCompressionToFile(String path) {
		Bitmap bm = getSmallBitmap(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (path.contains(".jpg") || path.contains(".jpeg")) {
			// Quality 50 applies to JPEG; PNG is lossless and ignores the quality value.
			bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		} else if (path.contains(".png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
		}

		byte[] b = baos.toByteArray();
		File file = new File(path);
		// The compressed copy is written next to the original under a "temp_" name.
		File tempFile = byte2File(b, file.getParent(), file.getName());
		return tempFile;
	}

	/**
	 * 将byte转换成文件
	 * 
	 * @param buf
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	private File byte2File(byte[] buf, String filePath, String fileName) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			File dir = new File(filePath);
			if (!dir.exists() && dir.isDirectory()) {
				dir.mkdirs();
			}

			// Records the path so uploadPhoto's success handler can delete the file later.
			imageTempPath = filePath + File.separator + "temp_" + fileName;
			file = new File(imageTempPath);

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(buf);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns the File even if writing failed, since errors are only printed.
		return file;
	}

	/**
	 * 删除本地临时文件
	 * 
	 * @param path
	 */
	private void deleteTempFile(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
				// Cleared only when the file existed and delete was attempted.
				imageTempPath = null;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same save-or-discard dialog as the title bar back button: "否" clears the draft, "是"
		// saves title, content, path-to-id map and editCount.
		if (TextUtils.isEmpty(etTitle.getText().toString())
				&& TextUtils.isEmpty(etAtlasContent.getText().toString())) {
			finish();
		} else {
			Dialog dialog = DialogUtil.createCommonDialog(
					UploadAtlasStrategyActivity.this,
					new CustomDialogCallBack() {
						@Override
						public void OkClick() {
							BIStatistics.setEvent("是否保存数据-否", null);
							SharedPreferenceManager.clear(
									getApplicationContext(), "sp_name_default", "pref_key_upload_atlasstrategy_edit");
							finish();
						}

						@Override
						public void CancelClick() {
							BIStatistics.setEvent("是否保存数据-是", null);
							UploadDataBean mUploadDataBean = new UploadDataBean();
							mUploadDataBean.setTitle(etTitle.getText().toString());
							mUploadDataBean.setEditContent(etAtlasContent.getText().toString());
							mUploadDataBean.setImages(saveImagePath2Id);
							mUploadDataBean.setEditCount(editCount);

							SerializerFeature[] featureArr = {SerializerFeature.WriteClassName};
							SharedPreferenceManager.write(getApplicationContext(), "sp_name_default",
									"pref_key_upload_atlasstrategy_edit",JSON.toJSONString(mUploadDataBean,featureArr));
							finish();
						}
					}, " ", "是否保存数据？", "否", "是");
			dialog.show();
		}
		
	}

	/**
	 * Characters counted toward EDIT_MAXLENGTH, kept by the content watcher and saved with drafts;
	 * image path text is excluded, but the newlines around images count.
	 */
	private int editCount = 0;

	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
