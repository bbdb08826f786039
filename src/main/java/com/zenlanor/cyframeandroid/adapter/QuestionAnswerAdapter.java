/*
 * Lists question or answer entries, each a map with id, type and either question or answer, and
 * tracks one selected row by position. The isQuestion flag, fixed at construction, chooses whether
 * question or answer text follows the type. A tap on a row's horizontal scroll area, told apart
 * from a scroll by the horizontal distance between press and release, logs a statistics event,
 * stores that position and redraws. The selected row is painted with inverted colours. clearAll
 * and update both reset the selection to -1, meaning none.
 */
package com.zenlanor.cyframeandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.util.BIStatistics;

import java.util.List;
import java.util.Map;

public class QuestionAnswerAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference: clearAll empties this same list object, so the list the caller passed in
     * is emptied too.
     */
    private List<Map<String, Object>> mData;
    private LayoutInflater mInflater;
    private boolean isQuestion = false;
    // 当前选择的item
    private int selectPosition = -1;

    public QuestionAnswerAdapter(Context context, LayoutInflater inflater,
                                 List<Map<String, Object>> data, boolean isQuestions) {
        mContext = context;
        mInflater = inflater;
        mData = data;
        isQuestion = isQuestions;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        Map<String, Object> pos = null;
        // Position -1, the no-selection value, maps to the first entry, so
        // getItem(getSelectPosition()) gives the first entry when nothing is selected. A null list
        // returns null.
        if (-1 == position) {
            if (mData != null)
                pos = mData.get(0);
        } else {
            if (mData != null)
                pos = mData.get(position);
        }
        return pos;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by the touch listeners of all rows: the X of the last ACTION_DOWN, compared at
     * ACTION_UP. It is NaN until the first press, and NaN makes the comparison false, so a release
     * with no recorded press counts as a scroll.
     */
    float historicX = Float.NaN;

    /**
     * Largest horizontal travel, in MotionEvent.getX pixels, that still counts as a tap. For
     * example, a press at 100 and release at 115 is a tap, and a release at 125 is not.
     */
    static final int DELTA_ON_CLICK = 20;

    long historicTime;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.imperial_clickers_list_item, null);
            holder.number = (TextView)
                    convertView.findViewById(com.telnovel.game.R.id.tv_number);
            holder.content = (TextView)
                    convertView.findViewById(com.telnovel.game.R.id.tv_content);
            holder.horizontalScrollView = (HorizontalScrollView)
                    convertView.findViewById(R.id.hs_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and the touch listener are set only when the list has entries. id, type and the
        // shown question or answer value must be non-null, because toString is called on each.
        if (mData != null && mData.size() > 0) {
            holder.number.setText("(" + mData.get(position).get("id").toString() + ")");
            if (isQuestion) {
                // 题库题目
                holder.content.setText("[" + mData.get(position).get("type").toString() + "] "
                        + mData.get(position).get("question").toString());
            } else {
                holder.content.setText("[" + mData.get(position).get("type").toString() + "] "
                        + mData.get(position).get("answer").toString());
            }
            // A tap (small horizontal movement) selects the row; larger movement is treated as scrolling
            holder.horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            historicX = event.getX();
                            historicTime = System.currentTimeMillis();
                            // The listener has to consume ACTION_DOWN to receive the matching
                            // ACTION_UP.
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(event.getX() - historicX) < DELTA_ON_CLICK) {
                                // The event name and label are fixed literals. The value is the
                                // row's question field, read even when the adapter shows answers,
                                // and String.valueOf turns a missing value into the text null.
                                BIStatistics.setEvent("\u79d1\u4e3e\u7b54\u9898\u5668\u95ee\u9898\u9009\u62e9",
                                        "\u95ee\u9898\u6807\u9898",
                                        String.valueOf(mData.get(position).get("question")));
                                setSelectPosition(position);
                                // Redraws so the previously selected row returns to white and this
                                // row takes the highlight.
                                notifyDataSetChanged();
                                return true;
                            } else {
                                // Every ACTION_UP is consumed by the listener, whether or not it
                                // counts as a tap.
                                return true;
                            }
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // Both branches set the background and both text colours, so a recycled row never keeps
        // the highlight.
        if (getSelectPosition() == position) {
            convertView.setBackgroundColor(Color.parseColor("#5681d0"));
            holder.number.setTextColor(Color.WHITE);
            holder.content.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.number.setTextColor(Color.parseColor("#f93636"));
            holder.content.setTextColor(Color.parseColor("#474747"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView number;
        TextView content;
        HorizontalScrollView horizontalScrollView;
    }

    /**
     * Does nothing when the list is null, and the selection is then left as it was.
     */
    public void clearAll() {
        if (null != mData) {
            mData.clear();
            selectPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference and clears the selection, because old positions do not refer to
     * the new entries.
     */
    public void update(List<Map<String, Object>> data) {
        mData = data;
        selectPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the position. A repaint needs notifyDataSetChanged, which the touch listener
     * calls right after this.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
