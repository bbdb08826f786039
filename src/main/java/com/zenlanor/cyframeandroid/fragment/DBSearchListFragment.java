/*
 * Shows the results of a keyword search over the local database as a list and opens a detail
 * screen when a row is tapped. onCreate reads the starting keyword and builds the adapter and
 * SearchService, and onCreateView wires the list with pull refresh and load disabled. onSearch and
 * the empty view's click both go through loadListData, which queries the service, turns DbModel
 * rows into maps and hands them to the adapter. A tap reads the row's data_type: 0 opens a news
 * page or web link, while 1 and 2 load an equipment DataBean and pass it to the activity chosen
 * for that type.
 */
package com.zenlanor.cyframeandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenlanor.cyframeandroid.adapter.DBSearchAdapter;
import com.zenlanor.cyframeandroid.bean.DataBean;
import com.zenlanor.cyframeandroid.oneself.util.Util;
import com.zenlanor.cyframeandroid.parser.ProfessionFunction;
import com.zenlanor.cyframeandroid.service.SearchService;
import com.zenlanor.cyframeandroid.util.CommonUtils;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsDetailActivity2;
import com.telnovel.game.R;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.search.Searchable;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.sqlite.DbModel;

public class DBSearchListFragment extends Fragment implements Searchable{
	
	public static final String REQUEST_KEYWORD = "search_keyword";
	
	private XListView listViewNews;
	private NormalEmptyView vEmptyView;
	private List<Map<String, Object>> dataList = null;
	private DBSearchAdapter mAdapter = null;
	private String mKeyWord;
	private SearchService mService = null;
	
	private List<DbModel> dbModelList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments must be non-null here. If REQUEST_KEYWORD is absent, mKeyWord stays null,
		// which loadListData treats as empty.
		mKeyWord = getArguments().getString(REQUEST_KEYWORD);
		
		dataList = new ArrayList<Map<String,Object>>();
		mAdapter = new DBSearchAdapter(getActivity());
		
		mService = new SearchService(MainApplication.getInstance().getDBInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, null);
		vEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
		vEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view retries the search with the current keyword.
				loadListData();
			}
		});
		
		listViewNews = (XListView) view.findViewById(R.id.news_listview);
		listViewNews.setAdapter(mAdapter);
		listViewNews.setPullRefreshEnable(false);
		listViewNews.setPullLoadEnable(false);
		listViewNews.setScrollable(true);
		listViewNews.setDivider(getResources().getDrawable(com.zenlanor.strategy.xyq.R.color.picture_listview_divider_color));
		listViewNews.setDividerHeight(2);
		
		listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapter indexes, since handleItemOnClick reads
				// position - 1. So position 0 is skipped and the upper bound is dataList.size().
				if(position > 0 && position <= dataList.size()) {
					handleItemOnClick(position);
				}
			}
		});
		listViewNews.setEmptyView(vEmptyView);
		vEmptyView.setEmptyType(3);
		return view;
	}
	
    private void handleItemOnClick(int position) {
    	Intent intent = new Intent();
    	Map<String, Object> dataMap = (Map<String, Object>) mAdapter.getItem(position - 1);
    	
    	Object data_type = dataMap.get("data_type");
    	// A row with no data_type keeps -1 and matches no branch, so the tap does nothing. A value
    	// that does not parse as an int, such as "2.0", returns early.
    	int type = -1;
    	if(data_type != null){
    		try {
    			type = Integer.parseInt(data_type.toString());
    		} catch (Exception e) {
    			return;
    		}
    	}
    	//新闻
    	if (type == 0) {
    		if (dataMap.get("isLink") != null) {
    			// isLink is cast to Double, so rows must carry it as a Double. A value of 1 opens
    			// the url in WebViewActivity, and any other value opens the news detail.
    			if (((Double) dataMap.get("isLink")) == 1) {
    				Intent intent1 = new Intent(getActivity(),
    						WebViewActivity.class);
    				intent1.putExtra("url",
    						dataMap.get("url").toString());
    				startActivity(intent1);
    			} else {// 新闻详情
    				intent = new Intent(getActivity(),NewsDetailActivity2.class);
    				double newsId = (Double) dataMap.get(getActivity().getString(com.zenlanor.strategy.xyq.R.string.server_new_list_id));
    				intent.putExtra(NewsDetailActivity2.ACTIVITY_TITLE, getActivity().getString(com.zenlanor.strategy.xyq.R.string.newlist_title));
    				// The id arrives as a double and is truncated to int before becoming text, so
    				// 123.0 is passed as "123".
    				intent.putExtra(NewsDetailActivity2.NEWS_IDS, String.valueOf((int)newsId));
    				startActivity(intent);
    			}
    		}
    	}else  if (1 == type) {// 装备类型，1武器
    		// The target activity class is set on intent first; the extra and startActivity then
    		// use that same intent.
    		handleDispatchActivityByType(intent,type);
    		ProfessionFunction fun = new ProfessionFunction(((MainApplication)getActivity().getApplicationContext()).getDBInstance());
        	DataBean dataBean = fun.getEquipDataBeanById(dataMap.get("id").toString(),"weapon");
        	dataBean.dataType = DataBean.DATA_TYPE.WEAPON;
        	intent.putExtra("data_bean_key", dataBean);
			startActivity(intent);
        } else if (2 == type) {// 装备类型，2护具
        	handleDispatchActivityByType(intent,type);
        	ProfessionFunction fun = new ProfessionFunction(((MainApplication)getActivity().getApplicationContext()).getDBInstance());
        	DataBean dataBean = fun.getEquipDataBeanById(dataMap.get("id").toString(),"equip");
        	// dataType comes from the row's category1 text: "Ring" gives RING, and text matching
        	// no constant leaves dataType null.
        	dataBean.dataType = DataBean.DATA_TYPE.getDataTypeByText(dataMap.get("category1").toString());
        	intent.putExtra("data_bean_key", dataBean);
			startActivity(intent);
        } 
    }
    
    private void handleDispatchActivityByType(Intent intent,int type){
    	intent.setClass(getActivity(), Util.getHandleActivityByType(type));
    }

	@Override
	public void onSearch(String key) {
		
		// Reloads when the views exist and a non-null key differs from the current one, or
		// whenever the empty view is showing. For example, repeating "sword" while results are
		// visible does nothing, but repeating it while the empty view shows reruns the query.
		if ((listViewNews != null && vEmptyView != null 
			&& key != null && !key.equals(mKeyWord)) || 
				(vEmptyView != null && vEmptyView.getVisibility() == View.VISIBLE)) {
			mKeyWord = key;
			loadListData();
		}
	
	}
	
	private void loadListData(){
		// An empty or null keyword skips the query and only sets the empty view's state.
		if(TextUtils.isEmpty(mKeyWord) && vEmptyView != null){
			//显示空页面等待输入内容
			vEmptyView.setEmptyType(3);
		}else{
			dbModelList = mService.getContentByKeyWords(mKeyWord);
			if(dbModelList != null && dbModelList.size() > 0) {
				if(mAdapter != null){
					// dataList is replaced only when results come back, and the adapter receives
					// that same list.
					dataList = CommonUtils.changeDbModelListToMap(dbModelList);
					mAdapter.setList(dataList);
			        mAdapter.notifyDataSetChanged();
				}
			}else{
				//显示空结果提示
				mAdapter.setList(new ArrayList<Map<String, Object>>());
				vEmptyView.setEmptyType(3);
				if(mAdapter != null){
			        mAdapter.notifyDataSetChanged();
				}
			}
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On return, the list is refreshed only when earlier results exist.
		if (dataList != null && dataList.size() > 0 && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
    @Override
    public void onDestroyView() {
    	// Detaching the adapter lets the list view be released while the fragment keeps mAdapter,
    	// and onCreateView attaches it again.
    	listViewNews.setAdapter(null);
        super.onDestroyView();
    }

}
