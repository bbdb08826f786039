/*
 * Shows an upload button only on screens whose title ends with a configured suffix, and turns a
 * click into a chain of checks that ends by opening the matching upload activity. setActivityTitle
 * sets mCurrentType, and that value picks every later branch. A click checks the network, then the
 * login (running passport login if needed), then calls onLogin. Types 1 and 2 call the
 * login-binding endpoint and then the user-info endpoint on one shared client, then may ask
 * whether to load a saved draft. Type 3 calls a player-auth endpoint instead, and the flow ends in
 * jumpToActivity.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.R;
import com.telnovel.game.UploadAtlasStrategyActivity;
import com.telnovel.game.UploadFormationScreenshotActivity;
import com.telnovel.game.UploadVideoActivity;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.parse.UploadAtlasStrategyParser;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.L;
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

public class UploadView extends ImageView implements View.OnClickListener {
    /**
     * -1 means no title has matched yet, so a click does nothing; 1, 2 and 3 pick the backend
     * checks in onLogin and the target activity in jumpToActivity.
     */
    private int mCurrentType = -1;
    /**
     * Title suffixes loaded from string-array resources in init; type1 is searched first, then
     * type2, then type3.
     */
    private String[] type1;
    private String[] type2;
    private String[] type3;

    /**
     * Created anew by authJiong and reused by getInfo, so getInfo must only run after authJiong
     * has set it.
     */
    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Holds the outside listener, because the view registers itself as the real click listener in
     * init.
     */
    private View.OnClickListener mOnClickListener;

    public UploadView(Context context) {
        super(context);
        init();
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Calls the super method directly, since this class's own setOnClickListener only stores
        // the listener and would never register this view.
        super.setOnClickListener(this);
        
        // Hidden until setActivityTitle finds a matching suffix.
        setVisibility(View.GONE);
        type1 = getResources().getStringArray(R.array.upload_type_1);
        type2 = getResources().getStringArray(R.array.upload_type_2);
        type3 = getResources().getStringArray(R.array.upload_type_3);
    }

    /**
     * 通过当前Activity的Title来判断是否要显示UploadView 并设置当前的上传类型
     * 
     * @param title
     */
    public void setActivityTitle(String title) {
        // Uses suffix matching with the first match winning, so a title that ends with entries
        // from both type1 and type2 gets type 1. An empty or unmatched title leaves both
        // visibility and mCurrentType as they were.
        if (!TextUtils.isEmpty(title)) {
            for (int i = 0; i < type1.length; i++) {
                if (title.endsWith(type1[i])) {
                    this.setVisibility(View.VISIBLE);
                    mCurrentType = 1;
                    return;
                }
            }

            for (int i = 0; i < type2.length; i++) {
                if (title.endsWith(type2[i])) {
                    this.setVisibility(View.VISIBLE);
                    mCurrentType = 2;
                    return;
                }
            }

            for (int i = 0; i < type3.length; i++) {
                if (title.endsWith(type3[i])) {
                    this.setVisibility(View.VISIBLE);
                    mCurrentType = 3;
                    return;
                }
            }
        }
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    /**
     * Stores the listener instead of replacing the internal one, so outside listeners run
     * alongside the upload flow instead of disabling it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    };

    @Override
    public void onClick(View v) {
        // The outside listener runs first, then the upload flow runs anyway.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        
        handleClick();
    }

    private void handleClick() {
        if (mCurrentType == -1) {
            return;
        }

        if (!CheckNetWorkStatus.isNetworkAvailable(getContext())) {
            ToastUtil.showMessageText(getContext(), getResources().getString(R.string.no_net));
            return;
        }

        // If not logged in, the flow resumes only from the login success callback; failure or
        // cancel ends it silently.
        if (!PPUtil.isLogined()) {
            login();

        } else {
            onLogin();
        }
    }

    private void login() {
        PPUtil.passportAuth(getContext(), new PPUtil.LoginCallback() {

            @Override
            public void onLoginSuccess(PPUserBean ppUserBean) {
                // The callback runs after login finishes, so the context is checked again before
                // showing the toast and going on.
                if (getContext() != null) {
                    Toast.makeText(getContext().getApplicationContext(), "登录成功", 0).show();
                    onLogin();
                }
            }

            @Override
            public void onLoginFail(String msg) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onLogin() {
        // Types 1 and 2 share the same server-side binding check; only type 3 uses the player-auth
        // endpoint.
        switch (mCurrentType) {
        case 1:
            authJiong();
            break;

        case 2:
            authJiong();
            break;

        case 3:
            authPlayer();
            break;

        default:
            break;
        }

    }

    private void authJiong() {
        // A new client is made for each click, and the field is overwritten so that getInfo sends
        // its request with these same headers.
        mAsyncHttpClient = new AsyncHttpClient();
        PPUserBean userBean = DBUtil3X.getLoginedUser();
        // With no stored logged-in user, nothing is sent and the click ends with only a debug log.
        if (userBean != null) {
            HashMap<String, String> headers = UploadRequestHeader.getRequestHeaders(userBean);
            if (headers != null) {
                Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
                }
            }
            
            mAsyncHttpClient.post(getContext(), GlobleConstant.URL_PPUSERLOGIN,
                    null, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            if (getContext() != null) {
                                int code = UploadAtlasStrategyParser
                                        .parseToUploadAtlasStrategyResponse(content).getCode();
                                // Code 0 means the binding succeeded; only then is the user-info
                                // request sent, and any other code stops the flow with a log.
                                if (code == 0) {
                                    getInfo();
    
                                } else {
                                    L.d("用户未绑定成功");
                                }
                                super.onSuccess(statusCode, headers, content);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            if (getContext() != null) {
                                ToastUtil.showMessageText(getContext(), getContext()
                                        .getString(R.string.data_exception));
                            }
                        }
                    });

        } else {
            L.d("用户未登录");
        }
    }

    /**
     * Relies on mAsyncHttpClient already holding the auth headers that authJiong added, so it is
     * only called from authJiong's success path.
     */
    private void getInfo() {
        mAsyncHttpClient.post(getContext(), GlobleConstant.URL_PPUSERINFO, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        if (getContext() != null) {
                            // 405 表示账号被锁定
                            if (UploadAtlasStrategyParser.parseToUploadAtlasStrategyResponse(content)
                                    .getCode() == 405) {
                                ToastUtil.showMessageText(getContext(), getResources()
                                        .getString(R.string.lock_account));

                            } else {
                                showDialog();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (getContext() != null) {
                            ToastUtil.showMessageText(getContext(), getContext()
                                    .getString(R.string.data_exception));
                        }
                    }
                });
    }

    /**
     * Type 1 keeps its saved draft under a separate preference key; every other type reaching here
     * (type 2) uses the atlas-strategy key.
     */
    private void showDialog() {
        String spKey;
        if (mCurrentType == 1) {
            spKey = "pref_key_upload_formationscreenshot_edit";

        } else {
            spKey = "pref_key_upload_atlasstrategy_edit";
        }

        // Copied into a final local so the anonymous dialog callback can use it.
        final String s = spKey;
        String saveString = SharedPreferenceManager.read(getContext().getApplicationContext(),
                "sp_name_default", spKey, "");
        // With no saved draft, the activity opens straight away without asking.
        if (TextUtils.isEmpty(saveString)) {
            jumpToActivity();

        } else {
            Dialog dialog = DialogUtil.createCommonDialog(getContext(),
                    new DialogUtil.CustomDialogCallBack() {

                        // This callback logs the "否" (do not load) event and clears the saved
                        // draft before opening the activity, so the upload screen starts empty.
                        @Override
                        public void OkClick() {
                            BIStatistics.setEvent("是否载入保存数据-否", null);
                            SharedPreferenceManager.clear(
                                    getContext().getApplicationContext(),
                                    "sp_name_default", s);
                            jumpToActivity();
                        }

                        // This callback logs the "是" (load) event and keeps the draft, so the
                        // upload screen can restore it.
                        @Override
                        public void CancelClick() {
                            BIStatistics.setEvent("是否载入保存数据-是", null);
                            jumpToActivity();
                        }
                    }, " ", "是否载入保存数据？", "否", "是");
            dialog.show();
        }
    }

    private void authPlayer() {
        // Uses the uid of the user PPUtil reports as logged in and sends it as the "user" query
        // parameter.
        String uid = PPUtil.getLoginedUser().getUid();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("user", uid);
        asyncHttpClient.get(getContext(), GlobleConstant.URL_PLAYER_AUTH,
                requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (getContext() != null) {
                            try {
                                // The reply holds a "data" field whose string value is itself
                                // JSON, so it is parsed twice before "retcode" is read; a retcode
                                // of 0 allows the upload.
                                JSONObject json = new JSONObject(response);
                                String dataJson = json.optString("data");
                                json = new JSONObject(dataJson);
                                int result = json.optInt("retcode");
                                if (result == 0) {
                                    jumpToActivity();
        
                                } else {
                                    ToastUtil.showMessageText(getContext(), getContext().getString(R.string.lock_account));
                                }
        
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        if (getContext() != null) {
                            ToastUtil.showMessageText(getContext(), getContext()
                                    .getString(R.string.data_exception));
                        }
                    }
                });
    }

    /**
     * Maps the type to its upload activity; -1 or any other value opens nothing.
     */
    private void jumpToActivity() {
        switch (mCurrentType) {
        case 1:
            getContext().startActivity(new Intent(getContext(), UploadFormationScreenshotActivity.class));
            break;

        case 2:
            getContext().startActivity(new Intent(getContext(), UploadAtlasStrategyActivity.class));
            break;

        case 3:
            getContext().startActivity(new Intent(getContext(), UploadVideoActivity.class));
            break;

        default:
            break;
        }
    }
    
}
