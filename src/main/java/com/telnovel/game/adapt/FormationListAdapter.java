/*
 * Shows formation entries, one row per FormationBean, using the list_item_myvideo layout with a
 * view holder cached in each row's tag. Each row gets the title, a cover image when a big-cover
 * URL is present, and a coloured review-status label. The list is given at construction and
 * changed through setData, addData or clear. Of these, only clear calls notifyDataSetChanged, so
 * after setData or addData the caller must refresh the view.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

public class FormationListAdapter extends BaseAdapter {

    private ArrayList<FormationBean> list;
    private Integer width;
    private Context context;

    public FormationListAdapter(Context context, ArrayList<FormationBean> list) {
        this.context = context;
        this.list = list;
        // The app width less 20 is divided by the screen density, and the result is passed to
        // ToolUtil.getNeighbourWidth.
        width = ToolUtil.getNeighbourWidth((ToolUtil.getAppWidth(context) - 20)
                / ToolUtil.getDensity(context), false);
    }

    public void setData(ArrayList<FormationBean> data) {
        // Copies non-null data into a new list only when a list already exists; null data empties
        // the current list in place.
        if (list != null && data != null) {
            list = new ArrayList<FormationBean>(data);
        } else if (list != null) {
            list.clear();
        }
    }

    public void clear() {
        // The refresh runs only when a list exists; with a null list the call does nothing.
        if (list != null) {
            list.clear();
            FormationListAdapter.this.notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<FormationBean> list) {
        // Appends to the current list in place without refreshing the view.
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses that
        // holder, so every shown field must be set below for each position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_myvideo, null);
            holder = new ViewHolder();
            holder.ivImage = (ImageLoadView) convertView.findViewById(R.id.ivImage_right);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.icoVideoPlay = (ImageView) convertView.findViewById(R.id.video_play);
            holder.tvDing = (TextView) convertView.findViewById(R.id.tvDing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FormationBean a = list.get(position);

        holder.tvTitle.setText(a.getTitle());

        String imageUrl = a.getBigCover();

        // A null or empty cover URL hides the image; the play icon is hidden in both cases.
        if (imageUrl != null && !imageUrl.equals("")) {
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);
            holder.ivImage.loadImage(imageUrl);
            holder.icoVideoPlay.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.GONE);
            holder.icoVideoPlay.setVisibility(View.GONE);
        }

        /*
         * 显示资讯状态 0 审核中, 1 已发布, 其他 未通过
		 */
        int statusMsg = a.getStatus();

        // Only status 1 uses the publish_yet colour; 0 and every other value use red and differ
        // only in text, e.g. status 2 shows 未通过.
        if (statusMsg == 0) {
            ColorStateList csl = context.getResources().getColorStateList(
                    R.color.red);
            holder.tvDing.setTextColor(csl);
            holder.tvDing.setText("审核中");
        } else if (statusMsg == 1) {
            ColorStateList csl = context.getResources().getColorStateList(
                    R.color.publish_yet);
            holder.tvDing.setTextColor(csl);
            holder.tvDing.setText("已发布");
        } else {
            ColorStateList csl = context.getResources().getColorStateList(
                    R.color.red);
            holder.tvDing.setTextColor(csl);
            holder.tvDing.setText("未通过");
        }
        return convertView;
    }

    /**
     * Static, so each holder keeps no reference to the adapter.
     */
    private static final class ViewHolder {
        ImageLoadView ivImage;
        TextView tvTitle;
        ImageView icoVideoPlay;
        TextView tvDing;
    }
}
