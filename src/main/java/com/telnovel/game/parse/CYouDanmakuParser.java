/*
 * Turns a JSON array of danmaku records into a Danmakus collection for the DanmakuFlameMaster
 * player. parse accepts only a JSONSource, and _parse builds one white, right-to-left scrolling
 * danmaku per record, using the factory context, display density and timer held by
 * BaseDanmakuParser.
 */
package com.telnovel.game.parse;

import android.graphics.Color;

import com.telnovel.game.bean.DanmakuBean;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CYouDanmakuParser extends BaseDanmakuParser {

    @Override
    public Danmakus parse() {
        // Any other kind of source, or none, gives an empty collection instead of an error.
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            JSONSource jsonSource = (JSONSource) mDataSource;
            return _parse(jsonSource.data());
        } else {
            return new Danmakus();
        }
    }

    private Danmakus _parse(JSONArray jsonArray) {
        Danmakus danmakus = new Danmakus();
        if (jsonArray == null || jsonArray.length() == 0) {
            return danmakus;
        }
        final int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            // A record that isn't a JSON object is skipped and the loop goes on to the next one.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DanmakuBean mBean = DanmakuBean.createFromJSON(jsonObject);
                if (mBean != null) {
                    BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(
                            BaseDanmaku.TYPE_SCROLL_RL, mContext);
                    if (item != null) {
                        item.time = mBean.getTimePoint();
                        // Text size scales with display density: a density of 2.0 gives 25 × 1.4 =
                        // 35, and 3.0 gives 60.
                        item.textSize = 25 * (mDispDensity - 0.6f);
                        item.textColor = Color.WHITE;
                        DanmakuUtils.fillText(item, mBean.getContent());
                        // The index keeps the record's position in the source array, so skipped
                        // records leave gaps in the numbering.
                        item.index = i;
                        item.setTimer(mTimer);
                        danmakus.addItem(item);
                    }
                }
            } catch (JSONException e) {
            }
        }
        return danmakus;
    }
}
