/*
 * Binds search-result rows, each a map of string keys to values, to the gl_search_result_item
 * layout. The constructor loads the image URL prefix and three lookup tables from resources once.
 * getView then reads icon, newsTitle, rarity, data_type, category, category1 and minimum_level
 * from each row's map. Rarity picks the name colour. A data_type of "1" sends the category values
 * through the weapon tables, and any other value sends them through the static equipTypes and
 * equipParts maps on DBDataDetailActivity.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.cyframeandroid.DBDataDetailActivity;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.view.ImageLoadView;

import java.util.HashMap;
import java.util.Map;

public class DBSearchAdapter extends CYouCustomerBaseAdapter<Map<String, Object>> {
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries no
     * state from one call to the next.
     */
    private ViewHolder holder;
    private Activity myContext;
    private Resources mRes;
    private String mImgUrlPrefix;

    /**
     * Keyed by the six rarity strings read from resources, valued by resolved colour ints; filled
     * once in initRes.
     */
    private Map<String, Integer> mRarity2ColorMap = new HashMap<String, Integer>();
    /**
     * Weapon category key to display text, built from two parallel string arrays and read by
     * getWeponCategoryText.
     */
    private Map<String, String> mWeaponCategoryMap = new HashMap<String, String>();
    private Map<String, String> mWeaponCategory1Map = new HashMap<String, String>();

    public DBSearchAdapter(Activity context) {
        super(context);
        myContext = context;
        // initRes reads mRes, so it has to run after this assignment, as it does on the last line
        // of the constructor.
        mRes = mContext.getResources();
        mImgUrlPrefix = mRes.getString(R.string.image_prefix);
        initRes();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = myContext.getLayoutInflater();
            // Inflated with a null parent, so the layout params of the item root are not resolved
            // against the list.
            row = inflater.inflate(R.layout.gl_search_result_item, null);
            holder = new ViewHolder();
            holder.itemIcon = (ImageLoadView) row.findViewById(R.id.icon);
            holder.itemName = (TextView) row.findViewById(com.telnovel.game.R.id.name);
            holder.category1 = (TextView) row.findViewById(R.id.category1);
            holder.category = (TextView) row.findViewById(R.id.category);
            holder.grade = (TextView) row.findViewById(R.id.grade);
            // The layout's own name colours are captured once per inflated row, so a recycled row
            // that showed a rarity colour earlier can be restored below.
            holder.defaultNameColors = holder.itemName.getTextColors();
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        Map<String, Object> data = mList.get(position);
        holder.itemIcon.setDefBitmapResID(R.drawable.loading_default);
        // The URL is the image_prefix resource followed directly by the row's icon value.
        holder.itemIcon.loadImage(mImgUrlPrefix + data.get("icon"));
        holder.itemName.setText(data.get("newsTitle") == null ? "" : data.get("newsTitle").toString());

        // The map returns null for a rarity string not among the six loaded ones; such rows keep
        // the layout's default name color.
        Integer rarityColor = mRarity2ColorMap.get(data.get("rarity"));
        if (rarityColor == null) {
            holder.itemName.setTextColor(holder.defaultNameColors);
        } else {
            holder.itemName.setTextColor(rarityColor);
        }
        // When category1 is absent, only the category1 view is written in this block.
        if (data.get("category1") == null) {
            holder.category1.setText("");
        } else {
            // data_type is compared with the string "1", so the weapon branch is taken only for
            // that exact string; any other value goes to the equipment branch.
            if (data.get("data_type") != null && "1".equals(data.get("data_type"))) {
                // Weapon category values may hold several keys joined by #, for example "a#b"
                // becomes the text for a, a comma, then the text for b.
                holder.category.setText(getWeponCategoryText(data.get("category").toString()));
                // The formatted text is built first but shown only when category1 has a weapon
                // label; otherwise the view is blanked.
                String category1Text = mRes.getString(R.string.category1, mWeaponCategory1Map.get(data.get("category1")));
                holder.category1.setText(mWeaponCategory1Map.get(data.get("category1")) == null ? "" : category1Text);
            } else {
                // Equipment rows swap the roles: category1 is looked up in equipTypes for the
                // category view, and category in equipParts for the category1 view.
                String category = DBDataDetailActivity.equipTypes.get(data.get("category1").toString());
                holder.category.setText(category == null ? "" : category);
                String category1Text = mRes.getString(R.string.category1,
                        DBDataDetailActivity.equipParts.get(data.get("category")));
                holder.category1.setText(DBDataDetailActivity.equipParts.get(data.get("category")) == null ?
                        "" : category1Text);
            }

        }
        // The level value is the format argument of the minimum_level string; a missing level
        // gives an empty grade.
        String grade = data.get("minimum_level") == null ? "" : mRes.getString(R.string.minimum_level,
                data.get("minimum_level"));
        holder.grade.setText(grade);

        return row;
    }

    static class ViewHolder {
        ImageLoadView itemIcon;
        TextView itemName;
        TextView category1;
        TextView category;
        TextView grade;
        ColorStateList defaultNameColors;
    }

    /**
     * Called once from the constructor. Keys and texts are paired by index, so each text array
     * must be at least as long as its key array or an ArrayIndexOutOfBoundsException is thrown. A
     * repeated key keeps the later text.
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
     * Splits on # and joins the mapped labels with commas, so "k1#k2" gives "label1,label2".
     * StringBuilder.append writes an unmapped key as the text null. Null or empty input returns an
     * empty string.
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
