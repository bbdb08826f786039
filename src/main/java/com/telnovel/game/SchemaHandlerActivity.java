/*
 * Routes an incoming deep-link Uri to a screen by its path. The static map picks a target class,
 * and onCreate branches on that class, reading query parameters and calling PageCtrl helpers. An
 * intent without data, or a path with no entry, sends the user to MainActivityNew instead. The
 * activity finishes itself at once unless a login was started; then the login callbacks finish it,
 * and isPPUtil carries that choice to the final check.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.gift.GiftDetailActivity;
import com.telnovel.game.gift.GiftListFragment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.show.act.ShowRechargeActivity;
import com.telnovel.game.show.act.ShowRoomActivity;
import com.telnovel.game.util.PPUtil;

import java.util.HashMap;

/**
 * Schema 跳转模块
 * 根据 Uri 的路径定向跳转游戏详情、新闻详情等页面
 */
public class SchemaHandlerActivity extends Activity {

    private final static String KEY_STRATEGY ="/strategy";
    /**
     * 礼包列表
     */
    private final static String KEY_GIF_LIST ="/giftlist";
    /**
     * 礼包详情
     */
    private final static String KEY_GIF_DETIAL= "/gift";

    /**
     * wybb 后台配置的攻略详情
     */
    private final static String KEY_WYBB= "/wybb";
    private final static String NEWS= "/news";
    private final static String GAME="/game";
    /**
     * Keys are exact Uri paths such as /news. Some values, GiftListFragment and PPUtil, are not
     * activities and serve only to select a branch in onCreate.
     */
    private static HashMap<String,Class<?>> mSchemaMap = new HashMap<String, Class<?>>();

    private static final String ACTIVITY = "/activity";
    private static final String VIDEO = "/video";
    private static final String GAMELIVE = "/gamelive";
    private static final String LIVESHOW = "/liveshow";

    private static final String JPIC = "/jpic";
    private static final String PASSPORT = "/passport";
    private static final String PURCHASE = "/purchase";
    private Uri mData;
    private String urlAddress;
    private boolean isPPUtil=false;
    static {
        // /strategy and /wybb both map to StrategyDetailActivity, so they share one branch and
        // read the same id and name parameters.
        mSchemaMap.put(KEY_STRATEGY,StrategyDetailActivity.class);
        mSchemaMap.put(KEY_GIF_LIST,GiftListFragment.class);
        mSchemaMap.put(KEY_GIF_DETIAL,GiftDetailActivity.class);
        mSchemaMap.put(KEY_WYBB,StrategyDetailActivity.class);
        mSchemaMap.put(GAME,DyouDetailActivity.class);
        mSchemaMap.put(NEWS,NewsDetailActivity2.class);
        mSchemaMap.put(VIDEO, VideoPlayActivity.class);
        mSchemaMap.put(GAMELIVE, LivePlayActivity.class);
        mSchemaMap.put(LIVESHOW, ShowRoomActivity.class);
        mSchemaMap.put(JPIC, AlbumDetailActivity.class);
        mSchemaMap.put(ACTIVITY, WebViewActivity.class);
        mSchemaMap.put(PASSPORT, PPUtil.class);
        mSchemaMap.put(PURCHASE, ShowRechargeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// getSchemaClazz also sets mData as a side effect, so it must run before mData is tested.
		Class<?> clazz = getSchemaClazz(getIntent());
		if (clazz != null && mData != null) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, clazz);
			if (clazz.equals(StrategyDetailActivity.class)) {
				String id = mData.getQueryParameter("id");
				String name = mData.getQueryParameter("name");
				PageCtrl.start2StrategyActivity(this, id, name);
			} else if (clazz.equals(GiftListFragment.class)) {
				String gameCode = mData.getQueryParameter("gamecode");
				PageCtrl.start2GiftListPage(this, gameCode, 7);
			} else if (clazz.equals(GiftDetailActivity.class)) {
				String giftId = mData.getQueryParameter("id");
				String giftName = mData.getQueryParameter("name");
				// Integer.valueOf throws when id is missing or not a number. The same holds for
				// parseInt on gametype and Long.parseLong on the album id below.
				PageCtrl.start2GiftDetail(this, Integer.valueOf(giftId),
						giftName);
			} else if (clazz.equals(DyouDetailActivity.class)) {
				String gameCode = mData.getQueryParameter("gamecode");
				PageCtrl.start2GameDetilPage(this, gameCode, "",
						Integer.parseInt(mData.getQueryParameter("gametype")));
			} else if (clazz.equals(VideoPlayActivity.class)) {
				String id = mData.getQueryParameter("id");
				String source = mData.getQueryParameter("source");
				Channel channel = null;
				// The skip_type extra picks the channel: strategy detail gives type 2, game detail
				// gives type 4, and anything else leaves the channel null.
				String adSource = getIntent().getStringExtra("skip_type");
				if ("from_skip_strategyDetial_type".equals(adSource)) {
					channel = new Channel();
					channel.setChannelType(2);
				} else if ("from_skip_dyouDetial_type"
						.equals(adSource)) {
					channel = new Channel();
					channel.setChannelType(4);
				}
				PageCtrl.startVideoPlayPage(this, id, source, channel);
			} else if (clazz.equals(NewsDetailActivity2.class)) {
				String id = mData.getQueryParameter("id");
				String uri = mData.getQueryParameter("source");
				String adSource = getIntent().getStringExtra("skip_type");
				// Defaults to type 5, which the skip_type extra overrides to 2 or 7 in the same
				// way as the video branch.
				int type = 5;
				if ("from_skip_strategyDetial_type".equals(adSource)) {
					type = 2;
				} else if ("from_skip_dyouDetial_type"
						.equals(adSource)) {
					type = 7;
				}
				PageCtrl.startNewsDetailActivity(this, "活动",
						"", id, uri, type);
			} else if (clazz.equals(LivePlayActivity.class)) {
				String liveroomId = mData.getQueryParameter("liveroomid");
				String adSource = getIntent().getStringExtra("skip_type");
				// Same skip_type rule with a default of 10.
				int type = 10;
				if ("from_skip_strategyDetial_type".equals(adSource)) {
					type = 2;
				} else if ("from_skip_dyouDetial_type"
						.equals(adSource)) {
					type = 7;
				}
				PageCtrl.startGameLivePage(this, liveroomId, type);
			} else if (clazz.equals(ShowRoomActivity.class)) {
				String roomId = mData.getQueryParameter("roomid");
				Bundle bundle = new Bundle();
				bundle.putString("roomid", roomId);
				PageCtrl.start(this, ShowRoomActivity.class, false, null,
						bundle);
			} else if (clazz.equals(AlbumDetailActivity.class)) {
				Album album = new Album();
				String id = mData.getQueryParameter("id");
				String name = mData.getQueryParameter("name");
				album.setId(Long.parseLong(id));
				album.setTitle(name);
				PageCtrl.startAlbumDetailPage(this, album);
			} else if (clazz.equals(WebViewActivity.class)) {
				String url = mData.getQueryParameter("url");
				PageCtrl.start2WebViewActivity(this, url,
						"CATE_APPOINT_ACTIVITY", "活动");
			} else if (clazz.equals(PPUtil.class)) {
                // When the user is already logged in, nothing else runs here and the activity
                // finishes at the check below.
                if (!PPUtil.isLogined()) {
                    // Set before passportAuth so the final check leaves finishing to whichever
                    // callback runs.
                    isPPUtil=true;
                    PPUtil.passportAuth(SchemaHandlerActivity.this, new PPUtil.LoginCallback() {

                        @Override
                        public void onLoginSuccess(PPUserBean ppUserBean) {
                            SchemaHandlerActivity.this.finish();
                        }
                        @Override
                        public void onLoginFail(String msg) {
                            SchemaHandlerActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            SchemaHandlerActivity.this.finish();
                        }


					});
				}

			} else if (clazz.equals(ShowRechargeActivity.class)) {
                // A logged-in user opens recharge at once. Anyone else reaches it only after a
                // successful login, and failure or cancel just closes this activity.
                if (!PPUtil.isLogined()) {
                    isPPUtil = true;
                    PPUtil.passportAuth(SchemaHandlerActivity.this, new PPUtil.LoginCallback() {

                        @Override
                        public void onLoginSuccess(PPUserBean ppUserBean) {
                            PageCtrl.startShowRechargeActivity(SchemaHandlerActivity.this);
                            SchemaHandlerActivity.this.finish();
                        }
                        @Override
                        public void onLoginFail(String msg) {
                            SchemaHandlerActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            SchemaHandlerActivity.this.finish();
                        }


					});
                }else{
                    PageCtrl.startShowRechargeActivity(SchemaHandlerActivity.this);
                }

			} else {
				mIntent.setData(mData);
				startActivity(mIntent);
			}
            // Every path except a started login ends here, so the handler closes right after
            // launching its target.
            if(!isPPUtil){
                finish();
            }
		} else {
			// Any Uri that maps to no class falls back to the main screen.
			Intent intent = new Intent();
			intent.setClass(this, MainActivityNew.class);
			startActivity(intent);
			finish();
		}
    }

    /**
     * Reads the data and the url extra from getIntent(); the parameter only guards against null.
     * Returns null when there is no data or the path has no map entry, for example /unknown.
     */
    private Class<?> getSchemaClazz(Intent intent){
        if(intent!=null){
            mData = getIntent().getData();
            urlAddress = getIntent().getStringExtra("url");
        }
        if (mData == null) {
            return null;
        }
        // Matching uses only getPath, so the scheme, host and query do not affect the choice, and
        // a path with a trailing slash such as /news/ finds no entry.
        return mSchemaMap.get(mData.getPath());
    }
}
