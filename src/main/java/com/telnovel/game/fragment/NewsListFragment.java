/*
 * Shows a paged news list for one section, and picks one of three request builders by the
 * requestType argument. A refresh goes from loadListData or a pull gesture to
 * sendRequest2RefreshList. Its network or cache callbacks parse the content in onRefreshSucc and
 * post a message to handler, which replaces the adapter data on the handler's thread, splices in
 * ad rows and asks for comment counts. Loading more uses orderts and page as the cursor and
 * appends through onLoadMoreSucc. On the first tab, a header with an auto-slipping gallery and a
 * "recent hot" strip is filled from a strategy info request and two ad group callbacks. channelId,
 * captured when a refresh is sent, is the token that lets isContinue drop callbacks from an
 * earlier section.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.ActivityCenterActivity;
import com.telnovel.game.MainActivityNew;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsDetailActivity2;
import com.telnovel.game.R;
import com.telnovel.game.StrategyPicDetailActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.adapt.NewsListAdapter;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.NewsChannelParser;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.AssetUtil;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;
import com.telnovel.game.xinge.push.XinGePushReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three recent-hot image views in the first-tab header. Shared
 * state: dataList backs the list rows and is the list handed to the adapter, topDataList feeds the
 * header pager, and newsMore, orderts and page carry the paging state between refresh and
 * load-more.
 */
public class NewsListFragment extends FlippingHeaderFragment implements View.OnClickListener {
    private static final String TAG = "NewsListFragment";
    /**
     * 500 * 10 = 5000; it is passed as the last argument of the strategy info request in
     * requestAdvData.
     */
    private static int DEFAULT_REQ_TIME_SPACE = 500 * 10; // 5
    // 秒
    private NormalEmptyView vEmptyView;

    public static final String FGMT_ARG_PLATFORM_POSITION = "fgmt_arg_platform_position";

    // 头部平台栏目对象
    public static final String FGMT_ARG_HEADER_OBJECT = "fgmt_arg_header_object";
    // 头部平台栏目名称
    public static final String FGMT_ARG_PLATFORM_TITLE = "fgmt_arg_platform_title";
    // 请求类型
    public static final String FGMT_ARG_REQUEST_TYPE = "fgmt_arg_type";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms; loadListData forces a visible refresh once the current time
     * is more than this past cacheTime.
     */
    private static final long CACHEOUTTIME = 30 * 60 * 1000;// 缓存过期时间，默认30分钟


    /**
     * Message codes that network callbacks post to handler, so adapter and view changes run on the
     * handler's looper. MSG_DATA_LOAD_FAIL carries arg1: 1 for a network failure, 2 for an
     * unparseable or empty page.
     */
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;// 下拉刷新
    private static final int MSG_DATA_REFRESH_FAIL = 2;
    private static final int MSG_DATA_LOAD_SUCCESS = 3;
    private static final int MSG_DATA_LOAD_FAIL = 4;
    private static final int MSG_REFRESH = 5;
    private static final int MSG_REFRESH_SECTIONS_FAIL = 6;
    private static final int MSG_REFRESH_SECTIONS_SUCC = 7;
    /**
     * The obj of this message is a Boolean that is true when the empty result came from cache.
     */
    private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;

    private NewsListAdapter myAdapter;

    private XListView listViewNews;

    private Context mContext;
    /**
     * Timestamp in ms of the last data. It comes from RequestManager.getCacheTime before each
     * request, from System.currentTimeMillis on a network success, or from getCacheTime() on a
     * cache load, and it is also pushed to the list view for display.
     */
    private long cacheTime = 0;

    private NewsPlatformInfo mNewsPlatformSection; // 栏目显示

    /**
     * Parsed from the response's total and more fields; any value that is not numeric ASCII
     * becomes 0, and newsMore > 0 is the only condition that enables pull-to-load-more.
     */
    private int newsTotal = 0; // 数据显示
    private int newsMore = 0; // 是否加载下一页

    /**
     * Paging cursor: the orderts of the last item on the latest page. It is sent as a string to
     * the strategy request and parsed with Long.valueOf for the other types, so for types 0, 1 and
     * 3 it must hold a number.
     */
    private String orderts = "0";
    private String headerId;
    /**
     * Starts at 2 because a refresh always asks for page 1. It is reset to 2 after each non-empty
     * refresh and increased after each successful load-more.
     */
    private int page = 2;
    private int listSize = 20;

    /**
     * Set to headerId by loadListData and used both as the request id and as the staleness token
     * checked by isContinue.
     */
    private String channelId = null;
    public String channelTitle = null;
    /**
     * Only 0, 1, 2 and 3 build a request; types 0 and 1 share the news request.
     */
    private int requestType; // 请求类型：0-普通新闻；1：专题新闻；2：游戏下新闻；3：排行新闻
    private ArrayList<NewsDetail> dataList;
    /**
     * Items shown as pages of the header gallery. topImageIds is rebuilt alongside it, so ids from
     * getNewsIds and items from getNewsList list header items first, then dataList.
     */
    private ArrayList<NewsDetail> topDataList;
    private ArrayList<String> topImageIds;
    private ArrayList<String> topImageThumbnail; // 第一页图片url
    /**
     * Read from the "is_first_tab" argument. Only when it is true is the header view built, and
     * every refresh also calls requestAdvData.
     */
    private boolean firstTab = false;
    private LinearLayout linearLayoutRecentHot, linearRecentHotSingle, linearRecentHotDouble;
    private ImageLoadView imgHotSingle, imgHotLeft, imgHotRight;
    private TextView tvHotSingle, tvHotLeft, tvHotRight;

    public static final String FROM_PAGE = "from_page";
    public static String STRATEGY = "strategy";
    private String strategyId = "";

    /**
     * Gallery pages for mPageAdapter. They are replaced on each updateAdvView and may get a
     * gallery ad prepended by addYeAdIntoBigNew.
     */
    private ArrayList<HeaderImageInfo> headerImageInfos = null;
    private AutoSlippingViewPager mPageAdapter = null;

    /**
     * Holds up to two items whose showType is "1", for the recent-hot strip. It stays null until
     * the first updateAdvView, and while it is null the hot-strip clicks do nothing.
     */
    private ArrayList<HeaderImageInfo> tempHotInfos = null;
    private View topView = null;
    /**
     * Index of the last clicked gallery page. setPageAdapter reopens that page while it is still
     * in range, and updateAdvView resets it to 0.
     */
    private int currentClick = 0;
    /**
     * Selects the cache mode of the refresh request (500 when true, 503 when false). loadListData
     * and updateListView set it to true; the first onRefreshSucc for the current channel sets it
     * back to false, so later pull-to-refresh calls use 503.
     */
    private boolean isNeedCheckCache = true;
    /**
     * Ad item placed into topDataList by addYeAdIntoBig; mListBigYeAd is the ad row placed into
     * dataList by addYeAdIntoList. clearAd drops both, and the ad callback of each refresh
     * rebuilds them.
     */
    public NewsDetail mBigYeAd;

    /**
     * Gallery ad built in requestGoodYeAD and prepended to headerImageInfos.
     */
    private HeaderImageInfo mGalleryBigYeAd;
    public NewsDetail mListBigYeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments give defaults: request type 0, no section, empty headerId and title,
        // not the first tab. With a bundle that lacks "strategy_id", Bundle.getString returns
        // null.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        mNewsPlatformSection = args == null ? null : (NewsPlatformInfo) args.getSerializable(FGMT_ARG_HEADER_OBJECT);
        requestType = args == null ? 0 : args.getInt(FGMT_ARG_REQUEST_TYPE);
        strategyId = args == null ? "" : args.getString("strategy_id");
        headerId = mNewsPlatformSection == null ? "" : mNewsPlatformSection.getHeaderId();
        channelTitle = mNewsPlatformSection == null ? "" : mNewsPlatformSection.getHeaderTitle();
        firstTab = args != null ? args.getBoolean("is_first_tab") : false;

        System.out.println("firstTab is " + firstTab + "  channelTitle is " + channelTitle);

        topImageIds = new ArrayList<String>();
        topImageThumbnail = new ArrayList<String>();
        dataList = new ArrayList<NewsDetail>();
        topDataList = new ArrayList<NewsDetail>();
        // The adapter is created once per fragment and outlives view recreation; onCreateView
        // attaches it to each new list view.
        myAdapter = new NewsListAdapter(getActivity(), dataList, requestType);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_news_list, null);
        L.d(TAG, "news list fragment oncreateview headerId = " + headerId);
        vEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        // Tapping the empty view starts a full visible refresh, for retrying after an error or
        // empty result.
        vEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                L.d(TAG, "  vEmptyView onClick 加载数据了啊！！！	");
                updateListView();
            }
        });
        listViewNews = (XListView) view.findViewById(R.id.news_listview);
        listViewNews.setXListViewListener(new XListViewRefreshListener());
        listViewNews.setAdapter(myAdapter);
        listViewNews.setPullRefreshEnable(true);
        // After view recreation, newsMore keeps its last value, so load-more stays enabled if the
        // last page reported more.
        listViewNews.setPullLoadEnable(newsMore > 0);
        listViewNews.setScrollable(true);
        listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include every header row, such as the first-tab topView.
                // Subtracting headerCount gives the dataList index.
                int headerCount = listViewNews.getHeaderViewsCount();
                ArrayList<String> newsIds = getNewsIds();
                // Indexes the combined list from getNewsIds and getNewsList, where header items
                // come first. Example: 3 header items, headerCount 2 and position 4 give dataList
                // index 2 and clickPosition 5.
                int clickPosition = topDataList.size() + position - headerCount;// 点击第0项开始
                // Guards against taps on header rows, the footer or rows past the data, which
                // would index outside dataList.
                if (position - headerCount >= 0 && position - headerCount < dataList.size()) {
                    NewsDetail data = dataList.get(position - headerCount);
                    // Stores the clicked id in the "sp_name_news_item_click" preferences under a
                    // key built from the id.
                    SharedPreferenceManager.write(mContext, "sp_name_news_item_click",
                            "pref_key_news_item_click" + newsIds.get(clickPosition),
                            newsIds.get(clickPosition));
                    L.d(TAG, "    listView itemClick headerCount = " + headerCount + ", position = " + position + " topsize = " + topDataList.size() + ", id = "
                            + newsIds.get(clickPosition) + ",  clickPositon = " + clickPosition);

                    // Rows that carry yeAd are ad entries. They open through
                    // PageCtrl.advertisingSkip instead of the news detail page.
                    if (null != data.yeAd) {
                        String strAdvertisingPositionName = "";
                        if (requestType == 0 || requestType == 1) {
                            if ("手游".equals(NewsFragment.getCurrentPlatformTitle())) {
                                strAdvertisingPositionName = "头条/新闻/手游/" + channelTitle + "/列表广告8位";
                            } else if ("端游".equals(NewsFragment.getCurrentPlatformTitle())) {
                                strAdvertisingPositionName = "头条/新闻/端游/" + channelTitle + "/列表广告8位";
                            }
                        }
                        data.yeAd.setStatisticsId("新闻列表/列表广告");
                        PageCtrl.advertisingSkip(mContext, data.yeAd);
                    } else {
                        intentToNewsDetail(newsIds, clickPosition, getNewsNts());
                    }

                    // curPosition is 1-based; only rows 1 through 9 send position statistics.
                    int curPosition = position - headerCount + 1;
                    if (curPosition < 10) {
                        String name = "新闻";
                        switch (requestType) {
                        case 0:
                            if ("手游".equals(NewsFragment.getCurrentPlatformTitle())) {
                                name += "-手游";
                                BIStatistics.setEvent("Top10-" + name + channelTitle + "列表", "具体位置", "第" + curPosition + "位");

                            } else if ("端游".equals(NewsFragment.getCurrentPlatformTitle())) {
                                name += "-端游";
                                BIStatistics.setEvent("Top10-" + name + channelTitle + "列表", "具体位置", "第" + curPosition + "位");
                            }

                            BIStatistics.setEvent("点击新闻列表普通新闻", "内容标题", dataList.get(position - headerCount).getTitle());
                            // Type 0 returns here, so it skips the shared position event sent
                            // after the switch.
                            return;
                        case 1:
                            name += "-专题";
                            break;
                        case 2:
                            name += "-攻略";
                            // A gameType of "2" selects the second event name; any other value,
                            // including null, selects the other one.
                            if ("2".equals(data.getGameType())) {
                                BIStatistics.setEvent("Top10-攻略加游戏内列表端游S_" + strategyId, data.getTitle(), "第" + curPosition + "位");
                            } else {
                                BIStatistics.setEvent("Top10-攻略加游戏内列表手游S_" + strategyId, data.getTitle(), "第" + curPosition + "位");
                            }
                            BIStatistics.setEvent("点击攻略列表新闻", "内容标题", dataList.get(position - headerCount).getTitle());
                            break;
                        case 3:
                            name += "-排行";
                            if ("2".equals(data.getGameType())) {
                                BIStatistics.setEvent("Top10-攻略加游戏内列表端游S_" + channelId, data.getTitle(), "第" + curPosition + "位");
                            } else {
                                BIStatistics.setEvent("Top10-攻略加游戏内列表手游S_" + channelId, data.getTitle(), "第" + curPosition + "位");
                            }
                            break;
                        default:
                            break;
                        }
                        L.d(TAG, "list onItemClick name = " + name + ", curPosition = " + curPosition);
                        StatisticalDataUtil.setTalkingData(name + "top位置", name + channelTitle + "列表位置top10", "列表-位置" + curPosition, "列表-位置"
                                + curPosition);
                    }
                }

            }
        });
        // The empty view shows whenever the adapter has no rows; its type (1 to 4) is switched by
        // the loading and result paths.
        listViewNews.setEmptyView(vEmptyView);
        listViewNews.setCacheTime(cacheTime);
        // topView is created once per fragment instance and kept across view recreation. On a
        // later onCreateView it is re-added to the new list and, if gallery data exists, the
        // gallery is bound again and the hot strip refilled.
        if (firstTab) {
            if (topView == null) {
                topView = inflater.inflate(R.layout.fragment_news_topview, null);
                mPageAdapter = (AutoSlippingViewPager) topView.findViewById(R.id.home_top_gallery);
                linearLayoutRecentHot = (LinearLayout) topView.findViewById(R.id.linearLayoutRecentHot);
                linearRecentHotSingle = (LinearLayout) topView.findViewById(R.id.linearRecentHotSingle);
                linearRecentHotDouble = (LinearLayout) topView.findViewById(R.id.linearRecentHotDouble);
                imgHotSingle = (ImageLoadView) topView.findViewById(R.id.imgHotSingle);
                imgHotLeft = (ImageLoadView) topView.findViewById(R.id.imgHotLeft);
                imgHotRight = (ImageLoadView) topView.findViewById(R.id.imgHotRight);

                imgHotSingle.setDefBitmapResID(R.drawable.def_jiongtu);
                imgHotLeft.setDefBitmapResID(R.drawable.def_jiongtu);
                imgHotRight.setDefBitmapResID(R.drawable.def_jiongtu);

                imgHotSingle.setOnClickListener(this);
                imgHotLeft.setOnClickListener(this);
                imgHotRight.setOnClickListener(this);

                tvHotSingle = (TextView) topView.findViewById(R.id.tvHotSingle);
                tvHotLeft = (TextView) topView.findViewById(R.id.tvHotLeft);
                tvHotRight = (TextView) topView.findViewById(R.id.tvHotRight);
                mPageAdapter.setIndicatorDrawable(R.drawable.icon_indicator_nor2, R.drawable.icon_indicator_sel2);
                listViewNews.addHeaderView(topView);
            } else {
                if (headerImageInfos != null && headerImageInfos.size() > 0) {
                    // Removing the header before adding it keeps only one copy of topView on the
                    // list.
                    listViewNews.removeHeaderView(topView);
                    listViewNews.addHeaderView(topView);
                    setPageAdapter();
                }
                loadRecentHotDate();
            }
        }
        // Each new view decides at once whether to reload, use cache or keep the rows it has.
        loadListData();
        return view;
    }

    /**
     * Sends gallery position statistics and builds the event name the same way as the list-row
     * tracking. Only type 0 with a matching platform title sends the extra event.
     */
    public void TCAgentNewsTop(NewsDetail data, int position) {
        String name = "新闻";
        switch (requestType) {
        case 0:
            if ("手游".equals(NewsFragment.getCurrentPlatformTitle())) {
                name += "-手游";
                BIStatistics.setEvent("Top10-" + name + channelTitle + "轮播图", "具体位置", "第" + position + "位");
            } else if ("端游".equals(NewsFragment.getCurrentPlatformTitle())) {
                name += "-端游";
                BIStatistics.setEvent("Top10-" + name + channelTitle + "轮播图", "具体位置", "第" + position + "位");
            }
            break;
        case 1:
            name += "-专题";
            break;
        case 2:
            name += "-攻略";
            break;
        case 3:
            name += "-排行";
            break;
        default:
            break;
        }
        L.d(TAG, "list onHeaderClick name = " + name + ", curPosition = " + position);
        StatisticalDataUtil.setTalkingData(name + "top位置", name + channelTitle + "轮播位置", "轮播-位置" + position, "轮播-位置" + position);

    }

    @Override
    public ScrollableHeader.HeaderObject getHeaderObject() {
        // Supplies the section object that the flipping header of the superclass shows.
        return mNewsPlatformSection;
    }

    /**
     * 页面已显示
     */
    @Override
    public void onPageResume() {
        L.d(TAG, " ----------####onPageResume 获取新闻数据");
        if (null != listViewNews && null != vEmptyView) {
            // Reloads only when the main activity reports tab index 2 as current and the views
            // exist.
            if (MainActivityNew.mCurrentTabIndex == 2) {
                loadListData();
            }
        }
    }

    /**
     * Builds the same request the refresh would send, only to read its cache time. Three cases
     * follow: stale cache leads to a visible refresh through updateListView; fresh cache with no
     * rows leads to clearing, empty type 4 and a refresh that reads the cache; fresh cache with
     * rows sends nothing. Example: cached 10 minutes ago with 20 rows, no request is made.
     */
    private void loadListData() {

        RequestManager.Request request = null;
        if (requestType == 0 || requestType == 1) {
            request = RequestBuilder.getNewsListRequest(headerId, 0l, 1, listSize);
        } else if (requestType == 3) {
            request = RequestBuilder.getGameNewsListRequest(headerId, 0L, 1, listSize);
        } else if (requestType == 2) {
            request = RequestBuilder.getStrategyNewsListRequest(strategyId, headerId, listSize + "", "0");
        }

        cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);
        listViewNews.setCacheTime(cacheTime);
        if (System.currentTimeMillis() - cacheTime > CACHEOUTTIME) {/* 缓存过期 */
            L.d(TAG, "-------------> 30---------NewsHeaderListener onHeaderClick headerId = " + headerId);
            // channelId must equal headerId before sendRequest2RefreshList, which builds its
            // request from channelId.
            channelId = headerId;
            updateListView();
        } else if (dataList == null || dataList.size() == 0) { // 拉取缓存
            L.d(TAG, "---------< 30 -------------NewsHeaderListener onHeaderClick headerId = " + headerId);
            clearData();
            vEmptyView.setEmptyType(4);
            channelId = headerId;
            isNeedCheckCache = true;
            sendRequest2RefreshList();
        }
    }

    /**
     * Always sets isNeedCheckCache first, so this refresh uses cache mode 500 even after earlier
     * refreshes set it to false.
     */
    private void updateListView() {
        isNeedCheckCache = true;
        if (null != listViewNews) {
            L.d(TAG, "  ####updateListView 获取新闻数据");
            vEmptyView.setEmptyType(1);
            listViewNews.startRefresh();
            sendRequest2RefreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gallery auto-slipping is started here and stopped in onPause, so it runs only while the
        // fragment is resumed.
        if (mPageAdapter != null) {
            mPageAdapter.setAutoSlipping(true);
        }
        L.d(TAG, "news list fragment onresume");
        // Re-notifies the adapter so rows redraw with state that may have changed while paused,
        // such as the click records in preferences.
        if (null != dataList && dataList.size() > 0) {
            L.d(TAG, "onResume ------ myAdapter.notifyDataSetChanged() ");
            if (null != myAdapter) {
                myAdapter.notifyDataSetChanged();
            }
        }
        BIStatistics.setEvent("2级Tab-" + MainApplication.currentTabName + channelTitle, null);
        EventReporter2.onPageStart(getActivity(), MainApplication.currentTabName + "/" + channelTitle, null);
    }

    @Override
    public void onPause() {
        L.d(TAG, "news list fragment onpause");
        if (mPageAdapter != null) {
            mPageAdapter.stopAutoSlipping();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The adapter belongs to the fragment and is attached again to the next list view in
        // onCreateView.
        listViewNews.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * The no-arg Handler binds to the looper of the thread that creates the fragment; every UI
     * change from request callbacks goes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DATA_REFRESH_SUCCESS:/* 刷新成功 */
                listViewNews.stopRefresh();
                listViewNews.setPullLoadEnable(newsMore > 0);
                // Takes the list posted by onRefreshSucc, which may be null, and hands it to the
                // adapter.
                dataList = (ArrayList<NewsDetail>) msg.obj;
                myAdapter.setData(dataList);
                if (dataList == null || dataList.size() == 0) {
                    vEmptyView.setEmptyType(3);
                } else {
                    page = 2;
                    // Cursor for the next load-more: the orderts of the last row on page 1.
                    orderts = dataList.get(dataList.size() - 1).getOrderts();/* reset
                     * orderts
                     */
                }
                // Points dataList at the adapter's data, so later add and remove calls on dataList
                // act on the list the adapter shows.
                dataList = (ArrayList<NewsDetail>) myAdapter.getData();
                myAdapter.notifyDataSetChanged();

                // The new page list has no ads, so the ads kept from the last ad callback are
                // placed again.
                addYeAdIntoBig(mBigYeAd);
                addYeAdIntoList(mListBigYeAd);
                listViewNews.setSelection(0);
                // Comment counts for a refresh use isIgnoreCache true, which selects cache mode
                // 503.
                sendCommentCountsRequest(true, dataList);
                if (null != dataList) {
                    L.d(TAG, "     MSG_DATA_REFRESH_SUCCESS," + dataList.size());
                }
                break;
            case MSG_DATA_REFRESH_FAIL:/* 刷新失败 */
                vEmptyView.setEmptyType(2);
                listViewNews.stopRefresh();
                myAdapter.notifyDataSetChanged();
                L.d(TAG, "     MSG_DATA_REFRESH_FAIL,");
                break;
            // onLoadMoreSucc has already appended the rows to dataList on the callback thread;
            // here the page count advances and the adapter redraws.
            case MSG_DATA_LOAD_SUCCESS:/* 加载更多 */
                listViewNews.setPullLoadEnable(newsMore > 0);
                page++;/* 页加1 */
                listViewNews.stopLoadMore();
                myAdapter.setData(dataList);
                myAdapter.notifyDataSetChanged();
                break;
            case MSG_DATA_LOAD_FAIL:/* 加载更多失败 */
                listViewNews.stopLoadMore();
                // arg1 2 (a null or empty page) disables load-more for good; a network failure
                // (arg1 1) leaves it enabled so the user can pull again.
                if (msg.arg1 == 2) {
                    listViewNews.setPullLoadEnable(false);/* 禁止加载更多 */
                }
                break;
            case MSG_REFRESH:
                myAdapter.notifyDataSetChanged();
                break;
            case MSG_REFRESH_SECTIONS_FAIL:/* 刷新栏目失败 */
                clearData();
                vEmptyView.setEmptyType(2);
                listViewNews.stopRefresh();
                myAdapter.setData(dataList);
                myAdapter.notifyDataSetChanged();
                break;
            case MSG_DATA_REFRESH_SUCC_NULL:/* 刷新成功,但为无数据 */
                listViewNews.setSuccRefreshTime(cacheTime);
                listViewNews.stopRefresh();
                listViewNews.setPullLoadEnable(false);
                // An empty result from cache keeps the rows already shown; an empty network result
                // clears them.
                if (!(Boolean) msg.obj) {/* 非缓存 */
                    clearData();
                }
                vEmptyView.setEmptyType(3);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Every refresh on the first tab also reloads header data and ads. The channel id is captured
     * here so that callbacks arriving after a section change are ignored.
     */
    private void sendRequest2RefreshList() {
        if (firstTab) {
            requestAdvData();
        }
        String curChannelId = channelId;
        L.d(TAG, "-------------sendRequest2RefreshList ");
        RequestManager.Request request = null;
        if (requestType == 0 || requestType == 1) {
            request = RequestBuilder.getNewsListRequest(channelId, 0l, 1, listSize);
        } else if (requestType == 3) {
            request = RequestBuilder.getGameNewsListRequest(channelId, 0L, 1, listSize);
        } else if (requestType == 2) {
            // The strategy request uses strategyId and headerId, not channelId, with the list size
            // as a string and cursor "0" for the first page.
            request = RequestBuilder.getStrategyNewsListRequest(strategyId, headerId, listSize + "", "0");
        }
        cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);
        listViewNews.setCacheTime(cacheTime);
        RequestManager.getInstance(mContext).requestData(request, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d(TAG, "    sendRequest2RefreshList  onSuccess");
                if (isContinue(curChannelId)) {
                    // A network success stamps the current time as the refresh time; a cache load
                    // uses getCacheTime() instead.
                    cacheTime = System.currentTimeMillis();// 本地刷新成功时间
                    L.d(TAG, "   sendRequest2RefreshList  onSuccess  cache = " + cacheTime);
                    listViewNews.setSuccRefreshTime(cacheTime);
                    onRefreshSucc(content, false, curChannelId);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                L.d(TAG, "   sendRequest2RefreshList  onFailure cruChannelId = " + curChannelId + ", channelId = " + channelId);
                if (isContinue(curChannelId)) {
                    UIHelper.toast(getActivity(), error);
                    handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    L.e(TAG, "拉取新闻列表数据失败!!!,EMPTY_TYPE_ERROR");
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                L.d(TAG, "   sendRequest2RefreshList  onCacheLoaded ");
                if (isContinue(curChannelId)) {// 过滤未完成任务
                    cacheTime = getCacheTime();
                    L.d(TAG, "sendRequest2RefreshList  onCacheLoaded " + "cacheTime = " + cacheTime);
                    listViewNews.setCacheTime(cacheTime);
                    onRefreshSucc(content, true, curChannelId);
                }
            }
        }, isNeedCheckCache ? 500 : 503);

        // Runs for each refresh: removes the previous ads, picks the header ad and the list ad by
        // position name, then places them.
        AdvertisingManager2.AdDataCallBack adCallback = new AdvertisingManager2.AdDataCallBack() {
            @Override
            public void setGoodYeData(List<GoodYeParent> data) {
                clearAd();
                for (GoodYeParent goodYeParent : data) {
                    // The saved section index is read for each group. Index 0 takes the
                    // "news_focus_AD_0010" position, and only for types 0 and 1; any other index
                    // takes "news_focus_AD_0011" for every type.
                    int currentNewsIndex = SharedPreferenceManager.read(mContext, "sp_name_default",
                            "pref_key_news_sectionid_click", 0);
                    if (currentNewsIndex == 0) {
                        if (goodYeParent.getGoodYe() != null) {
                            if (goodYeParent.getGoodYe().getAdPositionName().equals("news_focus_AD_0010")) {
                                if (requestType == 0 || requestType == 1) {
                                    GoodYe yeAd = goodYeParent.getGoodYe();
                                    mBigYeAd = NewsDetail.createFromYeAd(yeAd, 1);
                                }
                            }
                        }
                    } else {
                        if (goodYeParent.getGoodYe() != null) {
                            if (goodYeParent.getGoodYe().getAdPositionName().equals("news_focus_AD_0011")) {
                                GoodYe yeAd = goodYeParent.getGoodYe();
                                mBigYeAd = NewsDetail.createFromYeAd(yeAd, 1);
                            }
                        }
                    }

                    // The list ad is taken on every tab and type and is labeled with this
                    // section's title.
                    if (goodYeParent.getGoodYe() != null) {
                        if (goodYeParent.getGoodYe().getAdPositionName().equals("Z_news_banner_AD_0050")) {
                            GoodYe yeAd = goodYeParent.getGoodYe();
                            mListBigYeAd = NewsDetail.createFromYeAd(yeAd, 3);
                            mListBigYeAd.setChannelTitle(channelTitle);
                        }
                    }
                }
                // If no position name matched, both fields are still null from clearAd and nothing
                // is inserted.
                addYeAdIntoBig(mBigYeAd);
                addYeAdIntoList(mListBigYeAd);
            }

            @Override
            public void setCmsData(List<CmsAdPositionModel> data) {

            }
        };
        AdvertisingManager2.requestAdGroup("Strategy_NewsList_AD_Group", getActivity(), 503, adCallback);

    }

    /**
     * Takes the previous ads out of both lists and rebuilds the header pages if any header items
     * remain. Nulling the fields keeps a later splice from inserting stale ads.
     */
    private void clearAd() {
        if (mBigYeAd != null && topDataList != null && topDataList.contains(mBigYeAd)) {
            topDataList.remove(mBigYeAd);
            if (topDataList != null && topDataList.size() > 0) {
                setCurrentHeaderViews();
            }
        }
        if (mListBigYeAd != null && dataList != null && dataList.contains(mListBigYeAd)) {
            dataList.remove(mListBigYeAd);
            myAdapter.setData(dataList);
            myAdapter.notifyDataSetChanged();
        }
        mBigYeAd = null;
        mListBigYeAd = null;

    }

    /**
     * Places the list ad only when there are rows. For types 0 and 1 it goes at index 7 (the
     * eighth row), or is appended when there are 8 or fewer rows; for other types it goes at index
     * 1. Example: 20 rows put it at index 7; 5 rows put it at the end as the sixth row. Any
     * earlier copy is removed first, so there is only one.
     */
    private void addYeAdIntoList(NewsDetail bigAd) {
        if (bigAd != null) {
            if (dataList != null && dataList.size() > 0) {
                if (dataList.contains(bigAd)) {
                    dataList.remove(bigAd);
                }
                if (requestType == 0 || requestType == 1) {
                    if (dataList.size() <= 8) {
                        dataList.add(bigAd);
                    } else {
                        dataList.add(7, bigAd);
                    }
                } else {
                    if (dataList.size() > 0) {
                        dataList.add(1, bigAd);
                    }
                }
                myAdapter.setData(dataList);
                myAdapter.notifyDataSetChanged();
            }
        }

    }

    /** 判断该任务是否还在进行中 */
    private boolean isContinue(String curChannelId) {
        // A null captured id always passes; otherwise the callback counts only if the section has
        // not changed since the request was sent.
        return curChannelId == null || curChannelId.equals(channelId);
    }

    /**
     * Asks for the next page with the orderts cursor and page number, using cache mode 504. Its
     * callbacks do not check isContinue.
     */
    private void sendRequest2LoadMore() {
        RequestManager.Request request = null;
        if (requestType == 0 || requestType == 1) {
            request = RequestBuilder.getNewsListRequest(channelId, Long.valueOf(orderts), page, listSize);
        } else if (requestType == 3) {
            request = RequestBuilder.getGameNewsListRequest(channelId, Long.valueOf(orderts), page, listSize);
        } else if (requestType == 2) {
            request = RequestBuilder.getStrategyNewsListRequest(strategyId, headerId, listSize + "", orderts);
        }
        RequestManager.getInstance(mContext).requestData(request, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                onLoadMoreSucc(content, this);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                UIHelper.toast(getActivity(), error);
                // arg1 1 marks a network failure, so handler keeps load-more enabled.
                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
            }

            @Override
            public void onCacheLoaded(String content) {
                onLoadMoreSucc(content, this);
            }

        }, 504);

    }

    /**
     * Runs on the request callback thread, so it only parses and updates state; the view work is
     * posted to handler.
     */
    private void onRefreshSucc(String content, boolean successFromCache, String cruChannelId) {
        L.d(TAG, "    onRefreshSucc cruChannelId = " + cruChannelId + ", channelId = " + channelId);
        if (cruChannelId.equals(channelId)) {
            NewsChannelInfo info = NewsChannelParser.newInstance().ParserToResultInfoRefresh(content);
            // Any parse for the current channel, empty or not, switches later refreshes to cache
            // mode 503.
            isNeedCheckCache = false;
            if (info == null) {
                // A null parse result posts the empty-result message with the cache flag, which
                // decides whether rows are cleared.
                handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCC_NULL, successFromCache));
                return;
            }
            // Non-numeric fields become 0. Example: more "abc" gives newsMore 0, and handler turns
            // load-more off.
            newsMore = Integer.valueOf(ToolUtil.isNumericAscii(info.getMore()) ? info.getMore() : "0");
            newsTotal = Integer.valueOf(ToolUtil.isNumericAscii(info.getTotal()) ? info.getTotal() : "0");
            L.d(TAG, "    onRefreshSucc newsTotal = " + newsTotal + ", newsMore = " + newsMore);
            if (null != dataList) {
                // The old lists are emptied in place before dataList is pointed at the parsed
                // list, so header items from the last refresh are gone before addYeAdIntoBig runs.
                dataList.clear();
            }
            if (null != topDataList) {
                topDataList.clear();
            }
            dataList = info.getDatas();
            handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, dataList));
        }
    }

    /**
     * Rebuilds the header pages from topDataList and refills topImageIds and topImageThumbnail in
     * the same order. Ad items get a statistics id only when the platform title is one of the two
     * checked strings; otherwise it stays empty.
     */
    private void setCurrentHeaderViews() {
        if (topDataList != null && topDataList.size() > 0) {
            topImageIds.clear();
            topImageThumbnail.clear();

            // Shows the flipping header and clears its old pages before the new set is installed.
            super.showHeadView();
            removeHeaderViews();
            List<HeaderImageInfo> views = new ArrayList<HeaderImageInfo>();
            for (NewsDetail newsdetail : topDataList) {
                String url = newsdetail.getBigPicUrl();
                HeaderImageInfo view = new HeaderImageInfo();
                view.setTitle(newsdetail.getTitle());
                view.setImageUrl(url);
                if (newsdetail.yeAd != null) {
                    String statisticsId = "";
                    if ("手游".equals(NewsFragment.getCurrentPlatformTitle())) {
                        statisticsId = "头条/新闻/手游/" + channelTitle + "/轮播广告2位";
                    } else if ("端游".equals(NewsFragment.getCurrentPlatformTitle())) {
                        statisticsId = "头条/新闻/端游/" + channelTitle + "/轮播广告2位";
                    }
                    view.setYeAd(newsdetail.yeAd);
                    view.setAdStatisInfo(statisticsId);
                }
                views.add(view);
                topImageIds.add(newsdetail.getId());
                topImageThumbnail.add(url);
            }
            setHeaderViews(views);
        }
    }

    /**
     * Runs on the callback thread for both cached and network pages; an empty or unparseable page
     * posts arg1 2, which stops further loading.
     */
    private void onLoadMoreSucc(String content, RequestManager.DataLoadListener dataLoadListener) {
        L.d(TAG, "-----------onLoadMoreSucc:");
        NewsChannelInfo info = NewsChannelParser.newInstance().ParserToResultInfoLode(content);
        if (info == null) {
            handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            return;
        }
        newsMore = Integer.valueOf(ToolUtil.isNumericAscii(info.getMore()) ? info.getMore() : "0");
        newsTotal = Integer.valueOf(ToolUtil.isNumericAscii(info.getTotal()) ? info.getTotal() : "0");
        ArrayList<NewsDetail> newsList = info.getDatas();
        if (newsList == null || newsList.size() == 0) {
            handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            return;
        }
        L.d(TAG, "    onLoadMoreSucc newsTotal = " + newsTotal + ", newsMore = " + newsMore);
        // The cursor moves to the last new item before the rows are appended, so the next
        // load-more continues after this page.
        orderts = newsList.get(newsList.size() - 1).getOrderts();
        // Counts for new rows use cache mode 504; the response listener writes the counts into the
        // whole dataList.
        sendCommentCountsRequest(false, newsList);
        dataList.addAll(newsList);
        handler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);

    }

    /**
     * position indexes the combined list from getNewsList, with header items first. Type 0 items
     * with a topic URL open the web view; the rest open the news detail page, and any exception
     * from starting it is only logged.
     */
    private void intentToNewsDetail(ArrayList<String> newsIds, int position, ArrayList<String> newsNts) {
        NewsDetail tmp = getNewsList().get(position);
        String topicId = tmp.getId();
        String topicUrl = tmp.getTopicUrl();
        String topicName = tmp.getTopicName();
        if (requestType == 0 && !TextUtils.isEmpty(topicUrl)) {
            PageCtrl.start2WebViewActivity(mContext, topicUrl, "CATE_APPOINT_ACTIVITY", topicName);
        } else {
            if (requestType == 0 || requestType == 1) {
                BIStatistics.setEvent("内容列表点击-新闻", "具体标题", tmp.getTitle());
            } else if (requestType == 2 || requestType == 3) {
                BIStatistics.setEvent("内容列表点击-攻略游戏库", "具体标题", tmp.getTitle());
            }
            try {
                PageCtrl.startNewsDetailActivity(mContext, channelTitle, channelId, topicId, "", requestType);

            } catch (Exception e) {
                L.d(TAG, "intentToNewsDetail e = " + e.toString());
            }
        }
    }

    /**
     * Returns a new list with header items first, then rows, in the same order as getNewsIds and
     * getNewsNts.
     */
    private ArrayList<NewsDetail> getNewsList() {
        ArrayList<NewsDetail> newsList = new ArrayList<NewsDetail>();
        if (null != topDataList) {
            newsList.addAll(topDataList);
        }
        if (null != dataList) {
            newsList.addAll(dataList);
        }
        return newsList;
    }

    /**
     * The id order must match getNewsList, because both are indexed with the same clickPosition.
     */
    private ArrayList<String> getNewsIds() {
        ArrayList<String> newsIds = new ArrayList<String>();
        for (String tmp : topImageIds) {
            newsIds.add(tmp);
        }
        int sizeOfData = dataList.size();
        for (int i = 0; i < sizeOfData; i++) {
            NewsDetail newsData = dataList.get(i);
            newsIds.add(newsData.getId());
        }

        return newsIds;
    }

    /**
     * Header thumbnails come first, then one entry per row: the first vertical picture, or the
     * result of getImage. Empty values become the literal "empty", so every row keeps an entry and
     * the indexes stay aligned.
     */
    private ArrayList<String> getNewsThumbnail() {
        ArrayList<String> newsThumbnail = new ArrayList<String>();
        for (String tmp : topImageThumbnail) {
            newsThumbnail.add(tmp);
        }
        int sizeOfData = dataList.size();
        for (int i = 0; i < sizeOfData; i++) {
            NewsDetail newsData = dataList.get(i);
            String image = null;
            if (null != newsData.getContentVpicList() && newsData.getContentVpicList().size() > 0) {
                image = newsData.getContentVpicList().get(0);
            } else {
                image = getImage(newsData);
            }
            if (TextUtils.isEmpty(image))
                image = "empty";
            newsThumbnail.add(image);
        }
        return newsThumbnail;
    }

    /**
     * bigPicUrl wins, then picUrl, then the first content picture. Example: empty bigPicUrl and
     * picUrl "p" give "p".
     */
    private String getImage(NewsDetail newsData) {
        String image = null;
        if (null != newsData.getContentPicList()) {
            image = newsData.getContentPicList().get(0);
        }
        if (TextUtils.isEmpty(newsData.getBigPicUrl())) {
            if (!TextUtils.isEmpty(newsData.getPicUrl())) {
                image = newsData.getPicUrl();
            }
        } else {
            image = newsData.getBigPicUrl();
        }
        return image;
    }

    /**
     * Same order as getNewsList: header items' nts first, then the rows'.
     */
    private ArrayList<String> getNewsNts() {
        ArrayList<String> newsNts = new ArrayList<String>();

        int sizeOfTopData = topDataList.size();
        for (int j = 0; j < sizeOfTopData; j++) {
            NewsDetail newsData = topDataList.get(j);
            newsNts.add(newsData.getNts());
        }
        int sizeOfData = dataList.size();
        for (int i = 0; i < sizeOfData; i++) {
            NewsDetail newsData = dataList.get(i);
            newsNts.add(newsData.getNts());
        }
        return newsNts;
    }

    /**
     * Hides the flipping header and empties the adapter; topDataList itself is left as it is.
     */
    private void clearData() {
        hideHeadView();
        if (myAdapter != null) {
            myAdapter.clear();
        }
    }

    /**
     * Connects the list's pull-down to sendRequest2RefreshList and its pull-up to
     * sendRequest2LoadMore.
     */
    class XListViewRefreshListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh(XListView xListView) {
            L.d(TAG, "XListViewRefreshListener refresh ");
            sendRequest2RefreshList();
        }

        @Override
        public void onLoadMore(XListView xListView) {
            L.d(TAG, "XListViewRefreshListener  onLoadMore");
            sendRequest2LoadMore();
        }
    }

    /**
     * Comma-joined resource keys of the last comment-count request; the response listeners read
     * this field when they build their parser.
     */
    String topicResourceIds = "";

    private void sendCommentCountsRequest(boolean isIgnoreCache, List<NewsDetail> mDataList) {
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }

        topicResourceIds = "";
        for (NewsDetail info : mDataList) {
            // Each item adds its newskey or, if that is empty, id_class_channel. Example: key "k1"
            // and an item with id 5, class 2, channel 3 give "k1,5_2_3" once the trailing comma is
            // cut.
            if (info.getNewskey() != null && !info.getNewskey().equals("")) {
                topicResourceIds += info.getNewskey();
            } else {
                topicResourceIds += info.getId() + "_" + info.getNewsClass() + "_" + info.getNewsChannel();
            }
            topicResourceIds += ",";
        }

        if (!TextUtils.isEmpty(topicResourceIds)) {
            topicResourceIds = topicResourceIds.substring(0, topicResourceIds.length() - 1);
        }

        // 503 for refreshes (isIgnoreCache true), 504 for load-more pages.
        int caheType = 503;
        if (!isIgnoreCache) {
            caheType = 504;
        }

        JSONObject job = new JSONObject();

        try {
            L.e(TAG, "topicResourceIds  " + topicResourceIds);
            job.put("topic_source_id", topicResourceIds);
        } catch (JSONException e) {
            L.e(TAG, "Json error when load comments, topicID: " + topicResourceIds);
        }

        RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.d(TAG, "sendCommentCountsRequest onSuccess content = " + content);
                CYCommentCountsParser parse = new CYCommentCountsParser(topicResourceIds);
                JSONObject mJson;
                try {
                    mJson = new JSONObject(content);
                    // The parser writes counts into the current dataList, not into the list passed
                    // to this method.
                    parse.parseCommentData(mJson, dataList);
                    myAdapter.setData(dataList);
                    myAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                L.d(TAG, "sendCommentCountsRequest onFailure errMsg = " + errMsg);
            }

            @Override
            public void onCacheLoaded(String content) {
                L.d(TAG, "sendCommentCountsRequest onCacheLoaded content = " + content);
                CYCommentCountsParser parse = new CYCommentCountsParser(topicResourceIds);
                JSONObject mJson;
                try {
                    mJson = new JSONObject(content);
                    parse.parseCommentData(mJson, dataList);
                    myAdapter.setData(dataList);
                    myAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Comment counts are requested through the numbered-request form of requestData (id 304)
        // with the JSON body.
        RequestManager.getInstance(mContext).requestData(304, job.toString(), mLoadTopicListener, caheType);

    }

    /******************************************** 攻略主页 头部广告 *************************************************/

    public void requestAdvData() {
        // Sets the loading empty type before the strategy info request, which runs with cache mode
        // 503 and the 5000 ms value.
        vEmptyView.setEmptyType(1);
        RequestManager.Request request = RequestBuilder.getStrategyInfoRequest(strategyId, "0");
        RequestManager.getInstance(mContext).requestData(request, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String strategySubContent) {
                String strategyContent = strategySubContent;
                // An empty successful body is replaced by the literal "success" before parsing;
                // updateAdvView falls back to the asset JSON when the parse lacks its keys.
                if (TextUtils.isEmpty(strategySubContent)) {
                    strategyContent = "success";
                }
                updateAdvView(strategyContent);
                requestGoodYeAD();

            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                // On failure the asset fallback is used only when getCacheTime() is 0 or less, so
                // a header filled from earlier data is kept.
                if (getCacheTime() <= 0) {
                    updateAdvView("");
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                updateAdvView(content);
                requestGoodYeAD();
            }

        }, 503, DEFAULT_REQ_TIME_SPACE);
    }

    /**
     * Splits the gallery items: those with showType "1" fill the recent-hot strip, up to two, and
     * the rest become gallery pages after ads are filled in. Example: 5 items, 3 with showType
     * "1", give 2 hot items, 2 gallery pages, and the third hot item is dropped. A parse missing
     * either key is replaced by the bundled "strategy_info.json".
     */
    public void updateAdvView(String content) {
        Map<String, Object> datas = StrategyParser.newInstance().parseMainPageAdv(content);
        if (datas == null || datas.get("headerImageInfos") == null || datas.get("strategyInfo") == null) {
            String strategyInfo = AssetUtil.readJsonFromAsset(getActivity(), "strategy_info.json");
            datas = StrategyParser.newInstance().parseMainPageAdv(strategyInfo);
        }

        // 头图 即轮播图
        ArrayList<HeaderImageInfo> cmsHheaderImageInfos = (ArrayList<HeaderImageInfo>) datas.get("headerImageInfos");
        tempHotInfos = new ArrayList<HeaderImageInfo>();
        ArrayList<HeaderImageInfo> tempHeaderImageInfos = new ArrayList<HeaderImageInfo>();
        for (int i = 0; i < cmsHheaderImageInfos.size(); i++) {
            HeaderImageInfo mInfo = cmsHheaderImageInfos.get(i);
            if (mInfo.getShowType().equals("1")) {
                if (tempHotInfos.size() < 2) {
                    tempHotInfos.add(mInfo);
                }
            } else {
                tempHeaderImageInfos.add(mInfo);
            }
        }
        loadRecentHotDate();

        AdvertisingManager.fillAdsInStrategyDetailPage(mContext, tempHeaderImageInfos, content);

        // tempHeaderImageInfos is never null here, so each call replaces the gallery list and
        // resets the remembered click.
        if (tempHeaderImageInfos != null) {
            currentClick = 0;
            headerImageInfos = tempHeaderImageInfos;
        }
        if (headerImageInfos != null && headerImageInfos.size() > 0) {
            setPageAdapter();
        }

    }

    /**
     * Binds headerImageInfos to the pager with titles, looping and auto-slipping. It reopens the
     * last clicked page when it is still in range and falls back to page 0 otherwise.
     */
    private void setPageAdapter() {
        mPageAdapter.setViews(headerImageInfos);
        mPageAdapter.setTitleEnable(true);
        mPageAdapter.setTitleBackground(R.drawable.bg_auto_flipping_title);
        if (headerImageInfos.size() > currentClick) {
            mPageAdapter.setCurrentPage(currentClick);
        } else {
            mPageAdapter.setCurrentPage(0);
        }
        mPageAdapter.setAutoLooper(true);
        mPageAdapter.setAutoSlipping(true);
        mPageAdapter.setLooperTime(10000);
        mPageAdapter.setIndicatorPadding(6);
        mPageAdapter.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {
            @Override
            public void onItemClicked(int index) {
                if (headerImageInfos != null && headerImageInfos.size() > 0) {
                    int position;
                    // The pager index appears to be 1-based. Example with 3 pages: index 1 gives
                    // position 0, index 4 is clamped to 2, and index 0 gives -1, which is ignored.
                    if (index > headerImageInfos.size()) {
                        position = headerImageInfos.size() - 1;
                    } else {
                        position = index - 1;
                    }
                    if (position >= 0) {
                        HeaderImageInfo bean = headerImageInfos.get(position);
                        currentClick = position;
                        BIStatistics.setEvent("点击新闻列表轮播图", "内容标题", bean.getTitle());
                        clickInto(bean, index);
                    }
                } else if (headerImageInfos.size() == 0 && !CheckNetWorkStatus.isNetworkAvailable(mContext)) {
                    UIHelper.toast(mContext, R.string.no_net);
                }
            }
        });
    }

    /************************************************ 最近热点 *******************************************/
    public void onClick(View v) {
        // The single view shows hot item 0; left and right show items 0 and 1. loadRecentHotDate
        // decides which views are visible from the list size.
        switch (v.getId()) {
        case R.id.imgHotSingle:
            if (tempHotInfos != null) {
                HeaderImageInfo info = tempHotInfos.get(0);
                BIStatistics.setEvent("点击新闻列表近期热点", "内容标题", info.getTitle());
                clickInto(info, 0);
            }
            break;
        case R.id.imgHotLeft:
            if (tempHotInfos != null) {
                HeaderImageInfo info1 = tempHotInfos.get(0);
                BIStatistics.setEvent("点击新闻列表近期热点", "内容标题", info1.getTitle());
                clickInto(info1, 0);
            }
            break;
        case R.id.imgHotRight:
            if (tempHotInfos != null) {
                HeaderImageInfo info2 = tempHotInfos.get(1);
                BIStatistics.setEvent("点击新闻列表近期热点", "内容标题", info2.getTitle());
                clickInto(info2, 1);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles three kinds of entry: an ad with yeAd, a CMS ad (isAd), or content whose type code
     * picks the target and whose imageData is the content id. Types other than 1 to 4, or an empty
     * type or id, do nothing. Most paths read MainApplication.strategyInfo, so it must be set.
     */
    private void clickInto(HeaderImageInfo bean, int index) {
        if (bean != null) {
            if (null != bean.yeAd) {
                if ("1".equals(MainApplication.strategyInfo.getType())) {
                    bean.yeAd.setStatisticsId("新闻列表/轮播图广告");
                } else {
                    bean.yeAd.setStatisticsId("新闻列表/轮播图广告");
                }
                PageCtrl.advertisingSkip(mContext, bean.yeAd);
                Map<String, String> map = new HashMap<String, String>();
                map.put("第" + index + "位", bean.yeAd.getCustom().getAd_title());
                BIStatistics.setEvent("首页轮播图-第" + index + "位", map);
            } else if (bean.isAd()) {
                AdvertisingManager.makeUpActionForAdvertising(mContext, AdvertisingManager.ADPosition.STRATEGY_DETAIL_GALLERY, bean.getAdInfo(),
                        MainApplication.strategyInfo.getName());
                Map<String, String> map = new HashMap<String, String>();
                map.put("第" + index + "位", bean.getTitle());
                BIStatistics.setEvent("首页轮播图-第" + index + "位", map);
            } else {
                String type = bean.getType(); // 1:攻略 2:新闻 3:视频 4:图集
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(bean.getImageData())) {

                    Intent intent = new Intent();
                    String id = bean.getImageData();
                    // A news item opens the detail activity with a single id, nts "0" and request
                    // type 2, and records the click in the same preferences as list rows.
                    if (type.equals("2")) {// 新闻
                        StatisticalDataUtil.setV2Data(id, bean.getId(), StatisticalDataUtil.ItemType.NEWS, StatisticalDataUtil.OperatorType.VIEW,
                                MainApplication.strategyInfo.getGamecode(), "", "", "", "");

                        SharedPreferenceManager.write(mContext, "sp_name_news_item_click",
                                "pref_key_news_item_click" + id, id);

                        intent.setClass(mContext, NewsDetailActivity2.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putString("NEWS_IDS", id);
                        mbundle.putString("NEWS_THUMBNAIL", bean.getImageUrl());
                        mbundle.putString("NEWS_NTS", "0");
                        mbundle.putInt(FGMT_ARG_REQUEST_TYPE, 2);
                        intent.putExtras(mbundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                    } else if (type.equals("3")) {// 视频
                        StatisticalDataUtil.setV2Data(id, bean.getId(), StatisticalDataUtil.ItemType.VIDEO, StatisticalDataUtil.OperatorType.VIEW,
                                MainApplication.strategyInfo.getGamecode(), "", "", "", "");

                        intent.setClass(mContext, VideoPlayActivity.class);
                        intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, id);
                        intent.putExtra("t", bean.getTitle());
                        intent.putExtra(FROM_PAGE, STRATEGY);
                        intent.putExtra("s", "/cont/strategy/video/");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else if (type.equals("1")) {// 攻略
                        StatisticalDataUtil.setV2Data(id, bean.getId(), StatisticalDataUtil.ItemType.WALKTHROUGH_CONTENT, StatisticalDataUtil.OperatorType.VIEW,
                                MainApplication.strategyInfo.getGamecode(), "", "", "", "");
                        // For type 1 the id is passed as the page URL, so the activity starts only
                        // when it is not empty.
                        if (!TextUtils.isEmpty(id)) {
                            intent.setClass(mContext, ActivityCenterActivity.class);
                            intent.putExtra("CATEGORY", "CATE_TRADING_PAGE");
                            intent.putExtra("URL", id);
                            intent.putExtra("title", bean.getTitle());
                            intent.putExtra("need_title", true);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    } else if (type.equals("4")) {// 图集

                        SharedPreferenceManager.write(mContext, "sp_name_strategy_albums",
                                "pref_key_strategy_albums_item_click" + id, id);
                        intent.setClass(mContext, StrategyPicDetailActivity.class);
                        intent.putExtra("type", 1);
                        StrategyPicGroup sName = new StrategyPicGroup();
                        sName.setPicGroupId((new StringBuilder(String.valueOf(id))).toString());
                        sName.setTitle(bean.getTitle());
                        intent.putExtra("picGroup", sName);
                        intent.putExtra("picGroupId", id);
                        intent.putExtra("picGroupTitle", bean.getTitle());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }

        }

    }

    /**
     * Fills the recent-hot strip from tempHotInfos: null changes nothing, 0 hides the strip, 1
     * shows the single layout, 2 shows the left and right layout. Empty image URLs or titles leave
     * the earlier content in place. It only works after the header views exist, which happens on
     * the first tab.
     */
    private void loadRecentHotDate() {

        if (tempHotInfos == null) {
            System.out.println("loadRecentHotDate null");
        } else {
            System.out.println("loadRecentHotDate size is " + tempHotInfos.size());
            if (tempHotInfos.size() == 0) {
                linearLayoutRecentHot.setVisibility(View.GONE);
            } else if (tempHotInfos.size() == 1) {
                linearLayoutRecentHot.setVisibility(View.VISIBLE);
                linearRecentHotSingle.setVisibility(View.VISIBLE);
                linearRecentHotDouble.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tempHotInfos.get(0).getImageUrl())) {
                    imgHotSingle.loadImage(tempHotInfos.get(0).getImageUrl());
                }
                if (!TextUtils.isEmpty(tempHotInfos.get(0).getTitle())) {
                    tvHotSingle.setText(tempHotInfos.get(0).getTitle());
                }

            } else if (tempHotInfos.size() == 2) {
                linearLayoutRecentHot.setVisibility(View.VISIBLE);
                linearRecentHotSingle.setVisibility(View.GONE);
                linearRecentHotDouble.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tempHotInfos.get(0).getImageUrl())) {
                    imgHotLeft.loadImage(tempHotInfos.get(0).getImageUrl());
                }
                if (!TextUtils.isEmpty(tempHotInfos.get(1).getImageUrl())) {
                    imgHotRight.loadImage(tempHotInfos.get(1).getImageUrl());
                }
                if (!TextUtils.isEmpty(tempHotInfos.get(0).getTitle())) {
                    tvHotLeft.setText(tempHotInfos.get(0).getTitle());
                }
                if (!TextUtils.isEmpty(tempHotInfos.get(1).getTitle())) {
                    tvHotRight.setText(tempHotInfos.get(1).getTitle());
                }
            }
        }

    }

    /******************************************** 攻略主页 头部广告 *************************************************/

    public void requestGoodYeAD() {
        // Looks for the "Z_home_focus_AD_0048" position, turns it into a gallery page and prepends
        // it. The gallery is then rebound; when it is empty, one default bitmap page is shown with
        // looping, slipping and titles turned off.
        AdvertisingManager2.AdDataCallBack adCallback = new AdvertisingManager2.AdDataCallBack() {
            @Override
            public void setGoodYeData(List<GoodYeParent> data) {
                for (GoodYeParent goodYeParent : data) {
                    if (goodYeParent.getGoodYe() != null) {
                        if (goodYeParent.getGoodYe().getAdPositionName().equals("Z_home_focus_AD_0048")) {
                            GoodYe yeAd = goodYeParent.getGoodYe();
                            System.out.println("yeAd is " + yeAd.toString());
                            mGalleryBigYeAd = HeaderImageInfo.createFromYeAd(yeAd);
                            if ("1".equals(MainApplication.strategyInfo.getType())) {
                                BIStatistics.setMoudleAD(yeAd.getOriginalityId(), yeAd.getCustom().getAd_title(), "攻略首页轮播图广告/1位", BIBaseStatistics.ADAction.display);
                            } else {
                                BIStatistics.setMoudleAD(yeAd.getOriginalityId(), yeAd.getCustom().getAd_title(), "攻略首页轮播图广告/1位", BIBaseStatistics.ADAction.display);
                            }

                        }
                    }
                }
                addYeAdIntoBigNew(mGalleryBigYeAd);
                if (headerImageInfos != null && headerImageInfos.size() > 0) {
                    // Re-adding the header keeps one copy of topView on the list before the
                    // gallery is bound again.
                    listViewNews.removeHeaderView(topView);
                    listViewNews.addHeaderView(topView);
                    setPageAdapter();
                } else {
                    ArrayList<HeaderImageInfo> def = new ArrayList<HeaderImageInfo>();
                    HeaderImageInfo info = new HeaderImageInfo();
                    info.setDefaultBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.def_strategy_autoimage));
                    def.add(info);
                    mPageAdapter.setViews(def);
                    mPageAdapter.setCurrentPage(0);
                    mPageAdapter.setAutoLooper(false);
                    mPageAdapter.setAutoSlipping(false);
                    mPageAdapter.setTitleEnable(false);
                }
            }

            @Override
            public void setCmsData(List<CmsAdPositionModel> data) {

            }
        };
        AdvertisingManager2.requestAdGroup("Strategy_Home_AD_Group", mContext, 503, adCallback);

    }

    /**
     * When the gallery is empty, a list holding only the ad is created, but only if the pager
     * already has child views. Otherwise the ad is prepended unless the first page has the same
     * title, so repeated callbacks do not stack copies. Example: pages [A, B] and ad X give [X, A,
     * B]; a second call leaves them unchanged.
     */
    private void addYeAdIntoBigNew(HeaderImageInfo bigYeAdInfo) {
        if (bigYeAdInfo != null) {
            if (headerImageInfos == null || headerImageInfos.size() < 1) {
                if (mPageAdapter != null && mPageAdapter.getChildCount() > 0) {
                    headerImageInfos = new ArrayList<HeaderImageInfo>();
                    headerImageInfos.add(bigYeAdInfo);
                }
            } else {
                if (headerImageInfos.size() > 0) {
                    if (!bigYeAdInfo.getTitle().equals(headerImageInfos.get(0).getTitle())) {
                        headerImageInfos.add(0, bigYeAdInfo);
                    }
                }
            }
        }
    }

    /**
     * Places the header ad only for type 0. With no header items it is added only when the adapter
     * has rows. Otherwise any earlier copy is removed and the ad goes in at index 1, or at 0 if
     * removal left the list empty. Example: header [a, b] becomes [a, ad, b]. The header pages are
     * then rebuilt.
     */
    private void addYeAdIntoBig(NewsDetail bigYeAd) {
        if (topDataList == null) {
            topDataList = new ArrayList<NewsDetail>();
        }
        if (bigYeAd != null && requestType == 0) {
            if (topDataList.size() < 1) {
                if (myAdapter.getData() != null && myAdapter.getData().size() > 0) {
                    topDataList.add(bigYeAd);
                }
            } else {
                if (topDataList.contains(bigYeAd)) {
                    topDataList.remove(bigYeAd);
                }
                int adPisition = topDataList.size() <= 0 ? 0 : 1;
                topDataList.add(adPisition, bigYeAd);

            }

            if (topDataList != null && topDataList.size() > 0) {
                setCurrentHeaderViews();
            }
        }

    }

}
