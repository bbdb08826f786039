/*
 * Lists FilterConditionBean entries. Beans with an empty key render as non-clickable section
 * titles, and beans with a key render as toggleable filter options. Tapping an option flips the
 * bean's selected flag, mirrors it on the view and reports the bean to the registered
 * FilterItemSlectedListener. clearFilterCondition deselects each selected bean, reports each one
 * the same way, then redraws. Selection lives in the beans rather than the views, so each bind
 * restores it from the bean.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.bean.FilterConditionBean;
import com.zenlanor.strategy.xyq.R;

import java.util.HashMap;
import java.util.Map;

public class FilterConditionAdapter extends CYouCustomerBaseAdapter<FilterConditionBean> {
    private Activity mContext;
    private ViewHolder holder;
    private Resources mRes;
    /**
     * getView unboxes a lookup from this map into setTextColor(int), so a RARITY bean whose key is
     * not one of these six strings throws a NullPointerException.
     */
    private Map<String, Integer> mRarity2ColorMap = new HashMap<String, Integer>();
    private FilterItemSlectedListener mFilterItemSlectedListener;

    /**
     * Pixel heights from dimension resources, truncated to int: one for title rows and one for
     * option rows.
     */
    private int mTitleHeight;
    private int mContentHeight;

    public FilterConditionAdapter(Activity context) {
        super(context);
        this.mContext = context;
        mRes = mContext.getResources();
        mTitleHeight = (int) mContext.getResources().getDimension(R.dimen.filter_adapter_title_height);
        mContentHeight = (int) mContext.getResources().getDimension(R.dimen.filter_adapter_text_height);
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_1), mRes.getColor(R.color.color_rarity_1));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_2), mRes.getColor(R.color.color_rarity_2));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_3), mRes.getColor(R.color.color_rarity_3));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_4), mRes.getColor(R.color.color_rarity_4));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_5), mRes.getColor(R.color.color_rarity_5));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_6), mRes.getColor(R.color.color_rarity_6));
    }

    /**
     * Returning false makes the ListView ask isEnabled for each position instead of treating every
     * row as enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows, whose key is null or empty, are disabled so the list does not treat them as
        // selectable.
        return !TextUtils.isEmpty(getItem(position).getKey()) ? true : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FilterConditionBean dataBean = getItem(position);
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.filter_condition_adapter_item, null);
            holder = new ViewHolder();
            holder.itemName = (TextView) row.findViewById(R.id.filter_condition_text);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The bean rides on the view's tag, so the click handler acts on whichever bean is bound
        // to the view when it is tapped.
        holder.itemName.setTag(dataBean);
        // A new listener is attached on each bind. It toggles the bean first, copies the bean's
        // state to the view, then notifies the listener.
        holder.itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterConditionBean bean = (FilterConditionBean) v.getTag();
                bean.setSelected(!bean.isSelected());
                v.setSelected(bean.isSelected());
                if (mFilterItemSlectedListener != null) {
                    mFilterItemSlectedListener.onFilterItemSlected(bean);
                }
            }
        });
        // Both branches set height, text colour, size, background and clickability, so a recycled
        // row that switches between title and option is fully restyled.
        if (TextUtils.isEmpty(((FilterConditionBean) holder.itemName.getTag()).getKey())) {
            holder.itemName.setHeight(mTitleHeight);
            holder.itemName.setBackgroundColor(mContext.getResources().getColor(R.color.filter_adapter_title_bg_color));
            holder.itemName.setTextColor(mContext.getResources().getColor(R.color.filter_adapter_title_text_color));
            // setTextSize(float) takes scaled pixels: 18 for titles and 15 for options.
            holder.itemName.setTextSize(18);
            holder.itemName.setClickable(false);
        } else {
            holder.itemName.setHeight(mContentHeight);
            holder.itemName.setTextColor(mContext.getResources().getColor(R.color.filter_adapter_text_color));
            holder.itemName.setTextSize(15);
            holder.itemName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.filter_list_item_selector));
            holder.itemName.setClickable(true);
            // Rarity options replace the generic option colour with the colour of their rarity.
            if (((FilterConditionBean) holder.itemName.getTag()).getFilterType() == FilterConditionBean.FILTER_TYPE.RARITY) {
                holder.itemName.setTextColor(mRarity2ColorMap.get((((FilterConditionBean) holder.itemName.getTag())
                        .getKey())));
            }
        }

        // Reset first and then reapplied from the bean, so a recycled view never keeps another
        // bean's selected state.
        holder.itemName.setSelected(false);
        if (((FilterConditionBean) holder.itemName.getTag()).isSelected()) {
            holder.itemName.setSelected(true);
        }
        holder.itemName.setText(((FilterConditionBean) holder.itemName.getTag()).getDescription());

        return row;
    }

    static class ViewHolder {
        TextView itemName;
    }

    public void setFilterItemSlectedListener(FilterItemSlectedListener filterItemSlectedListener) {
        this.mFilterItemSlectedListener = filterItemSlectedListener;
    }

    /**
     * Only beans that were selected are reported, each one after being set to false;
     * notifyDataSetChanged then rebinds the rows to show the cleared state.
     */
    public void clearFilterCondition() {
        for (FilterConditionBean item : mList) {
            if (item.isSelected()) {
                item.setSelected(false);
                if (mFilterItemSlectedListener != null) {
                    mFilterItemSlectedListener.onFilterItemSlected(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the bean after its selected flag has changed; the new state is read from
     * isSelected.
     */
    public interface FilterItemSlectedListener {
        void onFilterItemSlected(FilterConditionBean item);
    }
}
