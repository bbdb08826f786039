/*
 * Parses a video-list JSON reply into PlayerVideoBean objects and leaves the reply's success flag
 * and total count in public fields, for the caller to read after parseToList returns.
 */
package com.telnovel.game.parse;

import android.content.Context;

import com.telnovel.game.bean.PlayerVideoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoListParser {

    /**
     * Overwritten by each parse; it is 0 when the reply has no "success" key.
     */
    public int success ;

    /**
     * Keeps its previous value when "total" is missing or isn't a number.
     */
    public  long total = 0;

    /**
     * Returns an empty list when content is null, the JSON is malformed, success isn't 1, data is
     * null or the "video" array is missing; otherwise it returns one bean per array element.
     */
    public ArrayList<PlayerVideoBean> parseToList(String content, Context context) {
        if (null == content) {
            return new ArrayList<PlayerVideoBean>();
        }
        ArrayList<PlayerVideoBean> videos = new ArrayList<PlayerVideoBean>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            success = jsonObject.optInt("success");
            if (success == 1) {
                if (!jsonObject.isNull("data")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray videoData = dataObject.getJSONArray("video");
                    String totalData = dataObject.optString("total");
                    try {
                        // For example, "total":"120" gives 120; "abc" is logged and leaves total
                        // unchanged.
                        total = Long.parseLong(totalData);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    if (videoData != null) {
                        int len = videoData.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jo = videoData.optJSONObject(i);
                            PlayerVideoBean bean = PlayerVideoBean.createFromJSON(jo);
                            videos.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return videos;
    }

}
