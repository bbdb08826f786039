/*
 * Builds the "more" grid page from a StrategyMenu list passed in the arguments, placing the menu
 * views into contentLl. Loading is a chain of handler messages. sendInitRequest shows the loading
 * state and posts the gift message, whose handling calls requestGameDetail. A game response, a
 * cached copy or an empty game code posts the game message, which then posts the all-loaded
 * message that builds the grid, while a failed request shows the error state instead. gameDetail,
 * parsed from the game response, feeds the download button on items of type "13", and onChange
 * swaps that item's icon as the download state changes. Clicks are routed by menu type to an
 * Intent, a tool statistic or the download button.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.view.DetailDownloadButton;
import com.telnovel.game.shouyounet.bean.GiftModel;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.GsonUtil;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.CYouMenuItem;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多
 */
public class StrategyMoreFragment extends TabContentFragment implements View.OnClickListener,
        AutoSlippingViewPager.OnPageItemClickListener, DetailDownloadButton.OnStateChange {

    // 一级更多列表
    public static String REQ_MENU_LIST = "req_menu_list";

    /**
     * Message codes for mHandler. Each stage of the load chain posts the next one.
     */
    private static final int MSG_LOAD_GAME_SUCCESS = 1;
    private static final int MSG_LOAD_GIF_SUCCESS = 2;
    private static final int MSG_LOAD_ALL_SUCCESS = 3;
    private static final int MSG_LOAD_FAILD = 4;

    private NormalEmptyView vEmptyView;              // 状态页
    public HeaderImageInfo mGalleryBigYeAd;

    private LinearLayout contentLl;                 // 内容容器

    private String strategyId = "";                 // app id
    private List<StrategyMenu> menuDatas = null;    // 菜单数据
    /**
     * Returned by CommonUtils.buildMenuPage, and each view gets this fragment as its click
     * listener.
     */
    private List<CYouMenuItem> menuWidgets = null;  // 菜单
    private RequestManager dm;
    private String gameCode = "";
    /**
     * Stays null until setGameDetails finds gameCode in a response, and stays null whenever
     * gameCode is empty.
     */
    private MobileGameModel gameDetail;             // 游戏详情

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_strategy_more, container, false);
        initViews(view);
        initData();
        return view;
    }

    void initViews(View view) {
        vEmptyView = (NormalEmptyView) view.findViewById(R.id.emptyView);
        vEmptyView.setOnClickListener(this);
        contentLl = (LinearLayout) view.findViewById(R.id.contentLl);
    }

    void initData() {
        // 获取参数
        strategyId = getResources().getString(R.string.app_id);
        dm = RequestManager.getInstance(mContext);
        gameCode = MainApplication.gameCode;
        if (getArguments() != null) {
            menuDatas = (List<StrategyMenu>) getArguments().getSerializable(REQ_MENU_LIST);
        }
        // With no menus, the error state is shown and its click listener is removed, so tapping
        // cannot retry and no request is sent.
        if (menuDatas == null || menuDatas.size() == 0) {
            vEmptyView.setVisibility(View.VISIBLE);
            vEmptyView.setEmptyType(2);
            vEmptyView.setOnClickListener(null);
        } else {
            sendInitRequest();
        }
    }

    private void sendInitRequest() {

        // This loading state is hidden again only by showContentView.
        vEmptyView.setVisibility(View.VISIBLE);
        vEmptyView.setEmptyType(1);
        // requestGift posts the gift stage message directly, so the chain moves straight on to the
        // game detail request.
        requestGift();
    }

    private void showContentView() {
        vEmptyView.setVisibility(View.GONE);
        // 游戏推介的位置为"9"
        menuWidgets = CommonUtils.buildMenuPage(menuDatas, "9", mContext, contentLl, gameDetail);
        int index = 0;
        for(CYouMenuItem view : menuWidgets) {
            view.setOnClickListener(this);
            StrategyMenu strategyMenu = view.getmStrategyMenu();
            // Only items of type "13" get the download button wired up, and mDownloadImg is
            // overwritten by each such item, so onChange updates the icon of the last one.
            if (strategyMenu.getMenuType().equals("13")) {
                mDownloadImg = (ImageView) view.findViewById(R.id.menuIv);
                DetailDownloadButton downBtn = (DetailDownloadButton) view.findViewById(R.id.downloadGameBigBt);
                downBtn.setChangeListener(this);
                downBtn.setVisibility(View.VISIBLE);
                downBtn.setDownloadModel(gameDetail);
                // Without gameDetail the item is hidden. At indices 0, 3, 6 it is removed from the
                // layout (GONE), and elsewhere it keeps its space (INVISIBLE). For example, index
                // 4 gives 4 % 3 = 1, so it is INVISIBLE.
                if (gameDetail == null) {
                    if (index % 3 == 0) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
            index++;
        }
    }

    private void showErrorView() {
        vEmptyView.setVisibility(View.VISIBLE);
        vEmptyView.setEmptyType(2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emptyView) {
            // Re-runs the whole load chain from the loading state.
            sendInitRequest();
        } else if (v instanceof CYouMenuItem) {
            CYouMenuItem view = (CYouMenuItem) v;
            StrategyMenu strategyMenu = view.getmStrategyMenu();
            if (null != strategyMenu) {
                strategyMenu.setStrategyId(strategyId);
                // 把菜单传到详情页
                if (passData == null && menuDatas != null) {
                    passData = new ArrayList<StrategyMenu>();
                    for (StrategyMenu bean : menuDatas) {
                        if (!bean.getMenuType().equals("8")) {
                            passData.add(bean);
                        }
                    }
                }

                // 广告位点击打点
                if (strategyMenu.getMenuType().equals("12")) {
                    BIStatistics.setMoudleAD("", "九宫格广告", "九宫格广告位", BIBaseStatistics.ADAction.click);
                }

                BIStatistics.setEvent("2级Tab-"
                        + MainApplication.currentTabName + strategyMenu.getMenuName(), null);

                CYAgentUtil.onEvent(getActivity(), "2级Tab-首页" + strategyMenu.getMenuName());

                // Serialized with Gson on every click, so MainApplication.passData holds the
                // filtered list for the screen that opens next.
                MainApplication.passData = GsonUtil.toJson(passData);

                // 跳入相应的界面或游戏资料
                Intent intent = CommonUtils.readyMyIntent(mContext, strategyMenu);
                // When no Intent is built, the type decides: type "8" only records a tool-view
                // statistic, and type "13" starts the download.
                if (null != intent) {
                    startActivity(intent);
                } else {
                    String menuType = strategyMenu.getMenuType();
                    if (menuType.equals("8")) {
                        // intent为空且是工具的情况，打点
                        StatisticalDataUtil.setV2Data(strategyMenu.getMenuName(), strategyMenu.getMenuId(), StatisticalDataUtil.ItemType.TOOL,
                                StatisticalDataUtil.OperatorType.VIEW, gameCode, "", "", "", "");
                    } else if (menuType.equals("13")) {
                        execDownLoadGame(view);
                        BIStatistics.setMoudleDist("", "九宫格广告", "下载位", "", BIBaseStatistics.DisAction.click, 0);
                    }
                }
            }
        }
    }

    /** 下载游戏 */
    void execDownLoadGame(CYouMenuItem view) {
        DetailDownloadButton downBtn = (DetailDownloadButton) view.findViewById(R.id.downloadGameBigBt);
        // Calls the button's own onClick, so the action matches a tap on the button itself.
        downBtn.onClick(downBtn);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Drops pending stage messages so that none of them builds or shows views after the view
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(int index) {

    }
    private ArrayList<StrategyMenu> passData = null;

    /** 我的礼包 */
    private void requestGift() {
        // Posts the gift stage as done at once, without sending any request.
        mHandler.sendEmptyMessage(MSG_LOAD_GIF_SUCCESS);
    }

    /**
     * Adjusts the first menu of type "10" by gift count. With one gift it stores that gift's id
     * and game name and marks the menu as not a list. With more than one it marks the menu as a
     * list. With none or a null list it removes that menu. menuDatas must be non-null.
     */
    private void setGiftData(List<GiftModel> data) {
        int size = 0;
        if (data != null) {
            size = data.size();
        }
        if (size == 1) {// 礼品有一条时
            GiftModel model = data.get(0);
            for (StrategyMenu menuModel : menuDatas) {
                if (menuModel.getMenuType().equals("10")) {// menu_type为10，礼包菜单
                    menuModel.setGiftId(model.getGiftId());
                    menuModel.setGiftName(model.getGameName());
                    menuModel.setList(false);
                    break;
                }
            }
        } else if (size > 1) {// 礼品为“我的礼包”时
            for (StrategyMenu menuModel : menuDatas) {
                if (menuModel.getMenuType().equals("10")) {// menu_type为10，礼包菜单
                    menuModel.setList(true);
                    break;
                }
            }
        } else {// 没有礼品时，删除“礼包”菜单
            StrategyMenu giftMenu = null;
            for (StrategyMenu menuModel : menuDatas) {
                if (menuModel.getMenuType().equals("10")) {// menu_type为10，礼包菜单
                    giftMenu = menuModel;
                    break;
                }
            }
            if (giftMenu != null) {
                menuDatas.remove(giftMenu);
            }
        }
    }

    /** 获取游戏信息 */
    private void requestGameDetail() {
        // An empty game code skips the network and goes straight on to build the grid with
        // gameDetail null.
        if (TextUtils.isEmpty(gameCode)) {
            mHandler.sendEmptyMessage(MSG_LOAD_GAME_SUCCESS);
        } else {
            RequestManager.Request request = RequestBuilder.getMobileGame(gameCode);
            dm.requestData(request, new RequestManager.DataLoadListener() {

                @Override
                public void onSuccess(int statusCode, String jsonContent) {
                    setGameDetails(jsonContent);
                    mHandler.sendEmptyMessage(MSG_LOAD_GAME_SUCCESS);
                }

                @Override
                public void onFailure(Throwable e, String errMsg) {
                    mHandler.sendEmptyMessage(MSG_LOAD_FAILD);
                }

                @Override
                public void onCacheLoaded(String jsonContent) {
                    setGameDetails(jsonContent);
                    mHandler.sendEmptyMessage(MSG_LOAD_GAME_SUCCESS);
                }
            }, 503);
        }

    }

    /**
     * Expects {"data":{"list":[{gameCode:{...}}, ...]}}. Each entry holding the gameCode key
     * replaces gameDetail, so the last match wins. Parse errors are swallowed, which leaves
     * whatever was set before.
     */
    private void setGameDetails(String jsonContent) {
        if (!TextUtils.isEmpty(jsonContent)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonContent);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray list = data.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonGame = list.getJSONObject(i);
                            if (jsonGame.has(gameCode)) {
                                gameDetail = new MobileGameModel();
                                JSONObject jsonGameModel = jsonGame.optJSONObject(gameCode);
                                gameDetail.parse(jsonGameModel);
                            }
                        }
                        // True only when the game found has both a package name and a package URL.
                        isDisplayDownload = false;
                        if (gameDetail != null) {
                            String packageName = gameDetail.getPackageName();
                            String downLoadUrl = gameDetail.getPackageUrl();
                            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downLoadUrl)) {
                                isDisplayDownload = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * every stage handler runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_GAME_SUCCESS: // 游戏信息加载完成
                    // Posting again instead of calling showContentView directly builds the grid in
                    // a later pass of the message queue.
                    sendEmptyMessage(MSG_LOAD_ALL_SUCCESS);
                    break;
                case MSG_LOAD_GIF_SUCCESS: // 礼包成功
                    requestGameDetail();
                    break;
                case MSG_LOAD_FAILD: // 整体失败
                    showErrorView();
                    break;
                case MSG_LOAD_ALL_SUCCESS:
                    showContentView();
                    break;
            }

        }
    };

    private ImageView mDownloadImg = null;
    private boolean isDisplayDownload = false;

    @Override
    public void onChange(int code) {
        // Does nothing until showContentView has set mDownloadImg. Codes 1, 2 and 3 map to the
        // install, update and start icons, and any other code shows the load icon.
        if (this == null)
            return;
        if (mDownloadImg == null)
            return;

        int resId;
        switch (code) {
            case 1:
                resId = R.drawable.icon_strategy_game_install;
                break;
            case 2:
                resId = R.drawable.icon_strategy_game_update;
                break;
            case 3:
                resId = R.drawable.icon_strategy_game_start;
                break;

            default:
                resId = R.drawable.icon_strategy_game_load;
                break;
        }
        mDownloadImg.setImageResource(resId);
    }

    /**
     * These are the same values as the cases matched in onChange.
     */
    protected static final int TEXT_INSTALL = 1; // 下载- 安装
    protected static final int TEXT_UPDATE = 2; // 下载- 更新
    protected static final int TEXT_LAUNCH = 3; // 下载- 启动
}
