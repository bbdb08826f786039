/*
 * Builds an equipment filter panel and turns the user's picks into an SQL condition string.
 * getFilterView inflates the layout and wires a FilterConditionAdapter to one flat list. It fills
 * that list with groups, each led by a heading bean: a category group (weapon or armor set, chosen
 * by the data type), then minimum level, rarity and attribute. The adapter is registered to report
 * toggled items to onFilterItemSlected, which keeps one list of picked beans per group. Pressing
 * confirm joins each group's picks with or, joins the groups with and, and passes the text to the
 * registered FilterConditionConfirmListener.
 */
package com.zenlanor.cyframeandroid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.adapter.FilterConditionAdapter;
import com.zenlanor.cyframeandroid.adapter.FilterConditionAdapter.FilterItemSlectedListener;
import com.zenlanor.cyframeandroid.bean.DataBean.DATA_TYPE;
import com.zenlanor.cyframeandroid.bean.FilterConditionBean;
import com.zenlanor.cyframeandroid.bean.FilterConditionBean.FILTER_TYPE;
import com.zenlanor.cyframeandroid.bean.FilterConditionBean.LEVEL;
import com.zenlanor.strategy.xyq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DataFilterView
 * @Description: 装备筛选界面
 */
public class DataFilterView implements FilterItemSlectedListener, OnClickListener {
    // 上下文参数
    private Context mCtx;

    // LayoutInflater
    private LayoutInflater mInflater;

    // 筛选条件Adapter
    private FilterConditionAdapter mFilterConditionAdapter;

    // 筛选条件数据集
    private List<FilterConditionBean> mFilterDataSet = new ArrayList<FilterConditionBean>();

    // 装备种类数据集
    private List<FilterConditionBean> mCategoryList = new ArrayList<FilterConditionBean>();
    // 装备最低等级数据集
    private List<FilterConditionBean> mMinimumLevelList = new ArrayList<FilterConditionBean>();
    // 装备稀有度数据集
    private List<FilterConditionBean> mRarityList = new ArrayList<FilterConditionBean>();
    // 属性类型数据集
    private List<FilterConditionBean> mAttributeList = new ArrayList<FilterConditionBean>();

    // 数据类型
    private DATA_TYPE mDataType;

    // 定义确认btn
    private TextView mConfirmBtn;
    // 清除btn
    private TextView mClearBtn;

    // Item点击监听器
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> variableListView, View view,
                int position, long id) {
        }

    };

    // 定义确定筛选按钮的监听回调接口
    private FilterConditionConfirmListener mFilterConditionConfirmListener;

    /**
     * @Title: DataFilterView
     * @Description: 构造方法
     * @param ctx
     */
    public DataFilterView(Context ctx) {
        // initView casts this context to Activity and every resource lookup goes through it, so a
        // context that is not an Activity makes that cast throw.
        mCtx = ctx;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @param dataType
     *            数据类型(武器、防具)
     * @MethodName getFilterView
     * @return 筛选界面
     */
    public View getFilterView(DATA_TYPE dataType) {
        mDataType = dataType;
        // The layout is inflated with no parent; the caller attaches the returned view itself.
        LinearLayout view = (LinearLayout) mInflater.inflate(
                R.layout.filter_view_layout, null);
        // initView must run before initData, since initData ends by calling notifyDataSetChanged
        // on the adapter that initView creates; reversing them throws on the first call.
        initView(view);
        // Each call rebuilds every group with new unselected beans and empties the picked lists,
        // so a panel obtained again starts with nothing chosen.
        initData(dataType);
        return view;
    }

    /**
     * @MethodName initView
     * @param view
     */
    private void initView(View view) {
        // The list is handed to the adapter while still empty; initData fills it afterwards and
        // then notifies the adapter.
        mFilterConditionAdapter = new FilterConditionAdapter((Activity) mCtx);
        // Registering this class is what routes item toggles into onFilterItemSlected, which is
        // the only place the four picked lists gain or lose entries.
        mFilterConditionAdapter.setFilterItemSlectedListener(this);
        mFilterConditionAdapter.setList(mFilterDataSet);
        ListView filterListView = (ListView) view.findViewById(R.id.filter_condition_listview);
        filterListView.setAdapter(mFilterConditionAdapter);
        filterListView.setOnItemClickListener(mOnItemClickListener);

        // onClick tells the two buttons apart by these same ids, so a change to either id must be
        // made in both places.
        mClearBtn = (TextView) view.findViewById(com.telnovel.game.R.id.btn_clear);
        mClearBtn.setOnClickListener(this);

        mConfirmBtn = (TextView) view.findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * @MethodName initData
     * @param dataType 数据类型
     */
    private void initData(DATA_TYPE dataType) {
        // All five lists are emptied first so that a second call does not append a second copy of
        // each group or carry over picks from the previous panel.
        mFilterDataSet.clear();
        mCategoryList.clear();
        mMinimumLevelList.clear();
        mRarityList.clear();
        mAttributeList.clear();
        int i;
        // Only the category group depends on the data type; for any other type no category group
        // is added and the flat list starts with the minimum level group.
        switch (dataType) {
        case WEAPON:// 武器
            //设置装备分类List
            List<FilterConditionBean> categoryList = new ArrayList<FilterConditionBean>();
            // A heading bean gets only a description, with no filter type, key or selected flag
            // set, and marks the start of its group in the flat list.
            FilterConditionBean titleFilterConditionBean = new FilterConditionBean();
            titleFilterConditionBean.setDescription((String) mCtx.getResources().getText(R.string.filter_category));
            categoryList.add(titleFilterConditionBean);
            
            String[] weaponTextarray = mCtx.getResources().getStringArray(R.array.weapon_category_text);
            // The text and key arrays are read in parallel by index, so the key array must be at
            // least as long as the text array or the loop throws.
            String[] weaponKeyarray = mCtx.getResources().getStringArray(R.array.weapon_category_key);
            for (i = 0; i < weaponTextarray.length; i++) {
                FilterConditionBean filterConditionBean = new FilterConditionBean();
                filterConditionBean.setFilterType(FILTER_TYPE.CATEGORY);
                filterConditionBean.setSelected(false);
                // The key is what the confirm branch places inside category like '...', while the
                // description is the visible label.
                filterConditionBean.setKey(weaponKeyarray[i]);
                filterConditionBean.setDescription(weaponTextarray[i]);
                categoryList.add(filterConditionBean);
            }
            
            mFilterDataSet.addAll(categoryList);
            break;

        // Same construction as the weapon branch, using the armor heading text and the armor
        // category arrays.
        case ARMOR:// 防具
            //设置装备分类List
            List<FilterConditionBean> armorCategoryList = new ArrayList<FilterConditionBean>();
            FilterConditionBean armorTitleFilterConditionBean = new FilterConditionBean();
            armorTitleFilterConditionBean.setDescription((String) mCtx.getResources().getText(R.string.armor_filter_category));
            armorCategoryList.add(armorTitleFilterConditionBean);
            
            String[] armorTextarray = mCtx.getResources().getStringArray(R.array.armor_category_text);
            String[] armorKeyarray = mCtx.getResources().getStringArray(R.array.armor_category_key);
            for (i = 0; i < armorTextarray.length; i++) {
                FilterConditionBean filterConditionBean = new FilterConditionBean();
                filterConditionBean.setFilterType(FILTER_TYPE.CATEGORY);
                filterConditionBean.setSelected(false);
                filterConditionBean.setKey(armorKeyarray[i]);
                filterConditionBean.setDescription(armorTextarray[i]);
                armorCategoryList.add(filterConditionBean);
            }
            
            mFilterDataSet.addAll(armorCategoryList);
            break;

        default:
            break;
        }
        
        //设置装备最低等级List
        //最低等级文本数组
        String[] minimumLevelTextarray = new String[]{LEVEL.LEVEL_1_50.getLevelText(), 
                LEVEL.LEVEL_51_60.getLevelText(), LEVEL.LEVEL_61_70.getLevelText(), LEVEL.LEVEL_71_75.getLevelText(), 
                LEVEL.LEVEL_76_80.getLevelText(), LEVEL.LEVEL_81_85.getLevelText()};
        
        // The level group uses each LEVEL text as both key and description; onClick maps the key
        // back through LEVEL.getLevelByText to numeric bounds, so the key must stay the exact enum
        // text.
        List<FilterConditionBean> minimumLevelsList = new ArrayList<FilterConditionBean>();
        FilterConditionBean minimumLevelTitleFilterConditionBean = new FilterConditionBean();
        minimumLevelTitleFilterConditionBean.setDescription((String) mCtx.getResources().getText(R.string.filter_minimum_level));
        minimumLevelsList.add(minimumLevelTitleFilterConditionBean);
        
        for (i = 0; i < minimumLevelTextarray.length; i++) {
            FilterConditionBean filterConditionBean = new FilterConditionBean();
            filterConditionBean.setFilterType(FILTER_TYPE.MINIMUM_LEVEL);
            filterConditionBean.setSelected(false);
            filterConditionBean.setKey(minimumLevelTextarray[i]);
            filterConditionBean.setDescription(minimumLevelTextarray[i]);
            minimumLevelsList.add(filterConditionBean);
        }
        
        mFilterDataSet.addAll(minimumLevelsList);
        
        //设置装备稀有度List
        List<FilterConditionBean> rarityList = new ArrayList<FilterConditionBean>();
        FilterConditionBean rarityTitleFilterConditionBean = new FilterConditionBean();
        rarityTitleFilterConditionBean.setDescription((String) mCtx.getResources().getText(R.string.filter_rarity));
        rarityList.add(rarityTitleFilterConditionBean);
        
        String[] rarityTextarray = mCtx.getResources().getStringArray(R.array.rarity_text);
        // Rarity keys are later inserted into rarity = ... without quotes, so each key must
        // already be valid SQL on its own, such as a number.
        String[] rarityyKeyarray = mCtx.getResources().getStringArray(R.array.rarity_key);
        for (i = 0; i < rarityTextarray.length; i++) {
            FilterConditionBean filterConditionBean = new FilterConditionBean();
            filterConditionBean.setFilterType(FILTER_TYPE.RARITY);
            filterConditionBean.setSelected(false);
            filterConditionBean.setKey(rarityyKeyarray[i]);
            filterConditionBean.setDescription(rarityTextarray[i]);
            rarityList.add(filterConditionBean);
        }
        
        mFilterDataSet.addAll(rarityList);
        
        //设置装备属性类型List
        List<FilterConditionBean> attributeList = new ArrayList<FilterConditionBean>();
        FilterConditionBean attributeTitleFilterConditionBean = new FilterConditionBean();
        attributeTitleFilterConditionBean.setDescription((String) mCtx.getResources().getText(R.string.filter_attribute));
        attributeList.add(attributeTitleFilterConditionBean);
        
        String[] attributeTextarray = mCtx.getResources().getStringArray(R.array.attribute_text);
        String[] attributeKeyarray = mCtx.getResources().getStringArray(R.array.attribute_key);
        
        for (i = 0; i < attributeTextarray.length; i++) {
            FilterConditionBean filterConditionBean = new FilterConditionBean();
            filterConditionBean.setFilterType(FILTER_TYPE.ATTRIBUTE);
            filterConditionBean.setSelected(false);
            // Each attribute key is used as a column name, not a value: the confirm branch emits
            // key != "" for it.
            filterConditionBean.setKey(attributeKeyarray[i]);
            filterConditionBean.setDescription(attributeTextarray[i]);
            attributeList.add(filterConditionBean);
        }
        
        mFilterDataSet.addAll(attributeList);
        // The adapter is refreshed once after all groups are added rather than after each group.
        mFilterConditionAdapter.notifyDataSetChanged();
    }

    public void release() {
    }

	/**
	 * The item's isSelected() value at the time of the call decides whether it is added to or
	 * removed from its group's list. add does not check for an existing entry, so two selected
	 * calls for one bean store it twice and its term appears twice in the clause; remove drops one
	 * occurrence.
	 */
	@Override
	public void onFilterItemSlected(FilterConditionBean selectedItem) {
        switch (selectedItem.getFilterType()) {
        case CATEGORY:// 筛选装备种类
            if (selectedItem.isSelected()) {
                mCategoryList.add(selectedItem);
            } else {
                //移除数据.当数据集包含该对象时移除
                if (mCategoryList.contains(selectedItem)) {
                    mCategoryList.remove(selectedItem);
                }
            }
            break;
        case MINIMUM_LEVEL:// 筛选装备最低等级
            if (selectedItem.isSelected()) {
                mMinimumLevelList.add(selectedItem);
            } else {
                //移除数据.当数据集包含该对象时移除
                if (mMinimumLevelList.contains(selectedItem)) {
                    mMinimumLevelList.remove(selectedItem);
                }
            }
            break;
        case RARITY:// 筛选装备稀有度
            if (selectedItem.isSelected()) {
                mRarityList.add(selectedItem);
            } else {
                //移除数据.当数据集包含该对象时移除
                if (mRarityList.contains(selectedItem)) {
                    mRarityList.remove(selectedItem);
                }
            }
            break;
        case ATTRIBUTE:// 筛选装备属性类型
            if (selectedItem.isSelected()) {
                mAttributeList.add(selectedItem);
            } else {
                //移除数据.当数据集包含该对象时移除
                if (mAttributeList.contains(selectedItem)) {
                    mAttributeList.remove(selectedItem);
                }
            }
            break;
        default:
            break;
        }
		
	}

    /**
     * The two ids handled here are the ones registered in initView; any other view id falls
     * through to the default branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.telnovel.game.R.id.btn_clear:// 清除
            // This branch only calls the adapter; the four picked lists in this class change only
            // through onFilterItemSlected.
            if (mFilterConditionAdapter != null) {
                //清除筛选条件
                mFilterConditionAdapter.clearFilterCondition();
            }
            break;
        case R.id.btn_confirm:// 确认
            // Builds one fragment per group, wraps each non-empty fragment in parentheses and
            // joins them with and; within a group the picks are joined with or, so a row must
            // match at least one pick in every group that has any.
            StringBuilder sqlSB = new StringBuilder();
            
            //装备种类
            StringBuilder categorySB = new StringBuilder();
            //装备最低等级
            StringBuilder mininumLevelSB = new StringBuilder();
            //装备稀有度
            StringBuilder raritySB = new StringBuilder();
            //装备属性类型
            StringBuilder attributeSB = new StringBuilder();
            
            int i;
            // The bounds are declared outside the loop and reused; a level text that matches no
            // case keeps the bounds of the previous entry, or 0 and 0 on the first entry.
            int minLevel = 0;
            int maxLevel = 0;
            if (mCategoryList.size() != 0) {
                for (i = 0; i < mCategoryList.size(); i++) {
                    // The first term has no or prefix and every later one does; keys k1 and k2
                    // give category like 'k1' or category like 'k2'. No wildcard is added, so each
                    // term matches only what its key itself allows.
                    if (i == 0) {
                        categorySB.append("category like '"
                                + mCategoryList.get(i).getKey() + "'");
                    } else {
                        categorySB.append(" or category like '"
                                + mCategoryList.get(i).getKey() + "'");
                    }
                }
            }
            
            if (mMinimumLevelList.size() != 0) {
                for (i = 0; i < mMinimumLevelList.size(); i++) {
                    // Both bounds are exclusive: LEVEL_51_60 sets 50 and 61, giving minimum_level
                    // > 50 and minimum_level < 61, which is 51 to 60 for whole levels; LEVEL_1_50
                    // sets 0 and 51, giving 1 to 50.
                    switch (LEVEL.getLevelByText(mMinimumLevelList.get(i).getKey())) {
                    case LEVEL_1_50:
                        minLevel = 0;
                        maxLevel = 51;
                        break;
                    case LEVEL_51_60:
                        minLevel = 50;
                        maxLevel = 61;
                        break;
                    case LEVEL_61_70:
                        minLevel = 60;
                        maxLevel = 71;
                        break;
                    case LEVEL_71_75:
                        minLevel = 70;
                        maxLevel = 76;
                        break;
                    case LEVEL_76_80:
                        minLevel = 75;
                        maxLevel = 81;
                        break;
                    case LEVEL_81_85:
                        minLevel = 80;
                        maxLevel = 86;
                        break;
                    default:
                        break;
                    }
                    
                    // Each range is parenthesised so its and binds before the or between ranges;
                    // picking the first and fifth ranges gives (minimum_level > 0 and
                    // minimum_level < 51) or (minimum_level > 75 and minimum_level < 81).
                    if (i == 0) {
                        mininumLevelSB.append("(minimum_level > " + minLevel + " and minimum_level < " + maxLevel + ")");
                    } else {
                        mininumLevelSB.append(" or (minimum_level > " + minLevel + " and minimum_level < " + maxLevel + ")");
                    }
                }
            }
            
            if (mRarityList.size() != 0) {
                for (i = 0; i < mRarityList.size(); i++) {
                    if (i == 0) {
                        // With rarity keys k1 and k2 this yields rarity = k1 or rarity = k2, with
                        // no quoting of the key.
                        raritySB.append("rarity = " + mRarityList.get(i).getKey());
                    } else {
                        raritySB.append(" or rarity = " + mRarityList.get(i).getKey());
                    }
                }
            }
            
            if (mAttributeList.size() != 0) {
                for (i = 0; i < mAttributeList.size(); i++) {
                    if (i == 0) {
                        // Both branches produce the same text, column != "", since appending the
                        // two quote chars to a String adds them as characters; a row passes when
                        // any picked attribute column differs from the empty string.
                        attributeSB.append(mAttributeList.get(i).getKey() + " != " + '"' + '"');
                    } else {
                        attributeSB.append(" or " + mAttributeList.get(i).getKey() + " != \"\"");
                    }
                }
            }
            
            // When no group has a pick this block is skipped, sqlSB stays empty and the listener
            // receives an empty string.
            if (!TextUtils.isEmpty(categorySB) || !TextUtils.isEmpty(mininumLevelSB) ||
                    !TextUtils.isEmpty(raritySB) || !TextUtils.isEmpty(attributeSB)) {
                //装备种类String
                String categorySql = "";
                // Wrapping each non-empty group in parentheses makes its or terms bind before the
                // and that joins the groups.
                if (!TextUtils.isEmpty(categorySB.toString())) {
                    categorySql = "(" + categorySB.toString() + ")";
                }
                
                //装备最低等级String
                String mininumLevelSql = "";
                if (!TextUtils.isEmpty(mininumLevelSB.toString())) {
                    mininumLevelSql = "(" + mininumLevelSB.toString() + ")";
                }
                
                //装备稀有度String
                String raritySql = "";
                if (!TextUtils.isEmpty(raritySB.toString())) {
                    raritySql = "(" + raritySB.toString() + ")";
                }
                
                //装备属性String
                String attributeSql = "";
                if (!TextUtils.isEmpty(attributeSB.toString())) {
                    attributeSql = "(" + attributeSB.toString() + ")";
                }
                
                // Groups are appended in the fixed order category, level, rarity, attribute, and
                // and is placed only when sqlSB already holds text; picking rarity k3 and
                // attribute a1 alone gives (rarity = k3) and (a1 != "").
                if (!TextUtils.isEmpty(categorySql)) {
                    sqlSB.append(categorySql);
                }
                
                if (!TextUtils.isEmpty(mininumLevelSql)) {
                    if (!TextUtils.isEmpty(sqlSB.toString())) {
                        sqlSB.append(" and ").append(mininumLevelSql);
                    } else {
                        sqlSB.append(mininumLevelSql);
                    }
                }
                
                if (!TextUtils.isEmpty(raritySql)) {
                    if (!TextUtils.isEmpty(sqlSB.toString())) {
                        sqlSB.append(" and ").append(raritySql);
                    } else {
                        sqlSB.append(raritySql);
                    }
                }
                
                if (!TextUtils.isEmpty(attributeSql)) {
                    if (!TextUtils.isEmpty(sqlSB.toString())) {
                        sqlSB.append(" and ").append(attributeSql);
                    } else {
                        sqlSB.append(attributeSql);
                    }
                }
            }
            
            // Without a registered listener, confirm builds the string and discards it.
            if (mFilterConditionConfirmListener != null) {
                mFilterConditionConfirmListener.onFilterConditionConfirm(sqlSB.toString());
            }
            break;
        default:
            break;
        }
    }

    /**
     * 设置确认筛选的回调
     *
     * @param filterConditionConfirmListener 要设置的回调
     */
    public void setFilterConditionConfirmListener(FilterConditionConfirmListener filterConditionConfirmListener) {
        // Replaces any earlier listener; passing null stops the confirm button from delivering its
        // result.
        this.mFilterConditionConfirmListener = filterConditionConfirmListener;
    }

    /**
     * 定义回调接口
     */
    public interface FilterConditionConfirmListener {

        /**
         * 确认回调
         * @param sql 筛选数据库的Sql语句
         */
        void onFilterConditionConfirm(String sql);
    }
}
