/*
 * Routes each list-row type to its own binder. Every static get…View method passes the row data,
 * the recycled convertView and any extra flags to one binder object, and returns the View that
 * binder builds. Each binder sits in a private static field that starts null and is created on the
 * first call of its method. After that, every caller in the process shares that one binder for its
 * row type. No method here reads the data itself: reusing convertView and interpreting the type
 * and flag arguments are left to the binders.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;

import com.telnovel.game.adapt.AlbumListAdapter;
import com.telnovel.game.bean.ActivityDetail;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.App;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.bean.GameDetail;
import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.bean.GameSearchBean;
import com.telnovel.game.bean.GiftSearchBean;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.Video;
import com.telnovel.game.shouyounet.bean.GiftModel;
import com.telnovel.game.topline.adapt.TopLineEntry;

import java.util.ArrayList;

/**
 * Has no instance state; all members are static, so callers use the class methods directly.
 */
public class ViewBinder {

    /**
     * 视频ItemView绑定
     */
    private static VideoBinder sVideoBinder;

    /**
     * Returns whatever VideoBinder builds for this row; convertView is handed over unchanged for
     * the binder to reuse or replace.
     */
    public static View getVideoView(Context cxt, Video video,
            View convertView, int position) {
        // The null test makes creation lazy: the first call builds the binder, and every later
        // call from any screen reuses that same object.
        if (sVideoBinder == null) {
            sVideoBinder = new VideoBinder();
        }
        return sVideoBinder.getVideoView(cxt, video, convertView, position);
    }

    /**
     * 头条ItemView绑定
     */
    private static TopLineBinder sTopLineBinder;

    /**
     * Unlike its neighbours, this method receives the whole item list rather than one item, so the
     * binder looks up the entry at position itself. The wildcard type lets lists of any element
     * type pass through.
     */
    public static View getTopLineView(Context cxt,
            ArrayList<? extends Object> itemObjs, View convertView,
            int position) {
        if (sTopLineBinder == null) {
            sTopLineBinder = new TopLineBinder();
        }
        return sTopLineBinder.getItemView(cxt, itemObjs, convertView, position);
    }

    /**
     * 活动列表分类按钮绑定
     */
    private static TopLineEntryBinder sTopLineEntryBinder;

    /**
     * Binds one TopLineEntry with the same lazy, shared-binder pattern as the methods above.
     */
    public static View getTopLineEntryView(Context cxt, TopLineEntry entry,
            View convertView, int position) {
        if (sTopLineEntryBinder == null) {
            sTopLineEntryBinder = new TopLineEntryBinder();
        }
        return sTopLineEntryBinder
                .getItemView(cxt, entry, convertView, position);
    }
    
    /** 
     * 直播绑定
     */
    private static GameLiveBinder sGameLiveBinder;
        
    /**
     * type is forwarded to the binder untouched; this class gives it no meaning.
     */
    public static View getGameLiveView(Context cxt, GameLiveDetailInfo liveInfo, View convertView, int position, int type) {
        if (sGameLiveBinder == null) {
            // GameLiveBinder takes a Context in its constructor, so it is built with the context
            // of the first call. Later calls pass their own context only to getGameLiveView.
            sGameLiveBinder = new GameLiveBinder(cxt);
        }
        
        return sGameLiveBinder.getGameLiveView(cxt, liveInfo, convertView, position, type);
    }

    /**
     * 新闻资讯ItemView绑定
     */
    private static NewsBinder sNewsBinder;

    /**
     * requestType travels to the binder together with the row data and position, unchanged.
     */
    public static View getNewsView(Context cxt, NewsDetail newsData,
            View convertView, int position, int requestType) {
        if (sNewsBinder == null) {
            sNewsBinder = new NewsBinder();
        }
        return sNewsBinder.getNewsView(cxt, newsData, convertView, position, requestType);
    }

    /**
     * 活动中心ItemView绑定
     */
    private static ActivityCenterBinder sActivityCenterBinder;

    public static View getsActivityCenterView(Context cxt,
            ActivityDetail activitysData, View convertView, int position, int requestType) {
        if (sActivityCenterBinder == null) {
            // As with the live binder, only the first caller's context reaches the constructor.
            sActivityCenterBinder = new ActivityCenterBinder(cxt);
        }
        return sActivityCenterBinder.getActivityCenterView(cxt, activitysData, convertView, position, requestType);
    }

    /**
     * 评论列表ItemView绑定
     */
    private static CommentBinder sCommentBinder;

    /**
     * Comment rows are bound without a position, so the binder sees only the comment and the
     * recycled view.
     */
    public static View getCommentsView(Context cxt, Comment comment,
            View convertView) {
        if (sCommentBinder == null) {
            sCommentBinder = new CommentBinder();
        }
        return sCommentBinder.getCommentsView(cxt, comment, convertView);
    }
    
    /**
     * 礼包ItemView绑定
     */
    private static GiftBinder sGiftBinder;

    public static View getGiftView(Context cxt, GiftModel giftModel,
            View convertView, int position, int requestType) {
        if (sGiftBinder == null) {
            sGiftBinder = new GiftBinder();
        }
        return sGiftBinder.getGiftView(cxt, giftModel, convertView, position, requestType);
    }
    
    /**
     * 图集ItemView绑定
     */
    private static AlbumBinder sAlbumBinder;

    /**
     * The owning AlbumListAdapter is forwarded as well; this is the only method here that hands an
     * adapter to its binder.
     */
    public static View getAlbumView(Context cxt, Album album,
            View convertView, int position, AlbumListAdapter albumListAdapter) {
        if (sAlbumBinder == null) {
            sAlbumBinder = new AlbumBinder();
        }
        return sAlbumBinder.getAlbumView(cxt, album, convertView, position, albumListAdapter);
    }

    /**
     * 礼包搜索 猜你喜欢列表ItemView绑定
     */
    private static SearchLikeBinder sSearchLikeBinder;

    public static View getSearchLikeView(Context cxt, GiftSearchBean likeModel,
            View convertView, int position) {
        if (sSearchLikeBinder == null) {
            sSearchLikeBinder = new SearchLikeBinder();
        }
        return sSearchLikeBinder.getSearchLikeView(cxt, likeModel, convertView, position);
    }
    
    /**
     * 礼包搜索 游戏列表ItemView绑定
     */
    private static SearchGameBinder sSearchGameBinder;

    public static View getSearchGameView(Context cxt, GameSearchBean gameModel,
            View convertView, int position) {
        if (sSearchGameBinder == null) {
            sSearchGameBinder = new SearchGameBinder();
        }
        return sSearchGameBinder.getSearchGameView(cxt, gameModel, convertView, position);
    }

    /**
     * 联运游戏列表ItemView绑定
     */
    private static DyouListItemBinder sDyouListItemBinder;

    /**
     * listOrMoreFragment is forwarded unchanged along with the game and position.
     */
    public static View getDyouListItemView(Context cxt, GameDetail gameDetail,
            View convertView, int position, int listOrMoreFragment) {
        if (sDyouListItemBinder == null) {
            sDyouListItemBinder = new DyouListItemBinder();
        }
        return sDyouListItemBinder.getDyouListItemView(cxt, gameDetail, convertView, position, listOrMoreFragment);
    }

    /**
     * 应用列表ItemView绑定
     */
    private static AppListItemBinder appListItemBinder;

    /**
     * appInfo and posStr go to the binder with each row; the field lacks the s prefix the others
     * use but follows the same lazy creation.
     */
    public static View getAppListItemView(Context cxt, App app,
            View convertView, int position, ArrayList<String> appInfo, String posStr) {
        if (appListItemBinder == null) {
            appListItemBinder = new AppListItemBinder();
        }
        return appListItemBinder.getAppListItemView(cxt, app, convertView, position, appInfo, posStr);
    }

    /**
     * 视频编辑ItemView绑定
     */
    private static VideoEditBinder videoEditView;

    public static View getVideoEditView(Context context, Video video,
            View convertView, int position, boolean editState, boolean isRecord) {
        if (videoEditView == null) {
            // Built with the first caller's context, like the live and activity binders; editState
            // and isRecord are passed on each call.
            videoEditView = new VideoEditBinder(context);
        }
        return videoEditView.getVideoEditItemView(context, video, convertView, position, editState, isRecord);
    }
}
