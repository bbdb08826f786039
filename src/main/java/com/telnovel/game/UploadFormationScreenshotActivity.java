/*
 * Lets the user write a titled post that holds one gallery image inside its body text, uploads
 * that image as soon as it is picked, and then posts the title, text and returned image id.
 * Picking runs through onClick and onActivityResult. There the image becomes a 200x150 thumbnail
 * ImageSpan laid over its file path text, and uploadPhoto sends the file, recompressed if large.
 * The server's image id is recorded per span in images and per path in saveImagePath2Id. The send
 * button runs sendData, which posts only when every span has an id, using parseEditTextData to
 * split the text around the images. Leaving with unsaved input can store a draft in shared
 * preferences, and initData rebuilds the spans from it by finding path strings in the saved text.
 */
package com.telnovel.game;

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
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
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
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for both the add-picture button and the title bar's right custom button. The
 * fields below carry state from a pick, through its upload, to the final post.
 */
public class UploadFormationScreenshotActivity extends ScrollBaseActivity implements
        View.OnClickListener {
    /**
     * Debug
     */
    private static final String TAG = "UploadFormationScreenshotActivity";
    private Context mContext;
    private Button btnAddNewPic;
    private EditText etTitle;
    private EditText etAtlasContent;
    /**
     * 异步请求对象
     */
    private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    /**
     * 接口返回的code值
     */
    private int code;
    private String imageUri;// 原图的Uri
    /**
     * Absolute disk path of the most recent pick, from getAbsoluteImagePath. uploadPhoto reads it,
     * and its success callback uses it as the key in saveImagePath2Id.
     */
    private String imagePath;// 用于上传的图片的路径
    /**
     * Set by byte2File only when a compressed copy is written. deleteTempFile clears it after a
     * successful upload returns an id.
     */
    private String imageTempPath = null;// 压缩后图片的路径
    /**
     * The span created by getBitmapMime for the latest pick. The upload success callback maps this
     * span to the id the server returns.
     */
    private ImageSpan uploadImageSpan;
    /**
     * Span to server image id as a string. isAllPicUploadComplete and parseEditTextData read ids
     * through the spans still in the editor, and a missing entry or the text "null" counts as not
     * uploaded.
     */
    private HashMap<ImageSpan, String> images = new HashMap<ImageSpan, String>();
    /**
     * Local path to server id. This map, unlike span objects, is saved in the draft, so initData
     * can give the rebuilt spans their ids again.
     */
    private HashMap<String, String> saveImagePath2Id = new HashMap<String, String>();
    private static final int MSG_UPLOADPIC_FAIL = 0;
    private static final int MSG_UPLOADPIC_SUCCESS = 1;
    /**
     * onClick refuses another pick once the content already holds this many ImageSpans.
     */
    private static final int PHOTOMAXNUM = 1;// 可选择的图片数量
    /**
     * A jpg, jpeg or png file longer than 512000 bytes is recompressed before upload; smaller
     * files are sent as they are.
     */
    private static final long PIC_COMPRESSIONLENGTH = 500 * 1024;
    /**
     * The file actually sent, compressed or not, must not exceed 2097152 bytes, or no request is
     * made.
     */
    private static final long PIC_MAXLENGTH = 2 * 1024 * 1024;// 第一个参数表示以兆为单位
    /**
     * Count of typed characters in the content box that excludes image path placeholder text. The
     * content watcher keeps it, onClick checks it before inserting an image, and the draft saves
     * it.
     */
    private int editCount = 0;
    private static final int EDIT_MAXLENGTH = 300;
    /**
     * The title watcher removes a character whenever the text it checks is longer than 22.
     */
    private static final int TITLE_MAXLENGTH = 22;
    // used to show the mobile network dialog only on the first click
    private boolean isFirstOnClick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter2.onPageStart(this, "阵型截图上传页", null);
        setContentView(R.layout.activity_upload_formation_screenshot);
        mContext = this;
        // initView must run first, because initData writes the restored draft into the EditTexts
        // that initView looks up and gives watchers to.
        initView();
        initData();
    }

    /**
     * Each upload_title entry is "text:key". The first entry whose key is 1 gives the title, so
     * "X:1" becomes "X上传". An entry without a colon throws IllegalStateException, a non-numeric
     * key makes parseInt throw, and if no entry has key 1 a fixed image-upload title is used.
     */
    private String getTitleText() {
        String[] mUpdateTitle = getResources().getStringArray(R.array.upload_title);
        String tempString;
        for (int i = 0; i < mUpdateTitle.length; i++) {
            if (!mUpdateTitle[i].contains(":")) {
                throw new IllegalStateException("Illegal update_title");
            } else {
                int key = Integer.parseInt(mUpdateTitle[i].split(":")[1]);
                tempString = mUpdateTitle[i].split(":")[0] + "上传";
                if (key == 1) {
                    return tempString;
                }
            }
        }
        return "图片上传";
    }

    /**
     * Sets up the title bar, the back arrow's save prompt, the add-picture button, and one
     * length-limiting watcher for each box.
     */
    private void initView() {

        GlobalTitleView titleView = (GlobalTitleView) this
                .findViewById(R.id.global_title_view_news);
        titleView.setMoreBtnVisible(false);
        titleView.setTitle(getTitleText());
        // The right custom button uses this activity as its listener; onClick treats the
        // global_title_right_custom_btn id as the send action.
        titleView.setRightDiyBtnVisible(true);
        titleView.setRightDiyBtnIcon(R.drawable.selector_send_message_comment);
        titleView.setRightDiyBtnOnClickListener(this);
        // The back arrow repeats onBackPressed's logic, so both ways out give the same
        // discard-or-save choice.
        titleView.getBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Leaves at once only if both boxes are empty. Otherwise OkClick, the first
                // button, clears any stored draft, and CancelClick stores the current one, and
                // either way the activity finishes.
                if (TextUtils.isEmpty(etTitle.getText().toString())
                        && TextUtils
                                .isEmpty(etAtlasContent.getText().toString())) {
                    finish();
                } else {
                    Dialog dialog = DialogUtil
                            .createCommonDialog(
                                    UploadFormationScreenshotActivity.this,
                                    new DialogUtil.CustomDialogCallBack() {
                                        @Override
                                        public void OkClick() {
                                            BIStatistics.setEvent("是否保存数据-否", null);
                                            SharedPreferenceManager
                                                    .clear(getApplicationContext(),
                                                            "sp_name_default",
                                                            "pref_key_upload_formationscreenshot_edit");
                                            finish();
                                        }

                                        @Override
                                        public void CancelClick() {
                                            BIStatistics.setEvent("是否保存数据-是", null);
                                            // The draft keeps the title, the content as plain text
                                            // in which each image is its path string, the
                                            // path-to-id map and editCount. The ImageSpans
                                            // themselves are not kept.
                                            UploadDataBean mUploadDataBean = new UploadDataBean();
                                            mUploadDataBean.setTitle(etTitle
                                                    .getText().toString());
                                            mUploadDataBean
                                                    .setEditContent(etAtlasContent
                                                            .getText()
                                                            .toString());
                                            mUploadDataBean
                                                    .setImages(saveImagePath2Id);
                                            mUploadDataBean
                                                    .setEditCount(editCount);
                                            // WriteClassName puts the type name into the JSON,
                                            // which is what lets initData's untyped JSON.parse
                                            // return an object it can cast to UploadDataBean.
                                            SerializerFeature[] mFeatures = { SerializerFeature.WriteClassName };
                                            SharedPreferenceManager
                                                    .write(getApplicationContext(),
                                                            "sp_name_default",
                                                            "pref_key_upload_formationscreenshot_edit",
                                                            JSON.toJSONString(
                                                                    mUploadDataBean,
                                                                    mFeatures));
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

        // Keeps the title within TITLE_MAXLENGTH by undoing the character before the cursor
        // whenever the checked text is too long.
        etTitle.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Holds the CharSequence passed in, and afterTextChanged checks its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = etTitle.getSelectionStart();
                selectionEnd = etTitle.getSelectionEnd();
                // If the checked text is longer than 22, the character just before the cursor is
                // removed. Then setText rewrites the box, which calls this watcher again, and the
                // cursor returns to the saved start.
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

        // Maintains editCount from the changed ranges rather than from the total length, so image
        // path placeholders do not use up the 300-character budget.
        etAtlasContent.addTextChangedListener(new TextWatcher() {
            /**
             * 记录修改之前的字符串
             */
            private String temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                L.d("EditText", "onTextChanged " + s.toString() + " s= " + start
                        + " b= " + before + " c= " + count);
                // The inserted text is s from start to start + count. Only inserts that contain no
                // "/storage/" path are counted, so typing "ab" adds 2, but a placeholder path
                // inserted by insertIntoEditText or restored by initData adds nothing.
                if (count > 0) {
                    if (!s.toString().substring(start, start + count)
                            .contains("/storage/")) {// 如果本次插入不含图片路径，则editCount+count
                        editCount += count;
                    }
                }
                // The removed text is read from temp, the string copied before the change, from
                // start to start + before. A removal whose text contains "/storage/" leaves
                // editCount unchanged, even for plain characters in the same range.
                if (before > 0) {
                    if (!temp.substring(start, start + before).contains(
                            "/storage/")) {// 如果本次删除范围不含图片路径，则在editCount基础上-before
                        editCount -= before;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                /*
                 * 记录之前的编辑框中的字符串
                 */
                L.d("EditText", "beforeTextChanged " + s.toString() + " s= "
                        + start + " c= " + count + " a= " + after);
                temp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = etAtlasContent.getSelectionStart();
                selectionEnd = etAtlasContent.getSelectionEnd();
                L.d("EditText",
                        "afterTextChanged " + s.toString() + " "
                                + selectionStart + " " + selectionEnd + " "
                                + editCount);
                L.d("EditText", editCount + " ");
                // Above 300, the character before the cursor is deleted. That delete passes back
                // through onTextChanged, so one typed character over the limit brings editCount
                // from 301 back to 300.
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

    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Prepares the HTTP client's headers, then restores a saved draft if one exists.
     */
    private void initData() {
        // Each new activity instance starts with the mobile-network confirmation not yet shown.
        isFirstOnClick=true;
        UploadRequestHeader.PPUserLoginValidate(UploadFormationScreenshotActivity.this);
        // Every header from getRequestHeaders for the logged-in user goes onto the shared client,
        // so both the image upload and the final post carry them; a null map adds none.
        PPUserBean user = DBUtil3X.getLoginedUser();
        HashMap<String, String> headers = UploadRequestHeader
                .getRequestHeaders(user);
        if (headers != null) {
            Iterator<Map.Entry<String, String>> iter = headers.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // An empty string, the read default, means no draft was saved.
        String dataString = SharedPreferenceManager.read(
                getApplicationContext(),
                "sp_name_default",
                "pref_key_upload_formationscreenshot_edit",
                "");
        L.d(TAG, dataString);
        if (!dataString.equals("")) {
            // The cast depends on the class name written by WriteClassName when the draft was
            // saved.
            UploadDataBean mBean = (UploadDataBean) JSON.parse(dataString);
            etTitle.setText(mBean.getTitle());// 显示标题

            // editCount is restored as saved rather than recounted, after the setText below,
            // because that setText also passes through the content watcher and adds to it.
            saveImagePath2Id = mBean.getImages();
            // The spannable begins as the saved plain text, and spans are laid over each path
            // string found in it.
            SpannableString ss = new SpannableString(mBean.getEditContent());
            // Matches "/storage/" and then the shortest run that ends in a dot followed by 3 or 4
            // word characters, so "/storage/emulated/0/a.png" is one match and is then decoded as
            // a file path.
            Pattern p = Pattern
                    .compile("/storage/.+?\\.\\w{3}|/storage/.+?\\.\\w{4}");
            Matcher m = p.matcher(mBean.getEditContent());
            while (m.find()) {
                // 下面代码用于缩放图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A path that no longer decodes, such as a deleted file, is skipped. It stays as
                // plain text with no span and no id.
                Bitmap bm = BitmapFactory.decodeFile(m.group(), options);
                if (bm == null) {
                    continue;
                }
                // Same 200x150 thumbnail size as a fresh pick.
                Bitmap rbm = resizeImage(bm, 200, 150);

                ImageSpan span = new ImageSpan(this, rbm);// 用ImageSpan替换文字
                ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Gives the new span the id saved for its path, so isAllPicUploadComplete treats a
                // restored image as uploaded. A path with no saved id maps to null and blocks
                // sending.
                images.put(span, saveImagePath2Id.get(m.group()));
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                    bm = null;
                }
            }
            etAtlasContent.setText(ss);
            editCount = mBean.getEditCount();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

    }

    /**
     * The add-picture branch checks the network, the image limit and the character budget before
     * opening the gallery. The send branch checks the network, the title and the image before
     * calling sendData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnAddNewPic:
            if(!CheckNetWorkStatus.isNetworkAvailable(mContext)){
                ToastUtil.showMessageText(this,getString(R.string.no_net));
                break;
            }
            // Counts the ImageSpans over the whole content, so one existing image blocks another
            // pick.
            if (etAtlasContent.getText().getSpans(0, etAtlasContent.length(),
                    ImageSpan.class).length >= PHOTOMAXNUM) {
                Toast.makeText(getApplicationContext(),
                        "图片上限为" + PHOTOMAXNUM + "张", Toast.LENGTH_SHORT).show();
            } else if (editCount + 2 > EDIT_MAXLENGTH) {// 插入的两个换行符各占用1个长度，图片路径不计入
                Toast.makeText(getApplicationContext(), "当前字符过多无法插入图片",
                        Toast.LENGTH_SHORT).show();
            } else {
                // On a connection that is not wifi, only the first pick in this instance asks for
                // confirmation. Cancelling also uses up that first click, so later picks, and
                // every pick on wifi, open the gallery directly.
                if(!CheckNetWorkStatus.isWifi(mContext)&&isFirstOnClick){
                    isFirstOnClick=false;//first click is mobile net need show dialog
                    Dialog dialog = DialogUtil
                            .createCommonDialog(
                                    this,
                                    new DialogUtil.CustomDialogCallBack() {
                                        @Override
                                        public void OkClick() {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_PICK,
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            intent.setDataAndType(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    "image/*");
                                            // Request code 1 is the only one onActivityResult
                                            // handles.
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void CancelClick() {

                                        }
                                    }, " ", "监测到您正在使用移动网络是否继续上传", "确定", "取消");
                    dialog.show();
                }else{
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 1);
                }
            }
            break;
        case R.id.global_title_right_custom_btn:
            if(!CheckNetWorkStatus.isNetworkAvailable(mContext)){
                ToastUtil.showMessageText(this,getString(R.string.no_net));
                break;
            }
            // Sending needs a non-empty title and at least one ImageSpan; the lock check and the
            // upload-complete check happen inside sendData.
            if (TextUtils.isEmpty(etTitle.getText().toString())) {
                Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_SHORT)
                        .show();
            } else if (etAtlasContent.getText().getSpans(0,
                    etAtlasContent.length(), ImageSpan.class).length < 1) {
                Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT)
                        .show();
            } else if (TextUtils.isEmpty(etTitle.getText().toString())) {
                Toast.makeText(getApplicationContext(), "账号锁定，请咨询客服",
                        Toast.LENGTH_SHORT).show();
            } else {
                sendData();
            }
            break;

        default:
            break;
        }

    }
    /**
     * Turns a picked gallery image into an inline thumbnail and starts its upload. A result that
     * is not RESULT_OK, or a request code other than 1, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        L.d(TAG, "onActivityResult");
        ContentResolver resolver = getContentResolver();
        Bitmap originalBitmap = null;
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1: {
                Uri originalUri = intent.getData();// 获得原图的Uri

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    // Decodes the whole picture as RGB_565 only to scale it to the 200x150
                    // thumbnail; the file sent later is read from disk separately.
                    originalBitmap = BitmapFactory.decodeStream(
                            resolver.openInputStream(originalUri), null, options);
                    // The disk path is required because uploadPhoto posts the file itself, not the
                    // decoded bitmap.
                    imagePath = getAbsoluteImagePath(originalUri);
                    bitmap = originalBitmap != null ? resizeImage(originalBitmap, 200, 150) : null;
                    if ((originalBitmap != null) && !originalBitmap.isRecycled()) {
                        originalBitmap.recycle();
                        originalBitmap = null;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // A failed decode or a URI that the media store cannot resolve to a DATA path ends
                // with the failure toast, and nothing is inserted or uploaded.
                if (bitmap != null && imagePath != null) {
                    imageUri = originalUri.toString();
                    // Insertion comes before the upload because getBitmapMime sets
                    // uploadImageSpan, which the upload callback then links to the returned id.
                    insertIntoEditText(getBitmapMime(bitmap, originalUri));
                    uploadPhoto();
                } else {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                }

                break;
            }

            default:
                break;
            }

        }
    }


    /**
     * 缩放图片
     * @param  originalBitmap 用户选择图像的数据
     */
    private Bitmap resizeImage(Bitmap originalBitmap, int x, int y) {
        // Scales to exactly x by y with filtering and ignores the aspect ratio, so a 1080x1920
        // photo becomes 200x150.
        Bitmap mBitmap = Bitmap.createScaledBitmap(originalBitmap, x, y, true);
        return mBitmap;
    }

    /**
     * 
     * @param pic
     *            缩放后的图像
     * @param uri
     *            原始图像的Uri
     * @return 返回以图片路径占位并带有ImageSpan的SpannableString
     */
    private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
        // The placeholder text is the file path itself. This lets initData find images again in
        // saved plain text, and it is why the content watcher skips text containing "/storage/".
        String path = getAbsoluteImagePath(uri);
        SpannableString ss = new SpannableString(path);// 用上传的路径作为占位
        ImageSpan span = new ImageSpan(this, pic);// 用ImageSpan替换文字
        // Kept in a field so the upload callback started next can store the id under this exact
        // span.
        uploadImageSpan = span;
        ss.setSpan(span, 0, path.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Wraps the placeholder in newlines at the cursor. With the cursor at 5 and a 30-character
     * path, "\n" goes at 5, the path at 6 to 35, "\n" at 36, and the cursor ends at 37 = 5 + 30 +
     * 2.
     */
    private void insertIntoEditText(SpannableString ss) {
        L.d(TAG, ss.toString());
        Editable et = etAtlasContent.getText();
        int start = etAtlasContent.getSelectionStart();
        et.insert(start, "\n");
        et.insert(start + 1, ss);
        et.insert(start + 1 + ss.length(), "\n");
        etAtlasContent.setText(et);
        etAtlasContent.setSelection(start + ss.length() + 2);
    }

    /**
     * 收回软键盘
     */
    public void collapseSoftInputMethod() {
        // Hides the keyboard through the title box's window token, which belongs to the whole
        // window.
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0); // 强制隐藏键盘
    }

    /**
     * 将图片上传的函数
     */
    private void uploadPhoto() {
        // Chooses the file to send, checks its size, and posts it alone as "image" to the image
        // upload URL.
        File file = new File(imagePath);
        L.d("file=", file.getPath());
        L.d("file=", file.getName());
        L.d("file=", file.getParent());
        L.d("file=", file.length() + "");
        File tempFile = null;
        // The extension checks are substring tests on the whole path. A gif is sent unchanged, a
        // jpg, jpeg or png over 512000 bytes goes through ImageCompressionToFile, and anything
        // else is sent unchanged, so a 1.2 MB jpg is recompressed while a 300 KB png is sent
        // directly.
        if (imagePath.contains(".gif")) {
            tempFile = file;
        } else {
            if ((imagePath.contains(".jpg")) || (imagePath.contains(".jpeg"))
                    || (imagePath.contains(".png"))) {
                if (file.length() > PIC_COMPRESSIONLENGTH) {
                    tempFile = ImageCompressionToFile(imagePath);// 图片需要压缩时，压缩后存为临时文件
                } else {
                    tempFile = file;// 图片不需要的压缩时，直接用原来的文件即可
                }
            } else {
                tempFile = file;
            }

        }
        // The limit is checked after compression, so a large jpg that shrinks below 2 MB is still
        // sent.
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
                            L.d("UploadFormationScreenshotActivity",
                                    "upload onSuccess: "
                                            + content
                                            + " "
                                            + UploadAtlasStrategyParser
                                                    .parseToUploadAtlasStrategyResponse(
                                                            content).getData());

                            // The response's data value is stored under both the span and the path
                            // before it is checked. A failed result therefore stores the text
                            // "null", which isAllPicUploadComplete rejects.
                            images.put(uploadImageSpan, UploadAtlasStrategyParser
                                    .parseToUploadAtlasStrategyResponse(
                                            content).getData());
                            saveImagePath2Id.put(imagePath,
                                    UploadAtlasStrategyParser
                                            .parseToUploadAtlasStrategyResponse(
                                                    content).getData());// 存入键-值集
                            if (!"null".equals(UploadAtlasStrategyParser
                                    .parseToUploadAtlasStrategyResponse(
                                            content).getData())) {
                                // The temp copy is removed only after a real id arrives; when no
                                // compression took place imageTempPath is null and deleteTempFile
                                // does nothing.
                                deleteTempFile(imageTempPath);
                                Toast.makeText(getApplicationContext(),
                                        "图片添加成功", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "图片添加失败", Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, content);

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // After a failure the span has no id, so sendData reports the image as
                            // still uploading, and the one-image limit blocks another pick while
                            // the span remains.
                            L.d("UploadFormationScreenshotActivity",
                                    "upload onFailure: " + content);
                            Toast.makeText(getApplicationContext(),
                                    "图片添加失败", Toast.LENGTH_SHORT).show();
                            super.onFailure(error, content);
                        }
                    });
        }
    }

    /**
     * 上传数据
     */
    private void sendData() {
        // A locked user is stopped first, then the images must all have ids; only then is the post
        // built and sent.
        if (UploadRequestHeader.PPUserIsLockedValidate(mContext)) {
            Toast.makeText(getApplicationContext(), "用户被锁定无法上传，请咨询客服",
                    Toast.LENGTH_SHORT).show();
        } else if (isAllPicUploadComplete()) {
            RequestParams params = new RequestParams();
            // jsonString holds the title, the ordered image ids, the descriptions and the text
            // before the first image, built by parseEditTextData; listType is sent as "2".
            params.put("jsonString", parseEditTextData());
            params.put("listType", String.valueOf("2"));
            L.d("SpannableString Spans", parseEditTextData());
            mAsyncHttpClient.post(GlobleConstant.URL_UPLOADATLASSTRATEGY, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String content) {
                            // Code 0 in the parsed response means success: the stored draft is
                            // cleared and the activity closes. Any other code keeps the screen and
                            // its content so the user can try again.
                            code = UploadAtlasStrategyParser
                                    .parseToUploadAtlasStrategyResponse(content)
                                    .getCode();
                            if (code == 0) {
                                L.d("SpannableString Spans", "onSuccess "
                                        + content);
                                Toast.makeText(getApplicationContext(),
                                        "上传成功", Toast.LENGTH_SHORT).show();
                                super.onSuccess(statusCode, headers, content);
                                SharedPreferenceManager
                                        .clear(getApplicationContext(),
                                                "sp_name_default",
                                                "pref_key_upload_formationscreenshot_edit");// 上传成功后清除“编辑并保存”的内容
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "上传失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            L.d("SpannableString Spans", "onFailure "
                                    + content);
                            Toast.makeText(getApplicationContext(),
                                    "上传失败", Toast.LENGTH_SHORT).show();
                            super.onFailure(error, content);
                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), "图片正在上传，请稍后提交",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断所有图片是否上传完毕 如果上传完毕该函数返回true,否则返回false
     * 
     * @return 上传完毕该函数返回true,否则返回false
     */
    private Boolean isAllPicUploadComplete() {
        // True only if every ImageSpan in the content has an id that is neither null nor "null".
        // With no spans it returns true, but onClick already requires one image before calling
        // sendData.
        ImageSpan[] mSpans = etAtlasContent.getText().getSpans(0,
                etAtlasContent.length(), ImageSpan.class);
        for (int i = 0; i < mSpans.length; i++) {
            ImageSpan span = mSpans[i];
            String uploadImageIdString = images.get(span);
            if (uploadImageIdString == null || "null".equals(uploadImageIdString)) {
                return false;
            }
        }
        return true;

    }

    /**
     * 获取编辑框中的文字和图片的数据
     */
    private String parseEditTextData() {
        // Splits the content into the text before the first image (imageTitle) and, for each
        // image, the text after it up to the next image or the end (desc). For "intro\n" followed
        // by a 25-character path and then "\nnote", the span covers 6 to 31, so imageTitle is
        // "intro\n" and desc is ["\nnote"].
        ImageSpan[] mSpans = etAtlasContent.getText().getSpans(0,
                etAtlasContent.length(), ImageSpan.class);
        L.d("SpannableString Spans", etAtlasContent.getText().toString());
        L.d("SpannableString Spans", mSpans.length + " ");
        String[] uploadImages = new String[mSpans.length];
        String[] uploadDec = new String[mSpans.length];
        String imageTitle = null;
        // getSpans does not promise document order, so the spans are keyed by their start in a
        // TreeMap and written back into mSpans sorted by position, which keeps images and
        // descriptions paired in order.
        Map<Integer, ImageSpan> map = new TreeMap<Integer, ImageSpan>();// treeMap默认已经排序
        for (int i = 0; i < mSpans.length; i++) {
            ImageSpan span = mSpans[i];
            int start = etAtlasContent.getText().getSpanStart(span);
            int end = etAtlasContent.getText().getSpanEnd(span);
            int flag = etAtlasContent.getText().getSpanFlags(span);
            L.d("SpannableString Spans", "Found StyleSpan at: " + "Start: "
                    + start + " End: " + end + " Flag(s): " + flag);
            map.put(start, span);
        }
        int index = 0;
        for (Integer key : map.keySet()) {
            mSpans[index++] = map.get(key);
        }
        int preEnd = 0;
        for (int i = 0; i < mSpans.length; i++) {
            ImageSpan span = mSpans[i];
            int start = etAtlasContent.getText().getSpanStart(span);
            int end = etAtlasContent.getText().getSpanEnd(span);
            int flag = etAtlasContent.getText().getSpanFlags(span);
            L.d("SpannableString Spans", "Found StyleSpan at: " + "Start: "
                    + start + " End: " + end + " Flag(s): " + flag);
            uploadImages[i] = images.get(span);
            L.d("SpannableString Spans",
                    "spanstring=" + span.toString() + "id=" + images.get(span));

            if (i == 0) {
                imageTitle = etAtlasContent.getText().toString()
                        .substring(0, start);// i为0时，第一个占位字符前面的文字
            } else {
                // desc[i - 1] receives the text between image i - 1 and image i, so each
                // description follows its own image.
                uploadDec[i - 1] = etAtlasContent.getText().toString()
                        .substring(preEnd, start);// 从上一个占位字符的结尾到第i个占位字符的开始，正好为文字描述内容
            }
            preEnd = end;

        }
        // The text after the last image becomes the final description.
        uploadDec[mSpans.length - 1] = etAtlasContent
                .getText()
                .toString()
                .substring(preEnd, etAtlasContent.getText().toString().length());// 最后一个文字描述
        L.d("SpannableString Spans", imageTitle);
        for (String imageid : uploadImages) {
            L.d("SpannableString Spans", imageid.toString() + " ");
        }
        for (String dec : uploadDec) {
            L.d("SpannableString Spans", dec.toString() + " ");
        }
        JSONObject dataJsonObject = new JSONObject();
        try {
            JSONArray upImageArray = new JSONArray();
            for (String s : uploadImages) {

                // Ids are sent as JSON numbers. If an id does not parse, Long.valueOf throws
                // before any key is set, and the catch leaves the object empty, so "{}" is
                // returned.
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
        String upJsonString = dataJsonObject.toString();
        return upJsonString;
    }

    protected String getAbsoluteImagePath(Uri uri) {
        String imagePath = null;
        if(uri.toString().contains("file:///")){
            imagePath = uri.toString().substring(7,uri.toString().length());
        }else{
     String[] proj = { MediaStore.Images.Media.DATA };
     Cursor cursor = null;
     try {
      cursor = mContext.getContentResolver().query(uri, proj, null, null,
        null);
      if (cursor != null && cursor.moveToFirst()) {
       int column_index = cursor
         .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
       imagePath = cursor.getString(column_index);
      }
     } finally {
      if (cursor != null) {
       cursor.close();
      }
     }
        }
     return imagePath;
    }

    /**
     * 获得图片缩放比例函数
     * @param options 图像原始数据属性的对象
     * @param reqWidth 需要的图片宽度
     * @param reqHeight 需要的图片高度
     * @return 缩放比例
     */

private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;  
    final int width = options.outWidth;  
    int inSampleSize = 1;  
      
    // Uses the smaller of the rounded height and width ratios, so the decode stays at least near
    // the requested size on one side. A 3000-wide, 4000-high image against 480x800 gives a width
    // ratio of 6 and a height ratio of 5, so the sample size is 5. An image within the bounds
    // keeps 1.
    if (height > reqHeight || width > reqWidth) {  
      
        final int heightRatio = Math.round((float) height / (float) reqHeight);  
        final int widthRatio = Math.round((float) width / (float) reqWidth);  
      
        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
    }  
    
    return inSampleSize;  
} 

    /**
     * 按缩放比例解码原图以便上传提高效率
     * @param pathName 原图数据路径
     * @return 返回缩放后的Bitmap
     */
private Bitmap getSmallBitmap(String pathName) { 
    
    BitmapFactory.Options options = new BitmapFactory.Options();  
      
    options.inJustDecodeBounds = true; //无需装载进内存,得到图片的宽高
      
    // This first pass only fills outWidth and outHeight. The second decodeFile, with
    // inJustDecodeBounds off, returns pixels downsampled toward 480x800.
    BitmapFactory.decodeFile(pathName, options);  
      
    // Calculate inSampleSize  
    options.inSampleSize = calculateInSampleSize(options, 480, 800);  
        
    // Decode bitmap with inSampleSize set  
    options.inJustDecodeBounds = false;  
    return BitmapFactory.decodeFile(pathName, options);  
      
}
/**
 * Re-encodes the downsampled image at quality 50, as JPEG for jpg or jpeg and as PNG for png, and
 * writes it as temp_<name> next to the original. PNG is lossless, so the quality value does not
 * affect it. uploadPhoto calls this only for those three extensions, so one of the branches always
 * runs.
 */
private File ImageCompressionToFile(String pathName) {
    Bitmap bm = getSmallBitmap(pathName);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (pathName.contains(".jpg") || pathName.contains(".jpeg")) {
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
    } else {
        if (pathName.contains(".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
        }
    }
    byte[] b = baos.toByteArray();

    File file = new File(pathName);
    File tempFile = byte2File(b, file.getParent(), file.getName());

    return tempFile;
}

    /**
     * 以便上传提高效率
     * 在原文件所在目录创建包含压缩后bm的临时文件temp_xxx
     * @param buf 压缩后的bitmap数据
     * @param filePath 原文件所在目录
     * @param fileName 原文件名
     * @return 返回压缩后的bm数据构造的临时文件
     */
private File byte2File(byte[] buf, String filePath, String fileName) 
{ 
    BufferedOutputStream bos = null; 
    FileOutputStream fos = null; 
    File file = null; 
    try  
    {  
        File dir = new File(filePath); 
        if (!dir.exists() && dir.isDirectory()) {//创建目录 
            dir.mkdirs();  
        }
        
        // The temp path is recorded so a successful upload can delete it. An existing temp_ file
        // of the same name is overwritten by the new FileOutputStream.
        imageTempPath = filePath + File.separator + "temp_" + fileName; 
        file = new File(imageTempPath); 
        fos = new FileOutputStream(file); 
        bos = new BufferedOutputStream(fos); 
        bos.write(buf);  
    }  
    catch (Exception e)  
    {  
        e.printStackTrace();  
    }  
    finally  
    {  
        if (bos != null)  
        {  
            try  
            {  
                bos.close();  
            }  
            catch (IOException e)  
            {  
                e.printStackTrace();  
            }  
        }  
        if (fos != null)  
        {  
            try  
            {  
                fos.close();  
            }  
            catch (IOException e)  
            {  
                e.printStackTrace();  
            }  
        }  
    } 
    return file; 
}
/**
 * 删除临时文件
 * @param tempFilePath 临时文件路径
 */
private void deleteTempFile(String tempFilePath){
    // imageTempPath is reset only when the file existed and a delete was made.
    if(tempFilePath!=null){
        File file = new File(tempFilePath);
        if(file.exists()){
            file.delete();
        imageTempPath = null;
        }
    }
    
}

    /**
     * Gives the same discard-or-save choice as the title bar's back arrow. A saved draft keeps
     * each image as its path text, which initData turns back into a thumbnail span.
     */
    @Override
    public void onBackPressed() {

        if (TextUtils.isEmpty(etTitle.getText().toString())
                && TextUtils.isEmpty(etAtlasContent.getText().toString())) {
            finish();
        } else {
            Dialog dialog = DialogUtil.createCommonDialog(this,
                    new DialogUtil.CustomDialogCallBack() {
                        @Override
                        public void OkClick() {
                            BIStatistics.setEvent("是否保存数据-否", null);
                            SharedPreferenceManager
                                    .clear(getApplicationContext(),
                                            "sp_name_default",
                                            "pref_key_upload_formationscreenshot_edit");
                            finish();
                        }

                        @Override
                        public void CancelClick() {
                            BIStatistics.setEvent("是否保存数据-是", null);
                            UploadDataBean mUploadDataBean = new UploadDataBean();
                            mUploadDataBean.setTitle(etTitle.getText()
                                    .toString());
                            mUploadDataBean.setEditContent(etAtlasContent
                                    .getText().toString());
                            mUploadDataBean.setImages(saveImagePath2Id);
                            mUploadDataBean.setEditCount(editCount);
                            SerializerFeature[] mFeatures = { SerializerFeature.WriteClassName };
                            SharedPreferenceManager
                                    .write(getApplicationContext(),
                                            "sp_name_default",
                                            "pref_key_upload_formationscreenshot_edit",
                                            JSON.toJSONString(mUploadDataBean,
                                                    mFeatures));
                            finish();
                        }
                    }, " ", "是否保存数据？", "否", "是");
            dialog.show();
        }
    }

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
