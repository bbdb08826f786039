/*
 * Serializable model for one header image entry, holding its title, image url, jump type and jump
 * data, sort order, count and optional ad objects. Static factories map several differently shaped
 * sources onto these same fields: three JSON layouts, an Advertising object, a GoodYe ad and a
 * list of albums. The JSON factories read every key leniently and return null for a null object.
 * The album conversion can start a network request for a missing cover, whose callback later
 * writes the url into an entry already in the returned list and into the album. The bitmap field
 * is transient and is never serialized.
 */
package com.telnovel.game.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.PhotoListParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页的头部图片浏览用的实体类
 */
public class HeaderImageInfo implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 是否是广告 */
    private boolean ad = false;
    
    /** 是否有了线上的广告信息 */
    private boolean isGoodYeAd= false;

    /** 焦点图 */
    public static final String FOCUS = "0";
    /** 热点 */
    public static final String HOT = "1";

    /** 标题 */
    private String title;
    /** 跳转类型 */
    private String type;
    /** 跳转信息 */
    private String imageData;
    /** 文件的url */
    private String imageUrl;
    /** id */
    private String id;
    /** 显示顺序 **/
    private String sort;
    /** 广告 */
    private Advertising adInfo = null;
    /** 显示个数，图集专用 **/
    private int count;

    /** 资讯id **/
    private String strategyId;
    /** 热点/焦点展示区分字段 */
    private String showType;

    /** 默认小图 */
    private transient Bitmap defaultBitmap = null;
    
    
    /** 第三方广告, 优内的 */
    public GoodYe yeAd= null;
    
    /** 广告统计信息 */
    public String adStatisInfo= null;

    public String getAdStatisInfo() {
        return adStatisInfo;
    }

    public void setAdStatisInfo(String adStatisInfo) {
        this.adStatisInfo = adStatisInfo;
    }

    public GoodYe getYeAd() {
        return yeAd;
    }

    public void setYeAd(GoodYe yeAd) {
        this.yeAd = yeAd;
    }
    
    /** 将优内广告构造头图Model */
    public static HeaderImageInfo createFromYeAd(GoodYe yeAd){
        // Copies the title and image url from the ad's custom part and keeps the ad object. ad
        // stays false and the type and imageData stay null, which sets this entry apart from one
        // built by createFromAdvertising.
        HeaderImageInfo headerImg = new HeaderImageInfo();
        headerImg.setTitle(yeAd.getCustom().getAd_title());
        headerImg.setImageUrl(yeAd.getCustom().getAd_url());
        headerImg.yeAd=yeAd;
        return headerImg;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
    
    public boolean isGoodYeAd() {
        return isGoodYeAd;
    }

    /**
     * Only changes isGoodYeAd; no factory in this class sets it.
     */
    public void setGoodYeAd(boolean isGodeYeAd) {
        this.isGoodYeAd = isGodeYeAd;
    }

    public Advertising getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(Advertising adInfo) {
        this.adInfo = adInfo;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * 头图数据解析
     */
    public static HeaderImageInfo createFromJSON(JSONObject json) {
        // Returns null for a null object. Every read uses optString, so a missing key yields an
        // empty string rather than an exception, and fields not read here stay null.
        HeaderImageInfo headerImageInfo = null;
        if (json == null)
            return headerImageInfo;
        else {
            headerImageInfo = new HeaderImageInfo();
        }
        headerImageInfo.setTitle(json.optString("title"));
        headerImageInfo.setType(json.optString("type"));
        headerImageInfo.setImageData(json.optString("imagedata"));
        headerImageInfo.setImageUrl(json.optString("imageurl"));
        return headerImageInfo;
    }

    /**
     * Reads the keys imageUrl, linkType and link; the same link value is stored both as strategyId
     * and as imageData, so either getter returns it.
     */
    public static HeaderImageInfo createFromCmmdJSON(JSONObject json) {
        HeaderImageInfo headerImageInfo = null;
        if (json == null)
            return headerImageInfo;
        else {
            headerImageInfo = new HeaderImageInfo();
        }
        headerImageInfo.setTitle(json.optString("title"));
        headerImageInfo.setImageUrl(json.optString("imageUrl"));
        headerImageInfo.setType(json.optString("linkType"));
        headerImageInfo.setStrategyId(json.optString("link"));
        headerImageInfo.setImageData(json.optString("link"));
        headerImageInfo.setSort(json.optString("sort"));
        return headerImageInfo;
    }

    public static HeaderImageInfo createFromStrategyJSON(JSONObject json) {
        HeaderImageInfo headerImageInfo = null;
        if (json == null)
            return headerImageInfo;
        else {
            headerImageInfo = new HeaderImageInfo();
        }
        // The description key, not a title key, becomes the title.
        headerImageInfo.setTitle(json.optString("description"));
        headerImageInfo.setType(json.optString("linkType"));
        headerImageInfo.setImageData(json.optString("linkData"));
        headerImageInfo.setImageUrl(json.optString("picUrl"));
        headerImageInfo.setStrategyId(json.optString("strategyId"));

        headerImageInfo.setImageUrl(json.optString("picUrl"));
        headerImageInfo.setId(json.optString("id"));
        headerImageInfo.setSort(json.optString("sort"));
        headerImageInfo.setShowType(json.optString("showType"));// 热点焦点展示区分区分字段
        return headerImageInfo;
    }

    /**
     * There is no null check, so ad must be non-null. The entry is marked as an ad, given type
     * "1", and keeps the Advertising object for getAdInfo.
     */
    public static HeaderImageInfo createFromAdvertising(Advertising ad) {
        // 创建广告实体
        HeaderImageInfo hii = new HeaderImageInfo();
        hii.setTitle(ad.words);
        hii.setType("1");
        hii.setImageData(ad.urlAndroid);
        hii.setImageUrl(ad.picUrl);
        // turn becomes a string by concatenation; for example, turn 3 gives sort "3".
        hii.setSort(ad.turn + "");
        hii.setAd(true);
        hii.setAdInfo(ad);
        return hii;
    }

    /**
     * 将图集(表)数据转换成热点图
     * @param list 图集数据表
     * @return 热点图集合
     * 
     */
    public static ArrayList<HeaderImageInfo> createFromSquareJiong(ArrayList<Album> list, final Context mContext) {
        // The returned list always exists and holds one entry per album, in album order; a null or
        // empty input yields an empty list.
        ArrayList<HeaderImageInfo> headerList = new ArrayList<HeaderImageInfo>();
        if (null == list || 0 == list.size()) {
            return headerList;
        }
        for (int i = 0; i < list.size(); i++) {
            final HeaderImageInfo info = new HeaderImageInfo();
            final Album album = list.get(i);

            // 图集封面
            String cover = album.getMiddleCover();
            // A cover counts as missing when it is empty or equals the text "null" in any case.
            // For example, a middle cover of "NULL" with a big cover set makes the big cover the
            // image url.
            if (TextUtils.isEmpty(cover) || cover.equalsIgnoreCase("null")) {
                cover = album.getBigCover();
                if (TextUtils.isEmpty(cover) || cover.equalsIgnoreCase("null")) {

                    // The hasCover flag is set before the request is sent, so each album asks the
                    // server at most once, even if this conversion runs again. The flag stays set
                    // even when the request fails. The fetched cover is kept on the album as its
                    // big cover, so a later conversion of the same album shows it too.
                    if (!album.isHasCover()) {// 图集中没有封面，需要通过请求
                        album.setHasCover(true);
                        // The request body is the JSON built from the album id, sent as a string.
                        JSONObject paramsAlbumDetails = ParamParseUtil
                                .paramsAlbumDetails(album.getId() + "");
                        String content = paramsAlbumDetails.toString();
                        // 通过网络请求，获取图集中的封面
                        RequestManager.getInstance(mContext).requestData(
                                103,
                                content,
                                new RequestManager.DataLoadListener() {

                                    // A null parse result leaves both the entry and the album
                                    // unchanged.
                                    @Override
                                    public void onSuccess(int operation,
                                            String content) {
                                        // 成功解析图集首页
                                        String imgUrl = PhotoListParser
                                                .parseFirstPhotoPicUrl(content);
                                        // 当封面URL正确时，替换封面路径
                                        if (null != imgUrl) {
                                            info.setImageUrl(imgUrl);
                                            album.setBigCover(imgUrl);
                                        }
                                    }

                                    // On failure the entry keeps no image url.
                                    @Override
                                    public void onFailure(Throwable error,
                                            String content) {
                                        // 处理失败事件,默认,什么都不处理

                                    }

                                    // Cached content is handled exactly like a fresh response, so
                                    // the cover may be set by either path.
                                    @Override
                                    public void onCacheLoaded(String content) {
                                        // 已经成功加载了图集首页列表的缓存信息，接　下来做解析
                                        // 成功解析图集首页
                                        String imgUrl = PhotoListParser
                                                .parseFirstPhotoPicUrl(content);
                                        // 当封面URL正确时，替换封面路径
                                        if (null != imgUrl) {
                                            info.setImageUrl(imgUrl);
                                            album.setBigCover(imgUrl);
                                        }
                                    }
                                }, 503);
                    }

                } else {
                    info.setImageUrl(cover);
                }
            } else {
                info.setImageUrl(cover);
            }
            // Count and title are copied in every branch, including entries still waiting for a
            // cover.
            info.setCount(album.getCount());
            info.setTitle(album.getTitle());
            headerList.add(info);
        }
        return headerList;
    }

    /**
     * Because defaultBitmap is transient, a deserialized copy has it null until it is set again.
     */
    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }
}
