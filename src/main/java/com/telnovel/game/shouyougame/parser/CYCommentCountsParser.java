/*
 * Reads a comment-count or play-count JSON response for a batch of resource ids and either builds
 * a list of count models or writes the counts into existing list items. The constructor or setter
 * stores the ids as one comma-separated string. Each parse method splits that string, looks up
 * each id as a key in the response, and compares it with a key built from each list item. For each
 * id, only the first matching item gets the count.
 */
package com.telnovel.game.shouyougame.parser;

import android.text.TextUtils;

import com.zenlanor.fz.syframework.parser.BaseParser;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.PlayerVideoBean;
import com.telnovel.game.bean.Video;
import com.telnovel.game.shouyougame.bean.CYCommentCountsModel;
import com.telnovel.game.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：评论解析类
 */
public class CYCommentCountsParser extends BaseParser<ArrayList<CYCommentCountsModel>> {
    /**
     * Comma-separated ids such as "a,b". Every parse method splits this on commas, and each piece
     * must be a key in the response object.
     */
    private String topicResourceId;//专题

    public CYCommentCountsParser(String topicResourceId){
        this.topicResourceId = topicResourceId;
    }
    @Override
    public  ArrayList<CYCommentCountsModel> parseData(JSONObject dataJSON) throws Exception {
        L.e("dataJSON:  ",dataJSON.toString());
        // For "a,b" this gives two ids, and the returned list keeps that order, one model per id.
        String[] topicResourceIdArray = topicResourceId.split(",");
        JSONObject rsObject = dataJSON.getJSONObject("result");
        ArrayList<CYCommentCountsModel> countsList = new ArrayList<CYCommentCountsModel>();
        for(int i = 0;i<topicResourceIdArray.length;i++)
        {
            // org.json's getJSONObject throws if the id is absent or not an object. The exception
            // propagates, so no partial list is returned.
            JSONObject countObject = rsObject.getJSONObject(topicResourceIdArray[i]);
            CYCommentCountsModel commentCountsModel = new CYCommentCountsModel();
            commentCountsModel.setTopicResourceId(topicResourceIdArray[i]);
            commentCountsModel.parse(countObject);
            countsList.add(commentCountsModel);
        }
        return countsList;
    }

    /**解析咨询列表的评论数***/
    public void parseCommentData(JSONObject dataJSON,List<NewsDetail> mDataList) throws Exception{
        L.e("dataJSON:  ",dataJSON.toString());
        if (mDataList == null) {
            return;
        }

        if (dataJSON == null) {
            return;
        }
        if (TextUtils.isEmpty(topicResourceId)) {
            return;
        }
        String[]  topicResourceIdArray = topicResourceId.split(",");
        JSONObject rsObject = dataJSON.getJSONObject("result");

        if (topicResourceIdArray == null || topicResourceIdArray.length <= 0) {
            return;
        }

        if (rsObject == null) {
            return;
        }

        for(int i = 0;i<topicResourceIdArray.length;i++)
        {
            JSONObject countObject = rsObject.getJSONObject(topicResourceIdArray[i]);
            // optInt yields 0 when "comments" is missing or not numeric, so such an entry sets "0"
            // rather than failing.
            int commentCount = countObject.optInt("comments");
           for(NewsDetail newsDetail : mDataList){
               String mTopic;
               // An item's key is its non-empty newskey if it has one. Otherwise the key is built
               // from id, class and channel: for example, id 12, class 3 and channel 5 give
               // "12_3_5".
               if (newsDetail.getNewskey() != null && !newsDetail.getNewskey().equals("")) {
                   mTopic = newsDetail.getNewskey();
               }else{
                   mTopic = newsDetail.getId()+"_"+newsDetail.getNewsClass()+"_"+newsDetail.getNewsChannel();
               }

               // The comparison uses exact string equality, so the built key must match the id
               // text in topicResourceId character for character.
               if (mTopic.equals(topicResourceIdArray[i])) {
                   newsDetail.setCommentNumber(commentCount+"");
                   // The break stops the search after the first match. Any later item with the
                   // same key keeps its previous count.
                   break;
               }
           }
        }
    }

    /**解析攻略列表的评论数***/
    public void parseCommentData2(JSONObject dataJSON, List<FormationBean> mDataList) throws Exception {
        L.e("dataJSON:  ", dataJSON.toString());
        if (mDataList == null) {
            return;
        }

        if (dataJSON == null) {
            return;
        }
        if (TextUtils.isEmpty(topicResourceId)) {
            return;
        }
        String[] topicResourceIdArray = topicResourceId.split(",");
        JSONObject rsObject = dataJSON.getJSONObject("result");
        if (topicResourceIdArray == null || topicResourceIdArray.length <= 0) {
            return;
        }

        if (rsObject == null) {
            return;
        }

        for (int i = 0; i < topicResourceIdArray.length; i++) {
            // As in the other parse methods, an id missing from "result" throws here and skips all
            // remaining ids.
            JSONObject countObject = rsObject.getJSONObject(topicResourceIdArray[i]);
            int commentCount = countObject.optInt("comments");
            for (FormationBean bean : mDataList) {
                // Strategy items use a prefixed key: for example, id 42 gives
                // "strategy_photos_comment_key_id_42".
                String mTopic = "strategy_photos_comment_key_id_" + bean.getId();
                if (mTopic.equals(topicResourceIdArray[i])) {
                    bean.setCommentNumber("" + commentCount);
                    break;
                }
            }
        }

    }

    /**UGC视频列表的评论数***/
    public void parseVideoData2(JSONObject dataJSON, List<PlayerVideoBean> mDataList) throws Exception {
        L.e("dataJSON:  ", dataJSON.toString());
        if (mDataList == null) {
            return;
        }

        if (dataJSON == null) {
            return;
        }
        if (TextUtils.isEmpty(topicResourceId)) {
            return;
        }
        String[] topicResourceIdArray = topicResourceId.split(",");
        JSONObject rsObject = dataJSON.getJSONObject("result");
        if (topicResourceIdArray == null || topicResourceIdArray.length <= 0) {
            return;
        }

        if (rsObject == null) {
            return;
        }

        for (int i = 0; i < topicResourceIdArray.length; i++) {
            JSONObject countObject = rsObject.getJSONObject(topicResourceIdArray[i]);
            int commentCount = countObject.optInt("comments");
            for (PlayerVideoBean bean : mDataList) {
                // UGC video items use their v_id with a prefix of their own: for example, v_id 7
                // gives "strategy_ugc_video_comment_key_id_7".
                String mTopic = "strategy_ugc_video_comment_key_id_" + bean.getV_id();
                if (mTopic.equals(topicResourceIdArray[i])) {
                    bean.setCommentNumber("" + commentCount);
                    break;
                }
            }
        }

    }

    /**解析普通视频列表的播放数（pcNum + m3u8Num）***/
    public void parseVideoData(JSONObject dataJSON, List<Video> mDataList) throws Exception {
        L.e("dataJSON:  ", dataJSON.toString());
        if (mDataList == null) {
            return;
        }

        if (dataJSON == null) {
            return;
        }
        if (TextUtils.isEmpty(topicResourceId)) {
            return;
        }
        String[] topicResourceIdArray = topicResourceId.split(",");
        // Play counts are read from "data" rather than "result". Each entry under it is keyed by
        // the bare video id.
        JSONObject rsObject = dataJSON.getJSONObject("data");
        if (rsObject == null) {
            return;
        }
        if (topicResourceIdArray == null || topicResourceIdArray.length <= 0) {
            return;
        }

        for (int i = 0; i < topicResourceIdArray.length; i++) {
            String vid = topicResourceIdArray[i];
            JSONObject subObject = rsObject.getJSONObject(vid);
            // getInt throws if either field is absent, unlike the optInt used for comments.
            int count1 = subObject.getInt("pcNum");
            int count2 = subObject.getInt("m3u8Num");
            // The play count is the sum of both fields: pcNum 10 and m3u8Num 5 give 15.
            int playCount = count1 + count2;
            for (Video video : mDataList) {
                // The id is turned into a string so it can be compared with the split ids. An id
                // of 300 matches the piece "300".
                String mTopic = "" + video.getId();
                if (mTopic.equals(vid)) {
                    video.setPnum(playCount);
                    break;
                }
            }
        }
    }


    public String getTopicResourceId() {
        return topicResourceId;
    }

    /**
     * Replacing the ids lets one parser handle another batch, since each parse call splits the
     * current value again.
     */
    public void setTopicResourceId(String topicResourceId) {
        this.topicResourceId = topicResourceId;
    }
}
