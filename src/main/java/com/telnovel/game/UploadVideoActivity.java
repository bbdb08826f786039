/*
 * Lets the user fill in a title and description, pick a local video and hand it to VideoUpService
 * after three server exchanges. Pressing send runs checks and then getAddress, which fetches the
 * upload host. GetMd5Task then hashes the file off the main thread, and getMd5Check posts the
 * hash. If the server asks for info, getInfo registers the file and starts the service. Progress
 * comes back as a broadcast whose action is strategy_scheme plus app_sclass, and the cancel button
 * of the same upload dialog sends that action too. Drafts of the two text fields are kept in
 * shared preferences between visits.
 */
package com.telnovel.game;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenlanor.sdk.json.fastjson.JSON;
import com.zenlanor.sdk.json.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.bean.Md5CheckBean;
import com.telnovel.game.bean.UploadDataBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.service.VideoUpService;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.Md5CaculateUtil;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.localvideo.LocalVideo;
import com.telnovel.game.view.GlobalTitleView;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoActivity extends ScrollBaseActivity implements View.OnClickListener {
    private static final String TAG = "UploadVideoActivity";
    /**
     * Holds host:port taken from the push?sip reply; getMd5Check, getInfo and the service extras
     * all build their URLs from it.
     */
    private String urlAddress = "";

    public static final int REQUSET = 1;
    private Context mContext;
    private String titleVideo;
    private String contentVideo;

    private EditText etTitle;
    private EditText etVideoContent;
    private ImageView btnAddNewVideo;
    // 上传的视频文件
    private LocalVideo localVideo = null;
    private LocalVideo selectVideo = null;
    /**
     * Filled by GetMd5Task.onPostExecute; stays empty if hashing threw, in which case getMd5Check
     * leaves out the md5 parameter.
     */
    private String fileMd5 = "";
    private String uid = "";
    private String sessionId = "";
    /**
     * Upload progress dialog, created once by createUploadDialog. Every dismiss in the request
     * callbacks relies on getAddress having created it first.
     */
    private Dialog dialog = null;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(getString(R.string.strategy_scheme) + getString(R.string.app_sclass))) {
                if (intent != null && createUploadDialog().isShowing()) {
                    int num = intent.getExtras().getInt("PROGRESSBARNUM");
                    DialogUtil.tv_content.setText(num + "%\n");
                    if (num == 100) {
                        UIHelper.toast(UploadVideoActivity.this, "您已经上传成功");
                        dialog.dismiss();
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter2.onPageStart(this, "玩家视频上传页", null);
        setContentView(R.layout.activity_upload_video);
        mContext = this;
        initView();
        initData();
    }

    /**
     * 返回上传标题
     */
    private String getTitleText() {
        // Each entry must look like "Name:number". The first entry whose number is 3 gives the
        // title, so "Name:3" becomes "Name上传". An entry without a colon throws
        // IllegalStateException, and a non-numeric part after the colon throws
        // NumberFormatException. If no entry has type 3, the default text is used.
        String[] mUpdateTitle = getResources().getStringArray(R.array.upload_title);
        String s;
        for (int i = 0; i < mUpdateTitle.length; i++) {
            if (!mUpdateTitle[i].contains(":")) {
                throw new IllegalStateException("Illegal update_title");
            }

            int type = Integer.parseInt(mUpdateTitle[i].split(":")[1]);
            s = (mUpdateTitle[i].split(":")[0]) + "上传";
            if (type == 3)
                return s;
        }
        s = "视频上传";
        return s;
    }

    void initView() {
        GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
        titleView.setMoreBtnVisible(false);
        titleView.setTitle(getTitleText());
        titleView.setRightDiyBtnVisible(true);
        titleView.setRightDiyBtnIcon(R.drawable.selector_send_message_comment);
        titleView.setRightDiyBtnOnClickListener(this);
        // The back arrow goes through the same save-draft prompt as the hardware back key.
        titleView.getBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSavaDialog();
            }
        });

        etTitle = (EditText) findViewById(R.id.etVideoTitle);
        etVideoContent = (EditText) findViewById(R.id.etVideoContent);
        btnAddNewVideo = (ImageView) findViewById(R.id.btnAddNewVideo);
        btnAddNewVideo.setOnClickListener(this);
    }

    void initData() {
        // Throws a NullPointerException if no user is logged in, because getLoginedUser's result
        // is used directly.
        uid = PPUtil.getLoginedUser().getUid();
        String dataString = SharedPreferenceManager.read(getApplicationContext(),
                "sp_name_default", "pref_key_upload_video_edit", "");
        L.d(TAG, dataString);
        // An empty string means no draft was saved. The cast relies on the class name written by
        // SerializerFeature.WriteClassName when showSavaDialog stores the draft.
        if (!dataString.equals("")) {
            UploadDataBean mBean = (UploadDataBean) JSON.parse(dataString);
            etTitle.setText(mBean.getTitle());
            etVideoContent.setText(mBean.getEditContent());
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddNewVideo:
                Intent in = new Intent(mContext, LocalVideoActivity.class);
                // The picked video comes back in onActivityResult under the REQUSET request code.
                startActivityForResult(in, REQUSET);
                break;
            case R.id.global_title_right_custom_btn:
                titleVideo = etTitle.getText().toString().trim();
                contentVideo = etVideoContent.getText().toString().trim();
                // Checks run in order and stop at the first failure: a title is present, the title
                // has at most 22 characters, the content has at most 200, and a video is selected.
                // Length counts Java chars after trimming.
                if (TextUtils.isEmpty(titleVideo)) {
                    ToastUtil.showMessageText(mContext, "请填写视频标题");
                } else if (titleVideo.length() > 22) {
                    ToastUtil.showMessageText(mContext, "视频标题不能超过22个字");
                } else if (contentVideo.length() > 200) {
                    ToastUtil.showMessageText(mContext, "视频内容不能超过200个字");
                } else if (selectVideo == null) {
                    ToastUtil.showMessageText(mContext, "请选择一个视频进行上传");
                } else {
                    if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
                        // On Wi-Fi the saved draft is cleared before uploading. The mobile-network
                        // path asks for confirmation and then calls getAddress directly, so the
                        // draft is kept on that path.
                        if (CheckNetWorkStatus.isWifi(mContext)) {
                            SharedPreferenceManager.clear(getApplicationContext(),
                                    "sp_name_default",
                                    "pref_key_upload_video_edit");
                            getAddress();
                        } else {
                            create2g3gDialog();
                        }

                    } else
                        ToastUtil.showMessageText(this, getString(R.string.no_net));
                }

                break;
        }

    }

    /**
     * 收起输入法键盘
     */
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the title field's window token, which belongs to the whole window, so the keyboard
        // closes whichever field has focus.
        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
    }

    /**
     * 得到上传地址
     */
    private void getAddress() {
        if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
            // Refuses to start while VideoUpService reports an upload in progress. The cancel
            // button clears this flag.
            if (!VideoUpService.isRunning) {
                AsyncHttpClient client = new AsyncHttpClient();
                client.get(RequestBuilder.getServerRoot() + "push?sip", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        // Needs at least three colon-separated parts and keeps the first two. For
                        // example, "host:8080:extra" gives "host:8080", while a two-part reply
                        // such as "host:8080" is rejected.
                        String[] res = content.split(":");
                        if (res.length > 2) {
                            urlAddress = res[0] + ":" + res[1];
                            // 显示上传窗口
                            createUploadDialog().show();
                            GetMd5Task getMd5Task = new GetMd5Task(mContext);
                            getMd5Task.execute();
                        } else
                            ToastUtil.showMessageText(mContext, "获取上传地址失败");
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A failure here only logs. No dialog has been shown yet, so there is
                        // nothing to dismiss.
                        Log.e(TAG, "getAddress onFailure");
                    }
                });
            } else {
                ToastUtil.showMessageText(this, "视频正在上传中，请稍后再试！");
            }

        } else
            ToastUtil.showMessageText(this, getString(R.string.no_net));
    }

    private void getMd5Check() {
        if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
            AsyncHttpClient client = new AsyncHttpClient();
            String url = "http://" + urlAddress + "/upload/checksum";
            Log.e(TAG, "getMd5Check url is " + url);
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(fileMd5))
                params.put("md5", fileMd5);
            params.put("user", uid);
            System.out.println("uid is " + uid);
            params.put("pwd", "");
            // Size comes from the file on disk and is 0 if the path no longer exists.
            params.put("size", String.valueOf(readFileLength(localVideo.getPath())));
            client.post(url, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        Md5CheckBean md5CheckBean = Md5CheckBean.createFromJSON(obj);
                        // A retcode of 1 means the check passed. isUser means this user already
                        // has the same file, and isAddinfo means the server wants the metadata, so
                        // getInfo runs next.
                        if (md5CheckBean.getRetcode() == 1) {
                            if (md5CheckBean.isUser()) {
                                // 上传过该文件
                                dialog.dismiss();
                                ToastUtil.showMessageText(mContext, "您已经上传过该文件，请重新选择");

                            } else if (md5CheckBean.isAddinfo()) {
                                getInfo();
                            }
                        } else {
                            // md5验证错误
                            dialog.dismiss();
                            ToastUtil.showMessageText(mContext, "文件MD5验证失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        ToastUtil.showMessageText(mContext, "上传失败，请重试");
                    }
                }

                public void onFailure(Throwable error, String content) {
                    Log.e(TAG, "getMd5Check onFailure");
                    dialog.dismiss();
                    ToastUtil.showMessageText(mContext, "上传失败，请重试");
                }
            });
        } else {
            dialog.dismiss();
            ToastUtil.showMessageText(this, getString(R.string.no_net));
        }
    }

    private void getInfo() {
        if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
            AsyncHttpClient client = new AsyncHttpClient();
            // Sends the form text, the fixed app classification strings, the size, the hash and
            // the session id. The empty upload_ip, upload_port and upload_host values are sent as
            // they are.
            String url = "http://" + urlAddress + "/upload/addinfo_temp";
            Log.e(TAG, "getInfo url is " + url);
            RequestParams params = new RequestParams();
            params.put("title", titleVideo);
            params.put("desc", contentVideo);
            params.put("clientfilename", localVideo.getDisplayName());
            params.put("bclass", getString(R.string.app_bclass));
            params.put("filesize", String.valueOf(readFileLength(localVideo.getPath())));
            params.put("sclass", getString(R.string.app_sclass));
            params.put("tags", getString(R.string.tags_key));
            params.put("comefrom", "1");
            params.put("type", "video");
            params.put("ispublic", "1");
            params.put("passwd", "");
            params.put("isOriginal", "1");
            params.put("md5", fileMd5);
            params.put("user", uid);
            // Stored in a field because the success callback also passes it to the service.
            sessionId = getSessionId(uid, fileMd5);
            params.put("session_id", sessionId);
            params.put("album_ids", "");
            params.put("upload_ip", "");
            params.put("upload_port", "");
            params.put("upload_host", "");
            client.post(url, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        String status = obj.optString("status");
                        String key = obj.optString("key");
                        // On success the service takes over the transfer. The dialog is left open
                        // here so that broadcasts can update its percentage. The form and
                        // thumbnail are reset, but localVideo is kept until the next pick.
                        if (status.equals("success")) {
                            System.out.println("key is " + key);
                            // 调用upload视频接口
                            Intent in = new Intent(mContext, VideoUpService.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("ADDRESS", urlAddress);
                            bundle.putString("VIDEOPATH", localVideo.getPath());
                            bundle.putString("SESSIONID", sessionId);
                            bundle.putString("VIDEONAME", localVideo.getDisplayName());
                            bundle.putString("VIDEOTITLE", titleVideo);
                            in.putExtras(bundle);
                            startService(in);
                            etTitle.setText("");
                            etVideoContent.setText("");
                            btnAddNewVideo.setImageResource(R.drawable.icon_upload_add);
                            selectVideo = null;
                        } else {
                            dialog.dismiss();
                            ToastUtil.showMessageText(mContext, "获取key失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        ToastUtil.showMessageText(mContext, "上传失败，请重试");
                    }
                }

                public void onFailure(Throwable error, String content) {
                    Log.e(TAG, "getInfo onFailure" + content);
                    dialog.dismiss();
                    ToastUtil.showMessageText(mContext, "上传失败，请重试");
                }
            });
        } else {
            dialog.dismiss();
            ToastUtil.showMessageText(this, getString(R.string.no_net));
        }

    }

    private String getSessionId(String uid, String md5) {
        // Left-pads the uid with zeros to 13 characters. For example, "12345" becomes
        // "0000000012345" and the id becomes "gl0000000012345_<md5>". A uid of 13 or more
        // characters is left unchanged. The suffix is read from the fileMd5 field, not from the
        // md5 argument.
        String sessionTemp = uid;
        while (sessionTemp.length() < 13) {
            sessionTemp = "0" + sessionTemp;
        }

        String sessionId = "gl" + sessionTemp + "_" + fileMd5;
        return sessionId;
    }

    /**
     * Runs the hash in the background and continues the chain on the main thread. onPostExecute is
     * the only place that calls getMd5Check.
     */
    class GetMd5Task extends AsyncTask<Integer, Integer, String> {
        private Context context;

        private GetMd5Task(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... params) {
            String md5 = "";
            try {
                // Reads the whole file to compute the hash. Either exception leaves md5 empty, and
                // the chain still carries on with that value.
                md5 = Md5CaculateUtil.getHash(localVideo.getPath(), "MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return md5;
        }

        @Override
        protected void onPostExecute(String s) {
            fileMd5 = s;
            getMd5Check();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume but unregistered only in onDestroy.
        registerBoradcastReceiver();
    }

    // 注册广播
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(getString(R.string.strategy_scheme) + getString(R.string.app_sclass));
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The extras "CHANGE_MESSAGE" (the chosen LocalVideo) and "bitmap" (its thumbnail) come
        // from LocalVideoActivity. A cancelled pick leaves the previous selection as it was.
        if (requestCode == REQUSET && resultCode == RESULT_OK) {
            localVideo = (LocalVideo) data.getSerializableExtra("CHANGE_MESSAGE");
            selectVideo = localVideo;
            Bitmap bp = (Bitmap) data.getParcelableExtra("bitmap");
            btnAddNewVideo.setImageBitmap(bp);
        }

    }

    private void create2g3gDialog() {
        Dialog dialog2g3g = DialogUtil.createCommonDialog(this, new DialogUtil.CustomDialogCallBack() {

            public void OkClick() {
                // Confirming goes straight to getAddress, which checks the network and the running
                // flag again.
                getAddress();

            }

            public void CancelClick() {

            }
        }, " ", "检测到您正在使用移动网络\n是否继续上传", "确定", "取消");

        dialog2g3g.show();

    }

    private Dialog createUploadDialog() {
        // Built lazily and reused, so onReceive, getAddress and the dismiss calls all work on the
        // same dialog instance.
        if (dialog == null) {
            dialog = DialogUtil.createCommonDialog(this, new DialogUtil.CustomDialogCallBack() {

                // The "后台续传" button has no action of its own; the upload keeps going in the
                // service.
                public void OkClick() {

                }

                public void CancelClick() {
                    // Clears the service's running flag and sends the progress action without a
                    // PROGRESSBARNUM extra, then closes the page.
                    VideoUpService.isRunning = false;
                    Intent mIntent = new Intent(getString(R.string.strategy_scheme) + getString(R.string.app_sclass));
                    sendBroadcast(mIntent);
                    finish();
                }
            }, " ", "0%\n", "后台续传", "取消上传");
        }
        return dialog;
    }

    /**
     * Returns 0 for a path that doesn't exist.
     */
    private long readFileLength(String fileAddress) {
        long size = 0;
        File file = new File(fileAddress);
        if (file.exists()) {
            size = file.length();
            return size;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        showSavaDialog();
    }

    public void showSavaDialog() {
        // With both fields empty there is nothing to save, so the page closes without asking.
        if (TextUtils.isEmpty(etTitle.getText().toString())
                && TextUtils.isEmpty(etVideoContent.getText().toString()))
            finish();
        else {
            Dialog dialog = DialogUtil.createCommonDialog(UploadVideoActivity.this,
                    new DialogUtil.CustomDialogCallBack() {

                        @Override
                        public void OkClick() {
                            // The OK button is labelled "否", so it discards the saved draft. The
                            // cancel button is labelled "是", so it saves the current text as JSON
                            // with class info that initData restores later.
                            BIStatistics.setEvent("是否保存数据-否", null);
                            SharedPreferenceManager.clear(getApplicationContext(),
                                    "sp_name_default",
                                    "pref_key_upload_video_edit");
                            finish();
                        }

                        @Override
                        public void CancelClick() {
                            BIStatistics.setEvent("是否保存数据-是", null);
                            UploadDataBean mUploadDataBean = new UploadDataBean();
                            mUploadDataBean.setTitle(etTitle.getText().toString());
                            mUploadDataBean.setEditContent(etVideoContent.getText().toString());
                            SerializerFeature[] featureArr = new SerializerFeature[] { SerializerFeature.WriteClassName };
                            SharedPreferenceManager.write(getApplicationContext(),
                                    "sp_name_default",
                                    "pref_key_upload_video_edit",
                                    JSON.toJSONString(mUploadDataBean, featureArr));
                            finish();
                        }
                    }, " ", "是否保存数据？", "否", "是");
            dialog.show();
        }
    }
}
