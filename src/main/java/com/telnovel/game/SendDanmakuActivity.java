/*
 * Lets the user send one danmaku for the video given by the `vid` and `timePoint` extras, either
 * typed or picked from a bar of nearby danmaku. Once the views are bound, the three login tokens
 * are put on the shared HTTP client as cookies, and only then do requests start. A search request
 * fills the suggestion bar; tapping a suggestion or the send button stores the text in
 * contentString and calls sendDanmu. A reply the code reads as success returns the text to the
 * caller with RESULT_CODE_SENDDANMAKU. Any other answered post, or a failed one, only closes the
 * screen.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.adapt.DanmuHorizontalScrollViewAdapter;
import com.telnovel.game.bean.DanmakuBean;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.L;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.DanmuHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发弹幕
 */
public class SendDanmakuActivity extends Activity implements View.OnClickListener {

    private ImageView mDanmuClose;// 关闭按钮

    private EditText mDanmuEdit;// 输入框

    private TextView mDanmuSend;// 发送评论

    private DanmuHorizontalScrollView mHorizontalScrollView;

    /**
     * Created in initData over randomDanmu, before the search request starts. parserRandomDanmaku
     * later gives it either the whole pool or an 8-item sample.
     */
    private DanmuHorizontalScrollViewAdapter mAdapter;

    /**
     * Holds the deduplicated texts from the search reply. randomList picks entries from it by
     * index.
     */
    private List<String> randomDanmu = new ArrayList<String>();

    private long vid;

    /**
     * Position sent with the new danmaku, and the centre of the search window in
     * initRandomDanmaku.
     */
    private int timePoint;

    /**
     * One client serves both the search GET and the send POST, so both carry the cookie store that
     * setCookies installs.
     */
    private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

    /**
     * Set by the send button or by a suggestion tap just before sendDanmu runs. The success
     * callback reads it again to put it in the result Intent.
     */
    private String contentString;

    public static final int REQUEST_CODE_SENDDANMAKU = 103;

    /**
     * Result code set only when the reply has status 0 and a msg containing "成功".
     */
    public static final int RESULT_CODE_SENDDANMAKU = 3;

    public static final String EXTRA_SENDDANMAKU_CONTENT = "extra_senddanmaku_content";

    /**
     * Domain and root path given to every login cookie, so the cookies go with requests to any
     * path on that domain.
     */
    private static final String DOMAIN = GlobleConstant.DoMain;

    private static final String PATH = "/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_danmaku);
        // Views must be bound first, because initData sets the item listener on
        // mHorizontalScrollView.
        initViews();
        initData();
    }

    private void initViews() {
        mDanmuEdit = (EditText) findViewById(R.id.edit_danmu);
        mDanmuClose = (ImageView) findViewById(R.id.imgv_close_edit_danmu);
        mDanmuClose.setOnClickListener(this);

        mDanmuSend = (TextView) findViewById(R.id.send_danmu);
        mDanmuSend.setOnClickListener(this);

        mHorizontalScrollView = (DanmuHorizontalScrollView) findViewById(R.id.hsv_random_danmu);
    }

    private void initData() {
        // Runs before initRandomDanmaku so the search request already carries the login cookies.
        setCookies();

        Intent mIntent = getIntent();

        // A missing extra falls back to 0 for both vid and timePoint.
        vid = mIntent.getLongExtra("vid", 0);
        timePoint = mIntent.getIntExtra("timePoint", 0);
        // A timePoint of -1 is sent as 0 and also centres the search window at 0.
        if (timePoint == -1) {
            timePoint = 0;
        }
        mAdapter = new DanmuHorizontalScrollViewAdapter(this, randomDanmu);

        initRandomDanmaku();

        mHorizontalScrollView
                .setOnItemClickListener(new DanmuHorizontalScrollView.OnItemClickListener() {

                    @Override
                    public void onClick(View view, int pos) {
                        // Each suggestion view must be a LinearLayout whose first child is the
                        // TextView; any other layout fails this cast.
                        LinearLayout mLayout = (LinearLayout) view;
                        TextView mTextView = (TextView) mLayout.getChildAt(0);
                        L.d("sendDanmu==", mTextView.getText().toString());
                        contentString = mTextView.getText().toString();
                        sendDanmu();
                    }
                });

    }

    private void setCookies() {
        // Expects a logged-in user. Its three token values become the cookies below, and each one
        // is added to a PersistentCookieStore built on this Activity.
        PPUserBean mUserBean = DBUtil3X.getLoginedUser();
        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        BasicClientCookie cookie_ppinf = new BasicClientCookie("ppinf17173",
                mUserBean.getPpinf());
        cookie_ppinf.setDomain(DOMAIN);
        cookie_ppinf.setPath(PATH);
        mCookieStore.addCookie(cookie_ppinf);
        BasicClientCookie cookie_ppmdig = new BasicClientCookie("ppmdig17173",
                mUserBean.getPpmdig());
        cookie_ppmdig.setDomain(DOMAIN);
        cookie_ppmdig.setPath(PATH);
        mCookieStore.addCookie(cookie_ppmdig);
        BasicClientCookie cookie_pprdig = new BasicClientCookie("pprdig17173",
                mUserBean.getPprdig());
        cookie_pprdig.setDomain(DOMAIN);
        cookie_pprdig.setPath(PATH);
        mCookieStore.addCookie(cookie_pprdig);

        mAsyncHttpClient.setCookieStore(mCookieStore);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgv_close_edit_danmu:
                finish();
                break;

            case R.id.send_danmu:
                // The raw text is sent without trimming. TextUtils.isEmpty only rejects length 0,
                // so text made only of spaces is still posted.
                contentString = mDanmuEdit.getText().toString();
                sendDanmu();
                break;
        }
    }

    private void sendDanmu() {
        // With no network only a toast is shown, and the screen stays open.
        if (CheckNetWorkStatus.isNetworkAvailable(this)) {
            RequestParams mParams = new RequestParams();
            mParams.put("vid", String.valueOf(vid));
            mParams.put("timePoint", String.valueOf(timePoint));
            mParams.put("content", contentString);

            L.d("sendDanmu==", "onSuccess " + mParams.toString());

            // Empty text sends nothing and shows nothing, and the window stays visible.
            if (!TextUtils.isEmpty(contentString)) {
                mAsyncHttpClient.post(GlobleConstant.URL_COLLECTDANMU, mParams,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String content) {
                                L.d("sendDanmu==", "onSuccess " + content);
                                super.onSuccess(statusCode, headers, content);
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            content);
                                    // optInt gives 0 when "status" is missing, so the msg check
                                    // below is what tells success apart.
                                    int status = jsonObject.optInt("status");
                                    String msg = jsonObject.optString("msg");
                                    if (status == 0 && msg.contains("成功")) {
                                        L.d("sendDanmu==",
                                                "onSuccess ++"
                                                        + content);
                                        Intent intent = new Intent();
                                        intent.putExtra(EXTRA_SENDDANMAKU_CONTENT, contentString);
                                        // The result is set before the finish() below, so the
                                        // caller receives it.
                                        setResult(RESULT_CODE_SENDDANMAKU,
                                                intent);

                                    } else if (msg.contains("锁定")
                                            || msg.contains("IP被禁止")) {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "账号锁定，请联系客服",
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (msg.contains("弹幕含有敏感词")) {
                                        Toast.makeText(getApplicationContext(),
                                                "当前弹幕涉及敏感词汇",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "暂不支持该种类型的弹幕",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    // A reply that is not JSON shows no toast but still reaches
                                    // finish().
                                    e.printStackTrace();
                                }

                                // Reached for every answered post, whatever the status or message.
                                finish();
                            }

                            @Override
                            public void onFailure(Throwable error,
                                    String content) {
                                L.d("sendDanmu==", "onFailure " + content);
                                super.onFailure(error, content);
                                finish();

                            }

                        });
                // The window is hidden while the post is still in flight. onFailure also
                // finishes, so the screen closes however the post ends.
                hideSoftInputFromWindow();
                setVisible(false);
            }
        } else {
            // Only the no-network case shows this toast; an empty text returns silently.
            ToastUtil.showMessageText(this, getString(R.string.no_net));
        }

    }

    /**
     * 请求5秒内的随机弹幕
     */
    private void initRandomDanmaku() {
        RequestParams mParams = new RequestParams();
        mParams.put("vid", String.valueOf(vid));
        // The window starts 5000 before timePoint and never below 0. For timePoint 3000, start is
        // 0; for 20000, start is 15000.
        int startTime = timePoint - 5000 < 0 ? 0 : timePoint - 5000;
        mParams.put("start", String.valueOf(startTime));
        // Sent as timePoint + 5000 whatever the start is. So 3000 gives 8000, and 20000 gives
        // 25000.
        mParams.put("duration", String.valueOf(timePoint + 5000));
        L.d("sendDanmu==", mParams.toString());
        mAsyncHttpClient
                .get(GlobleConstant.URL_SEARCHDANMU,
                        mParams,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String content) {
                                super.onSuccess(statusCode, headers, content);
                                // Stays null only when the body is not a JSON object. A missing
                                // "data" key yields "", which then fails to parse in
                                // parserRandomDanmaku.
                                String jsonArray = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            content);
                                    jsonArray = jsonObject
                                            .optString("data");
                                    L.d("sendDanmu==", "jsonArray " + jsonArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (jsonArray != null) {
                                    parserRandomDanmaku(jsonArray);
                                }

                            }

                            @Override
                            public void onFailure(Throwable error,
                                    String content) {
                                // On failure the suggestion bar is never filled.
                                super.onFailure(error, content);
                            }
                        });

    }

    private void parserRandomDanmaku(String jsonArray) {
        // The HashSet drops repeated texts, and the order of its entries differs from the server's
        // order.
        Set<String> mSet = new HashSet<String>();
        try {
            JSONArray mJsonArray = new JSONArray(jsonArray);
            JSONObject object = null;
            DanmakuBean mBean = null;
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    object = mJsonArray.optJSONObject(i);
                    mBean = DanmakuBean.createFromJSON(object);

                    mSet.add(mBean.getContent());
                }
            }

        } catch (JSONException e) {
            // Texts collected before the exception are still added below, because the addAll runs
            // after the catch.
            e.printStackTrace();
        }

        // Appends to the pool; the pool is only filled here, once per search reply.
        randomDanmu.addAll(mSet);
        L.d("sendDanmu==", "size=" + randomDanmu.size());

        // Larger pools are cut down to 8 random entries. With 12 texts, 8 distinct indices from 0
        // to 11 are drawn; with 8 or fewer, every text is shown.
        if (randomDanmu.size() > 8) {
            List<String> list = new ArrayList<String>();
            randomList(0, randomDanmu.size(), 8, list);

            mAdapter.setDatas(list);
        } else {
            mAdapter.setDatas(randomDanmu);
        }

        // mAdapter is always set in initData before the request starts.
        if (mAdapter != null) {
            mHorizontalScrollView.initDatas(mAdapter);
        }
    }

    /**
     *
     * @param min  随机数字范围中的较小的边界
     * @param max  随机数字范围中的较大的边界
     * @param n    需要的数字的个数
     * @param list 一个List
     */
    private void randomList(int min, int max, int n, List<String> list) {
        // Returns with nothing added when the range cannot yield n values. The only caller passes
        // max = pool size > 8 and n = 8.
        if (n > (max - min + 1) || max < min) {
            return;
        }
        int[] result = new int[n];
        int count = 0;
        while (count < n) {
            // Math.random() is below 1, so num ranges from min to max - 1. For min 0 and max 12,
            // that is 0 to 11.
            int num = (int) (Math.random() * (max - min)) + min;
            boolean flag = true;
            // Redraws while num repeats an earlier pick, so the n indices, and the texts they
            // select, are distinct.
            for (int j = 0; j < count; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
                // Texts are added in draw order, which becomes the order in the bar.
                list.add(randomDanmu.get(num));
            }
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's state instead of only hiding it, so the result
        // depends on whether the keyboard is showing when sendDanmu calls this.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
