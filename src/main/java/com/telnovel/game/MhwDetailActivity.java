/*
 * Shows the details of one recording fetched by the id passed in the REQ_ID extra, and lets the
 * user download it or open it in a player. onCreate builds the views, then initData stores the id
 * and RequestManager and calls requestDetail, whose listener hands the JSON to updateView.
 * updateView parses the JSON into mBean and fills the text and image views. The empty view serves
 * as the loading and error indicator, and tapping it repeats the request. The download button acts
 * only once mBean is set.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.MhwUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.NormalEmptyView;

/**
 * 录像详情页
 */
public class MhwDetailActivity extends ScrollBaseActivity implements View.OnClickListener {
    public static final String REQ_ID = "request_id";

    /**
     * Recording id from the intent; it is passed unchanged to RequestBuilder on every request,
     * including retries.
     */
    private String id;
    private RequestManager dm;
    private NormalEmptyView vEmptyView;
    /**
     * Parsed detail, null until a response parses. It is reassigned on each response, so a later
     * unparseable response clears it and the download button stops acting again.
     */
    private MhwBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mhw_detail);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter2.onPageStart(this, "录像详情页", null);
    }

    private void initView() {
        // header 相关控件
        ImageView ivLeft = (ImageView) findViewById(R.id.leftIv);
        ivLeft.setOnClickListener(this);
        ImageView ivRight = (ImageView) findViewById(R.id.rightIv);
        ivRight.setVisibility(View.INVISIBLE);
        TextView nameView = (TextView) findViewById(R.id.nameTv);
        nameView.setText("录像详情");

        findViewById(R.id.downloadButton).setOnClickListener(this);
        findViewById(R.id.btn_strategy_menu).setVisibility(View.INVISIBLE);

        vEmptyView = (NormalEmptyView) findViewById(R.id.emptyView);
        // Tapping the empty view, which stays visible in the error state, retries the whole
        // request.
        vEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDetail();
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra(REQ_ID);
        dm = RequestManager.getInstance(mContext);
        requestDetail();
    }

    private void requestDetail() {
        // 1: loading state
        vEmptyView.setEmptyType(1);
        // Built afresh on each call, so a retry sends the same id again.
        RequestManager.Request request = RequestBuilder.getMhwRequest(id, null, 0);
        dm.requestData(request, new RequestManager.DataLoadListener() {
            @Override
            public boolean onPreCheck(String jsonString) {
                return true;
            }

            @Override
            public void onSuccess(int reqType, String jsonString) {
                if (this != null) {
                    updateView(jsonString);
                    // The empty view is hidden only when parsing produced a bean; otherwise
                    // updateView has already switched it to the error state.
                    if (mBean != null) vEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, String message) {
                if (this != null) {
                    // 2: error state
                    vEmptyView.setEmptyType(2);
                    UIHelper.toast(mContext, error);
                }
            }

            @Override
            public void onCacheLoaded(String jsonString) {
            }
        }, 504);
    }

    private void updateView(String jsonString) {
        mBean = StrategyParser.newInstance().parseMhwDetail(jsonString);
        // A null parse result is shown as an error even though the request itself succeeded.
        if (mBean == null) {
            vEmptyView.setEmptyType(2);
        } else {
            ImageLoadView imageView = (ImageLoadView) findViewById(R.id.imageView);
            imageView.setDefBitmapResID(R.drawable.def_gray_big);
            imageView.loadImage(mBean.getImg());
            setTextView(R.id.nameView, "标题", mBean.getName());
            setTextView(R.id.authorView, "作者", mBean.getAuthor());
            setTextView(R.id.sizeView, "大小", ToolUtil.parseLongToKbOrMb(mBean.getSize(), 0));
            setTextView(R.id.dateView, "时间", mBean.getAddTime());
            setTextView(R.id.serverView, "区服", mBean.getServer());
            setTextView(R.id.introView, null, mBean.getIntro());
            Log.d("TEST", "updateView:" + mBean);
        }
    }

    /**
     * Builds "pre:text", dropping each part that is empty or the literal string "null". For
     * example, pre 作者 with text "null" shows "作者:", and a null pre with text "abc" shows "abc".
     */
    private void setTextView(int viewID, String pre, String text) {
        String str = "";
        if (!TextUtils.isEmpty(pre) && !"null".equals(pre))
            str += pre + ":";
        if (!TextUtils.isEmpty(text) && !"null".equals(text))
            str += text;
        TextView view = (TextView) findViewById(viewID);
        view.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftIv:
            finish();
            break;
        case R.id.downloadButton:
            if (mBean != null) {
                BIStatistics.setEvent("录像下载观看", null);
                // When MhwUtil.query finds nothing for the URL, the recording is downloaded.
                // Otherwise the player is launched, and a false return from launchPlayer leads to
                // the prompt to download the player.
                if (MhwUtil.query(mBean.getUrl()) == null) {
                    MhwUtil.downloadMhw(mBean);
                } else {
                    if (!MhwUtil.launchPlayer(this)) {
                        showDownloadDialog();
                    }
                }
            }
        default:
            break;
        }
    }

    private void showDownloadDialog() {
        String content = "播放该文件需要下载《梦幻西游》口袋版客户端，是否立即下载？";
        DialogUtil.createCommonDialog(this, new DialogUtil.CustomDialogCallBack() {

            @Override
            public void OkClick() {
                // Confirming starts MhwUtil.downloadPlayer; cancelling does nothing.
                MhwUtil.downloadPlayer(MhwDetailActivity.this);
            }

            @Override
            public void CancelClick() {
            }
        }, "提示下载", content, "确定", "取消").show();
    }
}
