/*
 * Binds DataBean items to the database_detail_adapter_item layout, with one data type fixed per
 * adapter at construction. The constructor loads the image prefix and the rarity, weapon category
 * and weapon category1 tables from resources. getView then fills the icon, name, category,
 * category1 and minimum level for each position. The fixed type chooses the label source for every
 * row: this adapter's weapon tables for WEAPON, and DBDataDetailActivity's static equipTypes and
 * equipParts maps otherwise.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.DBDataDetailActivity;
import com.zenlanor.cyframeandroid.bean.DataBean;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.view.ImageLoadView;

import java.util.HashMap;
import java.util.Map;

public class DataDetailItemAdapter extends CYouCustomerBaseAdapter<DataBean> {

    /**
     * Hides the base class field of the same name with the Activity type, so getLayoutInflater can
     * be called on it.
     */
    private Activity mContext;

    private ViewHolder holder;

    private Resources mRes;
    private String mImgUrlPrefix;

    private Map<String, Integer> mRarity2ColorMap = new HashMap<String, Integer>();
    private Map<String, String> mWeaponCategoryMap = new HashMap<String, String>();
    private Map<String, String> mWeaponCategory1Map = new HashMap<String, String>();

    /**
     * Fixed for the adapter's lifetime, and checked in getView to choose which category lookups
     * apply to every row.
     */
    private DataBean.DATA_TYPE mDataType;

    public DataDetailItemAdapter(Activity context, DataBean.DATA_TYPE dataType) {
        super(context);
        this.mContext = context;
        this.mDataType = dataType;
        mRes = mContext.getResources();
        mImgUrlPrefix = mRes.getString(R.string.image_prefix);
        // initRes reads mRes, so it must follow the assignment above.
        initRes();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            // Inflated with a null parent, so the root's layout params are not resolved against
            // the list.
            row = inflater.inflate(R.layout.database_detail_adapter_item, null);
            holder = new ViewHolder();
            holder.itemIcon = (ImageLoadView) row.findViewById(R.id.icon);
            holder.itemName = (TextView) row.findViewById(com.telnovel.game.R.id.name);
            holder.category = (TextView) row.findViewById(R.id.category);
            holder.grade = (TextView) row.findViewById(R.id.grade);
            holder.category1 = (TextView) row.findViewById(R.id.category1);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // This colour is overwritten below by the rarity colour, when the rarity has one.
        holder.itemName.setTextColor(mRes.getColor(R.color.color_rarity_6));
        // The text, colour, icon, categories and grade are all set on every bind, so a recycled
        // row keeps nothing from its previous item.
        holder.itemName.setText(getItem(position).name);
        holder.itemIcon.setDefBitmapResID(R.drawable.loading_default);
        holder.itemIcon.loadImage(mImgUrlPrefix + getItem(position).icon);
        // A rarity that is not one of the six keys loaded in initRes keeps the colour above.
        Integer rarityColor = mRarity2ColorMap.get(getItem(position).rarity);
        if (rarityColor != null) {
            holder.itemName.setTextColor(rarityColor);
        }

        if (mDataType == DataBean.DATA_TYPE.WEAPON) {
            // WEAPON beans store category as #-separated keys, and each key is mapped to a label
            // and joined with commas.
            holder.category.setText(getWeponCategoryText(getItem(position).category));
            // The category1 label is the format argument of the category1 string; a key missing
            // from the table passes null as that argument.
            holder.category1.setText(mRes.getString(R.string.category1, mWeaponCategory1Map.get(getItem(position).category1)));
        } else {
            // Equipment rows look up category in equipTypes and category1 in equipParts, which is
            // the reverse pairing of DBSearchAdapter's equipment branch.
            holder.category.setText(DBDataDetailActivity.equipTypes.get(getItem(position).category));
            holder.category1.setText(mRes.getString(R.string.category1,
                    DBDataDetailActivity.equipParts.get(getItem(position).category1)));
        }
        // minimum_level is passed as the format argument of the minimum_level string resource.
        holder.grade.setText(mRes.getString(R.string.minimum_level,
                getItem(position).minimum_level));
        return row;
    }

    static class ViewHolder {
        ImageLoadView itemIcon;
        TextView itemName;
        TextView category1;
        TextView category;
        TextView grade;
    }

    /**
     * Called once from the constructor. Keys and texts are paired by index, so each text array
     * must be at least as long as its key array. A repeated key keeps the later text.
     */
    private void initRes() {
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_1), mRes.getColor(R.color.color_rarity_1));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_2), mRes.getColor(R.color.color_rarity_2));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_3), mRes.getColor(R.color.color_rarity_3));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_4), mRes.getColor(R.color.color_rarity_4));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_5), mRes.getColor(R.color.color_rarity_5));
        mRarity2ColorMap.put(mRes.getString(R.string.rarity_6), mRes.getColor(R.color.color_rarity_6));
        String[] categoryTexts = mRes.getStringArray(R.array.weapon_category_text);
        String[] categoryKeys = mRes.getStringArray(R.array.weapon_category_key);
        for (int i = 0; i < categoryKeys.length; i++) {
            mWeaponCategoryMap.put(categoryKeys[i], categoryTexts[i]);
        }
        String[] category1Texts = mRes.getStringArray(R.array.weapon_category1_text);
        String[] category1Keys = mRes.getStringArray(R.array.weapon_category1_key);
        for (int i = 0; i < category1Keys.length; i++) {
            mWeaponCategory1Map.put(category1Keys[i], category1Texts[i]);
        }

    }

    /**
     * Splits on # and joins the mapped labels with commas: "k1#k2" gives "label1,label2". Null or
     * empty input returns an empty string.
     */
    private String getWeponCategoryText(String categoryKeys) {
        StringBuilder categoryBulder = new StringBuilder();
        if (!TextUtils.isEmpty(categoryKeys)) {
            String[] keys = categoryKeys.split("#");
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) {
                    categoryBulder.append(",");
                }
                categoryBulder.append(mWeaponCategoryMap.get(keys[i]));
            }
        }
        return categoryBulder.toString();
    }
}
