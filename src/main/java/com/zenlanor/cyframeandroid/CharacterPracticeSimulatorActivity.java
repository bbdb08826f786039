/*
 * Shows a menu list of three practice calculators and opens the one the user picks. initListData
 * builds one map per entry from the parallel name and imageId arrays, and initData hands that list
 * to the adapter. onItemClick maps the tapped position to an activity, so the order of names in
 * initListData and the position checks in onItemClick must agree.
 */
package com.zenlanor.cyframeandroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlanor.cyframeandroid.adapter.CharacterPracticeSimulatorListAdapter;
import com.zenlanor.cyframeandroid.widget.CYouTitlePlus;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: CharacterPracticeSimulatorActivity.java
 * @Package com.zenlanor.cyframeandroid
 * @Description: 修炼模拟计算
 */
public class CharacterPracticeSimulatorActivity extends BaseActivity implements
                AdapterView.OnItemClickListener
{
    private ListView mListView; // 修炼模拟计算列表

    /**
     * One map per menu entry, with key id holding a drawable and key name holding the title text;
     * the adapter reads them by these keys.
     */
    private List<Map<String, Object>> mData;  // 数据

    private CharacterPracticeSimulatorListAdapter mAdapter;

    private NormalEmptyView vEmptyView; // 加载布局
    
    // 图片id
    private int[] imageId = { R.drawable.calculate_character_practice, 
    		R.drawable.calculate_practice_effect,
    		R.drawable.calculate_seal_simulation };

    @Override
    protected void settingInfo()
    {
            titleName = mResources.getString(R.string.character_practice_simulator_title);
            CYouTitlePlus title = new CYouTitlePlus(this);

            title.titleTv.setText(titleName);
            title.titleLeftIv.setVisibility(View.INVISIBLE);
            // Only the left callback acts, closing the page; the other callbacks do nothing.
            title.setMyTitlePlusPListener(new CYouTitlePlus.MyTitlePlusListener()
            {

                    @Override
                    public void setRightClick(View v)
                    {}

                    @Override
                    public void setMidClick(View v)
                    {}

                    @Override
                    public void setLeftClick(View v)
                    {
                            mContext.finish();
                    }

                    @Override
                    public void setMidRightClick(View v)
                    {}
            });
            setCustomTitleView(title);
    }

    @Override
    protected void initView()
    {
            setCyouContentView(R.layout.activity_characterpractice_simulator);
            mListView = (ListView) contentLayout
                            .findViewById(R.id.charactor_practice_simulator_list);
            vEmptyView = (NormalEmptyView) contentLayout
							.findViewById(com.telnovel.game.R.id.mobile_empty_view);
    }

    @Override
    protected void initData()
    {
        // mData must be filled before the adapter is built from it, which is why initListData runs
        // first.
        initListData();
        mListView.setOnItemClickListener(this);
        mAdapter = new CharacterPracticeSimulatorListAdapter(mContext, mInflater, 
        		mData);
        mListView.setAdapter(mAdapter);
    }
    
    @Override
	protected void onResume()
	{
		// Reports the page under a 发现/ prefix followed by titleName from settingInfo.
		EventReporter2.onPageStart(this, "发现/" + titleName, null);
		super.onResume();
	}

    /**
     * @Description: 修炼模拟计算列表数据
     */
    private void initListData()
    {
        // Names are listed in the same order as imageId, and index i of each array goes into the
        // i-th map; both arrays hold three entries.
        final String[] name = {
                mResources.getString(R.string.character_practice_calculate_title),
                mResources.getString(R.string.practice_effect_title),
                mResources.getString(R.string.seal_simulation_title)};

        mData = new ArrayList<Map<String, Object>>();
        // The loop runs over the length of name, so imageId must be at least as long.
        for (int i = 0; i < name.length; i++)
        {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", imageId[i]);
                map.put("name", name[i]);
                mData.add(map);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
    {
    	// Only clicks from the menu list are handled; any other list id falls through with no
    	// action.
    	switch (parent.getId())
        {
            case R.id.charactor_practice_simulator_list:
            	Intent intent = new Intent();
            	// Position 0 opens the practice cost calculator, 1 opens the practice effect
            	// calculator, and any other position opens the seal simulation calculator,
            	// matching the name order in initListData.
            	if(position == 0)
            	{
            		intent.setClass(mContext, CharacterPracticeCalculateActivity.class);
            	}
            	else if(position == 1)
            	{
            		intent.setClass(mContext, PracticeEffectCalculateActivity.class);
            	}
            	else
            	{
            		intent.setClass(mContext, SealSimulationCalculateActivity.class);
            	}
            	// The intent names its target class explicitly, so no intent filter is needed to
            	// resolve it.
            	startActivity(intent);
                break;
        }
    }
}
