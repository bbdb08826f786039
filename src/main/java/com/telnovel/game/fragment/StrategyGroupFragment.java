/*
 * Shows the list of second-level strategy menus for the strategy id and menu id passed in the
 * arguments. onCreateView wires the list and the empty view, then initData builds an adapter
 * seeded with bubble records from DBUtil and calls requestGroupData. requestGroupData asks
 * RequestManager for the menu list, passing a different mode flag when the stored cache time is
 * under thirty minutes old. Network and cache results both go through updateGroupView, which
 * parses the content and fills the adapter and menuDatas, or shows the empty view. The first item
 * click on a fragment instance updates the bubble records and reloads them into the adapter, and
 * onDestroy updates them again.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.adapt.StratrgyGroupAdapter;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.search.Searchable;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述：攻略汇总页（攻略二级菜单列表页）
 */
public class StrategyGroupFragment extends AbsPageListFragment implements Searchable {

    private Context mContext;
    /**
     * Thirty minutes in milliseconds: 1000 * 60 * 30 = 1,800,000. A cache saved less than this
     * long ago counts as fresh.
     */
    private final static long CACHEOUTTIME = 1000 * 60 * 30;
    public static final String TAG = "StrategyGroupFragment";
    /**
     * Time of the last cached or fetched load. It stays 0 until requestGroupData reads it from
     * RequestManager, and it is also handed to the list view.
     */
    private long cacheTime = 0;
    private XListView dataLv = null;
    private StratrgyGroupAdapter mAdapter = null;
    private RequestManager dm;
    /**
     * Guards the bubble update in the item click so that it runs only once per fragment instance.
     */
    private boolean isRefreshed = false;
    private String strategyId = "";
    private String menuId = "";
    private String title = "";
    private NormalEmptyView vEmptyView;
    /**
     * Set only by updateGroupView, and item clicks index into it.
     */
    private ArrayList<StrategyMenu> menuDatas = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // With no bundle, all three fields keep their empty-string defaults.
        Bundle bundle = getArguments();
        if (null != bundle) {
            strategyId = bundle.getString("strategy_id");
            menuId = bundle.getString("strategy_menu_id");
            title = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        dataLv = (XListView) view.findViewById(R.id.dataLv);
        // 去掉分页
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(false);
        // 设置Item点击事件
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 把position还原回list的position
                position = (int) (position - dataLv.getHeaderViewsCount());

                if (!isRefreshed) {
                    // 首次点击，刷新气泡状态
                    isRefreshed = true;
                    DBUtil.updateStrategyMenuAndChildrenBubble(
                            mContext.getContentResolver(), strategyId, menuId);
                    // The records are re-read after the update so the adapter shows the updated
                    // bubble state.
                    mAdapter.setmBubbleList(DBUtil
                            .getStrategyBubbles(mContext.getContentResolver(),
                                    strategyId, menuId));
                    mAdapter.notifyDataSetChanged();
                }

                // 跳入相应的界面或游戏资料
                menuDatas.get(position).setStrategyId(strategyId);
                Intent intent = CommonUtils.readyMyIntent(mContext,
                        menuDatas.get(position));
                startActivity(intent);

            }

        });
        vEmptyView = (NormalEmptyView) view.findViewById(R.id.emptyView);
        vEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the empty view retries by rebuilding the adapter and sending the request
                // again.
                initData();
            }
        });
        initData();
        return view;
    }

    protected void initData() {
        vEmptyView.setEmptyType(1);
        // A new adapter is built on each call, so a retry starts with no rows. Its bubble data
        // comes from the local database.
        mAdapter = new StratrgyGroupAdapter(getActivity(), DBUtil
                .getStrategyBubbles(mContext.getContentResolver(), strategyId,
                        menuId));
        dataLv.setAdapter(mAdapter);
        dataLv.setCacheTime(cacheTime);
        dm = RequestManager.getInstance(mContext);
        requestGroupData();
    }

    public void requestGroupData() {

        // dataLv is set only in onCreateView, so a call made before the view exists does nothing.
        if (null != dataLv) {
            RequestManager.Request request = RequestBuilder.getStrategySecondMenuRequest(
                    strategyId, menuId, "0");
            boolean isLoadFromCache = false;
            cacheTime = dm.getCacheTime(request);
            // Example: a cache saved 10 minutes ago gives 600,000 ms, which is below 1,800,000, so
            // 500 is passed. A cache time of 0 gives a huge difference, so 504 is passed.
            if (System.currentTimeMillis() - cacheTime < CACHEOUTTIME) {
                // 缓存未过期
                isLoadFromCache = true;
            }
            dm.requestData(request, new RequestManager.DataLoadListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    setShouldSaveCache(true);
                    // On success the current time becomes both the cache time and the last
                    // successful refresh time shown by the list.
                    cacheTime = System.currentTimeMillis();
                    dataLv.setCacheTime(cacheTime);
                    dataLv.setSuccRefreshTime(cacheTime);

                    updateGroupView(content);

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    setShouldSaveCache(false);
                    vEmptyView.setEmptyType(2);
                    UIHelper.toast(mContext, error);
                }

                @Override
                public void onCacheLoaded(String content) {
                    setShouldSaveCache(true);
                    cacheTime = getCacheTime();
                    dataLv.setCacheTime(cacheTime);
                    updateGroupView(content);
                }
            }, isLoadFromCache ? 500 : 504);
        }

    }

    public void updateGroupView(String content) {
        Map<String, Object> datas = StrategyParser.newInstance().parseSecondPageMenu(content);
        // Rows are replaced only when the parsed map holds a non-empty "strategyMenus" list.
        // Otherwise the old rows and menuDatas stay, and the empty view is shown over them.
        if (null != datas && null != datas.get("strategyMenus")
                && 0 < ((ArrayList<StrategyMenu>) datas
                .get("strategyMenus")).size()) {
            // Clearing first makes each call replace the rows instead of appending to them.
            mAdapter.clearAll();
            menuDatas = (ArrayList<StrategyMenu>) datas
                    .get("strategyMenus");
            mAdapter.addMoreData(menuDatas);
            vEmptyView.setVisibility(View.GONE);
        } else {
            vEmptyView.setVisibility(View.VISIBLE);
            vEmptyView.setEmptyType(3);
        }
    }


    @Override
    public ScrollableHeader.HeaderObject getHeaderObject() {
        return null;
    }


    @Override
    public void onSearch(String key) {

    }

    @Override
    public void onDestroy() {
        // 更新气泡状态
        DBUtil.updateStrategyMenuAndChildrenBubble(
                mContext.getContentResolver(), strategyId, menuId);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The event name joins the tab name and the title with no separator, while the page-start
        // name puts "/" between them.
        BIStatistics.setEvent("2级Tab-"
                + MainApplication.currentTabName + title, null);
        EventReporter2.onPageStart(getActivity(), MainApplication.currentTabName + "/" +title, null);
    }

    @Override
    public void onPageResume() {

    }

}
