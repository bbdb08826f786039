/*
 * Shows MhwBean entries in rows built from the list_item_news layout, filling in the name, the
 * time added and an optional image. The item list and context come from CYouBaseAdapter as mList
 * and mContext; the constructor sets mContext again to the given activity. The layout's
 * comment-count, property, game-type and play-icon views are hidden on every bind, and its divider
 * is hidden on the first row only.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

public class MhwListAdapter extends CYouBaseAdapter<MhwBean> {

    private Integer width;

    public MhwListAdapter(Activity context) {
        super(context);
        mContext = context;
        // Derived as in FormationListAdapter: the app width less 20, divided by the density,
        // passed to getNeighbourWidth.
        width = ToolUtil.getNeighbourWidth((ToolUtil.getAppWidth(context) - 20)
                / ToolUtil.getDensity(context), false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder kept as the tag; a recycled row reuses it, so each
        // view's state must be set again below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_news, null);
            holder = new ViewHolder();
            holder.ivImage = (ImageLoadView) convertView.findViewById(R.id.ivImage_right);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.commentNumTv = (TextView) convertView.findViewById(R.id.commentNumTv);
            holder.icoVideoPlay = (ImageView) convertView.findViewById(R.id.video_play);
            holder.propertyIv = (ImageView) convertView.findViewById(R.id.propertyIv);
            holder.gameTypeIv = (ImageView) convertView.findViewById(R.id.gameTypeIv);
            holder.divider = (ImageView) convertView.findViewById(R.id.iv_gift_divider);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may come from either kind of position,
        // e.g. a row first shown at position 0 still has the divider GONE.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Reset on every bind, since this adapter never shows these views and a recycled row must
        // not keep them visible.
        holder.commentNumTv.setVisibility(View.GONE);
        holder.propertyIv.setVisibility(View.GONE);
        holder.gameTypeIv.setVisibility(View.GONE);
        holder.icoVideoPlay.setVisibility(View.GONE);

        MhwBean bean = mList.get(position);

        holder.tvTitle.setText(bean.getName());
        holder.timeTv.setVisibility(View.VISIBLE);
        holder.timeTv.setText(bean.getAddTime());

        // TextUtils.isEmpty treats null and "" alike, so either hides the image; otherwise the
        // gray default bitmap is set before the URL is loaded.
        if (!TextUtils.isEmpty(bean.getImg())) {
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.ivImage.setDefBitmapResID(R.drawable.def_gray_small);
            holder.ivImage.loadImage(bean.getImg());
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Inner class holding one row's views, stored as that row's tag.
     */
    private class ViewHolder {
        ImageLoadView ivImage;
        TextView tvTitle;
        ImageView gameTypeIv;
        ImageView propertyIv;
        ImageView icoVideoPlay;
        ImageView divider;
        TextView timeTv;
        TextView commentNumTv;
    }
}
