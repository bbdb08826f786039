/*
 * Builds a tabbed page of strategy sub-menus from its fragment arguments and, for each selected
 * tab, creates the list fragment that matches that sub-menu's type. onCreate turns the serialized
 * StrategyMenu list into header objects in mList. loadHeaders and getHeaderList both hand back
 * that same list, so the header bar never waits on a network load. getListFragment finds the
 * selected tab in mList by title and id to read its type and page URL, then instantiates one of
 * five page classes with the argument keys each of them reads.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.fragment.headerpage.AbsHeaderPageFragment;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.util.L;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.List;

public class StrategyNewsFragment extends AbsHeaderPageFragment {
    private final static String TAG = "StrategyNewsFragment";

    /**
     * Sent as "fgmt_arg_type" only to NewsListFragment tabs and never changed in this class.
     */
    private int type = 2;
    private String strategyId = "";
    /**
     * Filled once in onCreate and read by loadHeaders, getListFragment and getHeaderList; it stays
     * empty when the arguments carry no "req_sub_menu".
     */
    List<ScrollableHeader.CommonHeaderObject> mList = new ArrayList<ScrollableHeader.CommonHeaderObject>();
	
    private List<StrategyMenu> menuList = null;
    private boolean firstTab = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The headers are built before super.onCreate, so mList is already filled when the
        // superclass setup runs.
        Bundle arguments = getArguments();
        // Only "req_sub_menu" is checked, so strategy_id can still be null here.
        if (arguments != null && arguments.getSerializable("req_sub_menu") != null) {
            strategyId = arguments.getString("strategy_id");
            menuList = (List<StrategyMenu>) arguments.getSerializable("req_sub_menu");
            firstTab = arguments.getBoolean("is_first_tab", false);
            for (int i = 0; i < menuList.size(); i++) {
                StrategyMenu subMenu = menuList.get(i);
                // Each menu keeps its id, name and type for the tab, plus its page URL, which only
                // type "4" tabs use.
                ScrollableHeader.CommonHeaderObject commonHeaderObject = new ScrollableHeader.CommonHeaderObject(subMenu.getMenuId(), subMenu.getMenuName(), subMenu.getMenuType());
                commonHeaderObject.setUrl(subMenu.getPageUrl());
                mList.add(commonHeaderObject);
            }
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public String getHeaderKey() {
        return null;
    }

    @Override
    public boolean getHeaderMore() {
        return false;
    }

    @Override
    public void loadHeaders() {
        // No refresh flag and no header content are passed; the tabs come straight from the
        // argument list.
        updateHeaderUI(false, null, mList);
    }


    @Override
    public AbsPageListFragment getListFragment(ScrollableHeader.HeaderObject headerObject) {
    	// If no entry in mList matches the selected header, typeMenu stays empty, no branch below
    	// matches, and the method returns null.
    	String typeMenu = "";
    	String pageUrl = "";
    	boolean isFirstTab = false;
    	// A match needs both title and id, and if several entries match, the last one wins.
    	// isFirstTab is set only when the match is at index 0 and the arguments flagged this page
    	// as the first tab. For example, with firstTab true and tabs [A, B], A gets true and B
    	// gets false.
    	for(int i = 0; i < mList.size(); i ++) {
    		ScrollableHeader.CommonHeaderObject co = mList.get(i);
    		if(co.getHeaderTitle().equals(headerObject.getHeaderTitle()) && co.getHeaderId().equals(headerObject.getHeaderId())) {
    			if(firstTab && i == 0){
    				isFirstTab = true;
    			}
    			 typeMenu = co.getHeaderType();
    			 pageUrl = co.getUrl();
    		}
    	}
    	
    	AbsPageListFragment pageFragement = null; 
        Bundle args = new Bundle();
        // For types "1" and "2", Long.parseLong throws NumberFormatException when the header id is
        // not numeric.
        if("1".equals(typeMenu)) {
        	NewsPlatformInfo channel = new NewsPlatformInfo();
            channel.setId(Long.parseLong(headerObject.getHeaderId()));
            channel.setName(headerObject.getHeaderTitle());
            args.putSerializable("fgmt_arg_header_object", channel);
            args.putInt("fgmt_arg_type", type);
            args.putString("strategy_id", strategyId);
            args.putBoolean("is_first_tab", isFirstTab);
            L.d(TAG, "title = " + headerObject.getHeaderTitle() + ", headerid = " + headerObject.getHeaderId() + ", isFirstTab is " + isFirstTab);
            System.out.println( "title = " + headerObject.getHeaderTitle() + ", headerid = " + headerObject.getHeaderId());
            pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(), NewsListFragment.class.getName(), args);
        } else if("2".equals(typeMenu)) {
        	// The channel is tagged with type 2 and the game code held globally in
        	// MainApplication.
        	Channel bean = new Channel();
            bean.setId(Long.parseLong(headerObject.getHeaderId()));
            bean.setStrategyId(strategyId);
            bean.setGameCode(MainApplication.gameCode);
            bean.setName(headerObject.getHeaderTitle());
            bean.setChannelType(2);
            args.putSerializable("fgmt_arg_channel", bean);
            pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(), VideoListFragment.class.getName(), args);
        } else if("3".equals(typeMenu)) {
            args.putString("strategy_id", strategyId);
            args.putString("strategy_menu_id", headerObject.getHeaderId());
            args.putString("title", headerObject.getHeaderTitle());
            pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(),StrategyGroupFragment.class.getName(), args);
        }else if("4".equals(typeMenu)) {
			// A type "4" tab with an empty URL creates no fragment, so the method returns null.
			if(!TextUtils.isEmpty(pageUrl)){
				args.putString("CATEGORY", "CATE_COMMON_PAGE");
				args.putString("title", headerObject.getHeaderTitle());
				args.putString("URL_ADDRESS", pageUrl);
				System.out.println("pageUrl is " + pageUrl);
				pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(), WebViewFragment.class.getName(), args);
			}
		}else if("7".equals(typeMenu)){
			// These keys are exactly the ones StrategyPicGroupFragment reads in its onCreate;
			// "strategy_type" is fixed to "2".
			args.putString("strategy_id", strategyId);
			args.putString("strategy_menu_id", headerObject.getHeaderId());
			args.putString("game_code", MainApplication.gameCode);
			args.putString("title", headerObject.getHeaderTitle());
			args.putString("strategy_type", "2");
			 pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(),StrategyPicGroupFragment.class.getName(), args);
		}
        // Null for any type other than "1", "2", "3", "4" or "7".
        return pageFragement;
    }

	@Override
	public List<? extends com.telnovel.game.view.scrollableheader.ScrollableHeader.HeaderObject> getHeaderList(
			String content) {
		// The content argument is ignored, because the headers were fixed in onCreate.
		return mList;
	}
}
