/*
 * Shows one type of game data records, read page by page from the local database through
 * ProfessionFunction, in a pull-to-refresh list with a keyword search box and a filter panel in
 * the sliding side menu. The list can come from three sources: a plain listing, a name search on
 * mSearchKeyWord, or a filter condition string from DataFilterView. They share the same state:
 * mDataSet backs the adapter, dataBufferList holds the latest page, and mCurrentPage, mIsLastPage,
 * mIsFilter, mSearchKeyWord and mFilterSql track paging. Starting a new search, filter or cleared
 * input resets to page 1 and replaces the list, while load-more increments the page and appends to
 * it. initView and initData depend on mDataType, which settingInfo reads from the intent, and
 * tapping a row opens DBDataDetailActivity with that record.
 */
package com.zenlanor.cyframeandroid;

import static com.zenlanor.cyframeandroid.bean.DataBean.DATA_TYPE.getDataTypeByText;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.adapter.DataDetailItemAdapter;
import com.zenlanor.cyframeandroid.bean.DataBean;
import com.zenlanor.cyframeandroid.bean.DataBean.DATA_TYPE;
import com.zenlanor.cyframeandroid.oneself.util.Util;
import com.zenlanor.cyframeandroid.parser.ProfessionFunction;
import com.zenlanor.cyframeandroid.widget.CYouPullToRefreshListView;
import com.zenlanor.cyframeandroid.widget.CYouTitlePlus;
import com.zenlanor.strategy.xyq.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataDetailActivity extends SlidingMenuBaseActivity implements View.OnClickListener, DataFilterView.FilterConditionConfirmListener {

    public static final String DATA_BEAN_KEY = "data_bean_key";

    /**
     * Kept as text because the equipment queries take it as is. It is converted with
     * getDataTypeByText wherever a DATA_TYPE is needed.
     */
    private String mDataType;// 要查询的数据类型

    /**
     * Also the end-of-data test: a page that returns fewer than this many rows is treated as the
     * last one.
     */
    private static final int PAGE_COUNT = 15;// 数据库分页查询的每页数据量

    private ProfessionFunction mProfessionFunction;// 数据库访问帮助类

    private CYouPullToRefreshListView mDataDetailListView;

    private TextView mSearchBtn;

    private DataDetailItemAdapter mDataDetailItemAdapter;//数据列表adapter

    private EditText mSearchInputEditText;

    /**
     * The adapter is given this exact list in initView, so it is only changed in place with clear
     * and addAll, followed by notifyDataSetChanged.
     */
    private List<DataBean> mDataSet = new ArrayList<DataBean>();//列表数据源

    /**
     * Starts at 1. Each new listing, search or filter resets it to 1, and load-more increments it
     * before querying.
     */
    private int mCurrentPage = 1;// 当前分页页数

    /**
     * Set once a fetched page is short. The load listener then stops asking for pages.
     */
    private boolean mIsLastPage = false;// 数据是否已经是全部

    /**
     * Holds only the most recently fetched page. Every fetch clears it first, its size decides
     * mIsLastPage, and then it is appended to or copied into mDataSet.
     */
    private List<DataBean> dataBufferList = new ArrayList<DataBean>();

    /**
     * Null or empty means initData runs the unfiltered listing instead of the name search.
     */
    private String mSearchKeyWord;

    @Override
    protected void settingInfo() {

        // onItemClick writes the same extra keys again when it opens the detail screen.
        String title_tmp = getIntent().getStringExtra("data_deatail_title");// 列表头部标题
        mDataType = getIntent().getStringExtra("data_type_key");// 数据类型Key
        if (TextUtils.isEmpty(title_tmp)) {
            title_tmp = getString(R.string.database);
        }

        // Stored in the inherited titleName field because onItemClick forwards it to the detail
        // screen.
        titleName = title_tmp;
        CYouTitlePlus title = new CYouTitlePlus(this);

        title.titleTv.setText(titleName);// 初始化标题

        title.titleRightIv.setBackgroundResource(R.drawable.selector_fliter_bt);
        title.titleRightIv.setVisibility(View.VISIBLE);

        title.rightIv.setBackgroundResource(com.telnovel.game.R.drawable.icon_search_selector);
        title.rightIv.setVisibility(View.VISIBLE);

        title.titleLeftIv.setVisibility(View.INVISIBLE);

        title.setMyTitlePlusPListener(new CYouTitlePlus.MyTitlePlusListener() {

            @Override
            public void setRightClick(View v) {
                // Opens the separate search screen rather than the in-page search box.
                Util.startSearchActivity(mContext);
            }

            @Override
            public void setMidClick(View v) {
            }

            @Override
            public void setLeftClick(View v) {
                // finish该Activity
                mContext.finish();
            }

            @Override
            public void setMidRightClick(View v) {
                // Opens or closes the sliding menu that holds the filter panel built in initView.
                mSlidingActivityHelper.toggle();
            }

        });

        // 将标题设置进去
        setCustomTitleView(title);
    }

    @Override
    protected void initView() {

        setCyouContentView(R.layout.activity_database_detail);

        mProfessionFunction = new ProfessionFunction(mApp.getDBInstance());

        mDataDetailListView = (CYouPullToRefreshListView) contentLayout.findViewById(R.id.data_detail_listview);
        mDataDetailListView.setonLoadListener(new CYouPullToRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // mIsFilter picks the query that fetched the earlier pages, so page numbers keep
                // counting within the same result set.
                if (!mIsLastPage) {
                    ++mCurrentPage;
                    if (!mIsFilter) {
                        initData();
                    } else {
                        getFilterData(mFilterSql);
                    }
                } else {
                    // Tells the list view that there is nothing more to load.
                    mDataDetailListView.setLast(true);
                }
            }
        });
        
        mDataDetailListView.setOnItemClickListener(mOnItemClickListener);

        mSearchBtn = (TextView) contentLayout.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mSearchInputEditText = (EditText) contentLayout.findViewById(R.id.search_input_edittext);
        mSearchInputEditText.addTextChangedListener(mInputTextChangedListener);

        ImageView searchIcon = (ImageView) contentLayout.findViewById(R.id.search_icon);
        searchIcon.requestFocus();

        mDataDetailItemAdapter = new DataDetailItemAdapter(mContext, getDataTypeByText(mDataType));
        mDataDetailItemAdapter.setList(mDataSet);// 将数据集放进DataDetailItemAdapter

        mDataDetailListView.setAdapter(mDataDetailItemAdapter);//将adpter放进Layout中

        DataFilterView mDataFilterView = new DataFilterView(mContext);
        mDataFilterView.setFilterConditionConfirmListener(this);

        // The filter panel is built for this data type and becomes the side menu. Its width is 70%
        // of the display, so a 1080 px screen gives 756 px.
        setBehindContentView(mDataFilterView.getFilterView(getDataTypeByText(mDataType)));// 设置侧边栏的View
        mSlidingActivityHelper.getSlidingMenu().setBehindWidth((int) (diaplayWidth * 0.7));
    }

    @Override
    protected void initData() {
        // Appends a page rather than replacing the list. Callers wanting a fresh list must clear
        // mDataSet and set mCurrentPage to 1 first, as onFilterConditionConfirm does.
        dataBufferList.clear();
        // WEAPON has its own queries, and the eight equipment types share the equipment queries
        // keyed by mDataType. Any other type loads nothing, so the empty buffer marks the last
        // page.
        switch (getDataTypeByText(mDataType)) {
            case WEAPON:
                if (TextUtils.isEmpty(mSearchKeyWord)) {
                    dataBufferList.addAll(mProfessionFunction.getWeaponList(PAGE_COUNT, mCurrentPage));
                } else {
                    dataBufferList.addAll(mProfessionFunction.getWeaponListByName(mSearchKeyWord, PAGE_COUNT, mCurrentPage));
                }
                break;
            case ARMOR:
            case TITLE:
            case WRIST:
            case AMULET:
            case RING:
            case SUPPORT:
            case MAGICSTONE:
            case FASHION:
                if (TextUtils.isEmpty(mSearchKeyWord)) {
                    dataBufferList.addAll(mProfessionFunction.getEquipList(mDataType, PAGE_COUNT, mCurrentPage));
                } else {
                    dataBufferList.addAll(mProfessionFunction.getEquipListByName(mDataType, mSearchKeyWord, PAGE_COUNT, mCurrentPage));
                }
                break;
            default:
                break;
        }
        // A page of 15 rows leaves paging open, while 9 rows ends it. If the final page holds
        // exactly 15 rows, the next load returns 0 and ends it then.
        if (dataBufferList.size() < PAGE_COUNT) {
            mIsLastPage = true;
        }
        mDataSet.addAll(dataBufferList);
        mDataDetailItemAdapter.notifyDataSetChanged();// 通知Adapter数据变更，重新刷新列表
    }

    /**
     * 网络请求成功时的回调方法
     * 
     * @param t
     */
    @Override
    protected void onNetSuccess(String t) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // A search rebuilds the list from page 1. Unlike initData, every non-weapon type
                // goes to the equipment queries here.
                dataBufferList.clear();
                mCurrentPage = 1;
                // An empty box gives the full unfiltered listing for this type.
                mSearchKeyWord = mSearchInputEditText.getEditableText().toString();
                if (TextUtils.isEmpty(mSearchKeyWord)) {
                    if (getDataTypeByText(mDataType) == com.zenlanor.cyframeandroid.bean.DataBean.DATA_TYPE.WEAPON) {
                        dataBufferList.addAll(mProfessionFunction.getWeaponList(PAGE_COUNT, mCurrentPage));
                    } else {
                        dataBufferList.addAll(mProfessionFunction.getEquipList(mDataType, PAGE_COUNT, mCurrentPage));
                    }
                } else {
                    if (getDataTypeByText(mDataType) == DATA_TYPE.WEAPON) {
                        dataBufferList.addAll(mProfessionFunction.getWeaponListByName(mSearchKeyWord, PAGE_COUNT, mCurrentPage));
                    } else {
                        dataBufferList.addAll(mProfessionFunction.getEquipListByName(mDataType, mSearchKeyWord, PAGE_COUNT, mCurrentPage));
                    }
                }
                // Replaces the list instead of appending, so earlier pages and filter results are
                // dropped.
                mDataSet.clear();
                mDataSet.addAll(dataBufferList);
                mDataDetailItemAdapter.notifyDataSetChanged();

                // The list now shows this name search, so load-more pages through it, and stops
                // after a short page.
                mIsFilter = false;
                mIsLastPage = dataBufferList.size() < PAGE_COUNT;
                mDataDetailListView.setLast(mIsLastPage);

                hideKeyBorad();
                break;
            default:
                break;
        }
    }

    private void hideKeyBorad() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is only sent when the input method reports that it is active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // Uses the search button's window token to identify the window whose keyboard is
            // hidden.
            imm.hideSoftInputFromWindow(mSearchBtn.getWindowToken(), 0);
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          //跳入详细界面
            Intent intent = new Intent(mContext, DBDataDetailActivity.class);
            
            Bundle bundle = new Bundle();
            
            // Positions are offset by one against the adapter, so the row at position 1 is item 0.
            DataBean item = (DataBean) mDataDetailItemAdapter.getItem(position - 1);
            // Stamps the enum type on the record before it is serialized, so the detail screen
            // receives it with the record.
            item.dataType = getDataTypeByText(mDataType);
            bundle.putSerializable(DATA_BEAN_KEY, (Serializable) mDataDetailItemAdapter.getItem(position - 1));
            // Uses the same keys that settingInfo reads, which lets the detail screen be set up
            // the same way.
            bundle.putString("data_type_key",mDataType);
            bundle.putString("data_deatail_title",titleName);
            intent.putExtras(bundle);

            startActivity(intent);
            
        }
    };

    /**
     * 输入框改变监听器
     */
    private TextWatcher mInputTextChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only clearing the box triggers a query, and typing itself loads nothing. Clearing
            // drops the keyword and filter mode and reloads page 1 of the plain listing.
            if (TextUtils.isEmpty(s)) {
                dataBufferList.clear();
                mSearchKeyWord = "";
                mCurrentPage = 1;
                mIsFilter = false;
                if (getDataTypeByText(mDataType) == DATA_TYPE.WEAPON) {
                    dataBufferList.addAll(mProfessionFunction.getWeaponList(PAGE_COUNT, mCurrentPage));
                } else {
                    dataBufferList.addAll(mProfessionFunction.getEquipList(mDataType, PAGE_COUNT, mCurrentPage));
                }
                mDataSet.clear();
                mDataSet.addAll(dataBufferList);
                // Paging is reopened only when a full page came back.
                if (mDataSet.size() >= PAGE_COUNT) {
                    mIsLastPage = false;
                    mDataDetailListView.setLast(false);
                }
                mDataDetailItemAdapter.notifyDataSetChanged();// 通知Adapter数据变更，重新刷新列表
                // Scrolls back to the top of the reloaded list.
                mDataDetailListView.setSelection(0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int before) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * True while the list shows results for a filter condition. It makes load-more call
     * getFilterData with mFilterSql.
     */
    private boolean mIsFilter = false;

    /**
     * The last confirmed condition, reused for every later page of the filtered results.
     */
    private String mFilterSql = "";

    /**
     * 调用筛选功能处理确认事件
     * @param filterSql
     */
    @Override
    public void onFilterConditionConfirm(String filterSql) {
        // Resets filter mode and re-enables load-more before deciding which kind of list to build.
        mIsFilter = false;
        mIsLastPage = false;
        mDataDetailListView.setLast(false);
        mFilterSql = filterSql;
        // Closes the side menu if it is open so the results are visible.
        if (mSlidingActivityHelper.getSlidingMenu().isShown()) {
            mSlidingActivityHelper.toggle();
        }

        // A non-empty condition starts filter mode at page 1. An empty one goes back to initData,
        // where a search keyword left in mSearchKeyWord still applies.
        if (!TextUtils.isEmpty(mFilterSql)) {
            mDataSet.clear();
            dataBufferList.clear();
            mCurrentPage = 1;
            mIsFilter = true;
            getFilterData(filterSql);
        } else {
            mDataSet.clear();
            mCurrentPage = 1;
            initData();
        }

    }

    /**
     * Appends one page for the condition at mCurrentPage. A short page marks the last page, and an
     * empty total list also ends loading in the list view.
     */
    private void getFilterData(String filterSql) {
        dataBufferList.clear();

        if (getDataTypeByText(mDataType) == DATA_TYPE.WEAPON) {
            dataBufferList.addAll(mProfessionFunction.getWeaponListByCondition(filterSql, PAGE_COUNT, mCurrentPage));
        } else {
            dataBufferList.addAll(mProfessionFunction.getEquipListByCondition(filterSql, mDataType, PAGE_COUNT, mCurrentPage));
        }

        mDataSet.addAll(dataBufferList);
        mDataDetailItemAdapter.notifyDataSetChanged();// 通知Adapter数据变更，重新刷新列表
        if (dataBufferList.size() < PAGE_COUNT) {
            mIsLastPage = true;
        }

        if (mDataSet.size() == 0 || dataBufferList.size() < PAGE_COUNT) {
            mDataDetailListView.setLast(true);
        }
    }
}
