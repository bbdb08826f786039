/*
 * Shows one news article in a WebView and surrounds it with a short comment preview, a ding
 * counter, bookmarking and sharing. Startup reads the article id and related extras from the
 * launching Intent, loads the page with an extra request header, then asks RequestManager for the
 * comment topic and the ding count; the listeners write the results into the title bar, the
 * comment list and the counter. The activity registers itself as the page's JavaScript object
 * "Comment", so the page's script can call the annotated methods to open games, gifts, strategies
 * and downloads or to switch swipe navigation on and off. Java pushes HTML back into the page
 * through javascript: URLs, and initGalleryHtml rebuilds the game recommendation block from
 * per-game-code data whenever a game-data request ends or a subscription changes.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.bean.EventBean;
import com.telnovel.game.bean.GameDetail;
import com.telnovel.game.bean.NewsTab;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.DownloadModel;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyounet.bean.GiftModel;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MathTool;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.CommentListView;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.xinge.push.XinGePushReceiver;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 新闻详情页
 * 
 */
public class NewsDetailActivity2 extends ScrollBaseActivity {

	/**
	 * News id.
	 */
	public static final String NEWS_IDS = "NEWS_IDS";
	/**
	 * News title.
	 */
	public static final String NEWS_TITLE = "NEWS_TITLE";
	/**
	 * News link
	 */
	public static final String NEWS_URI = "NEWS_URI";
	/**
	 * News post time
	 */
	public static final String NEWS_NTS = "NEWS_NTS";
	/**
	 * News thumbnail url
	 */
	public static final String NEWS_THUMBNAIL = "NEWS_THUMBNAIL";
	// ArrayList<String>
	public static final String NEWS_PHOTOURLLIST = "NEWS_PHOTOURLLIST";

	/**
	 * Intent extra key for the title shown in the global title bar, which can differ from the
	 * article title used for sharing and bookmarking.
	 */
	public static final String ACTIVITY_TITLE = "ACTIVITY_TITLE";

	public static final String CHANNEL_ID = "CHANNEL_id";

	public static final String NEWS_PICPATH = "NEWS_PICPATH";

	private static final String TAG = "NewsDetailActivity2";

	/**
	 * Key under which the article is stored in the local bookmark table: the app_sclass string
	 * resource followed by newsId, so the same id under another resource value is a different
	 * bookmark.
	 */
	private String collectId;

	private GlobalTitleView mTitleView;

	private TextView tvOpenKeyboard;

	private ImageView btnShare;

	private ImageView btnCollection;// 收藏

	static final String PIC_WIRELESS_17173_COM = "http:/";

	/**
	 * Built as a fixed prefix plus newsId; it is sent as both topic_url and topic_source_id when
	 * comments are loaded and is passed to the full comment list page.
	 */
	private String newsKey = null;// 被评论的新闻ID
	/**
	 * Starts true and is set to false right after loadUrl is issued (not when the page finishes),
	 * which unlocks the comment, write-comment and share buttons.
	 */
	private boolean isNewsLoading = true;// 正在加载云顶页面

	private WebView wvWebView;
	private String newsId;// 新闻id
	private String newsUri;// 新闻页面url
	/**
	 * Content type from the "fgmt_arg_type" extra (5 when opened from a push); it chooses the
	 * share path in getDetailWebView and is stored with a bookmark.
	 */
	private int requestType;
	/**
	 * Picture URLs passed in by the caller; showPictureView uses them as the gallery list and
	 * looks up the tapped picture's position among them.
	 */
	private ArrayList<String> pictureUrlList = null;// 图片链接list
	/**
	 * Filled by matchLabelOfA: video link URL mapped to the anchor's attribute text before href,
	 * from which videoPlay takes the quality value.
	 */
	private HashMap<String, String> hashmap = new HashMap<String, String>();// 新闻中视频流畅度信息集合
	/**
	 * Comment count shown in the title bar, capped at 99 by the topic listener; onFailure only
	 * writes "0" while it is still 0, so an earlier count stays visible.
	 */
	private int total = 0;// 评论总数

	/**
	 * Video link URLs in document order; matchLabelOfImg pairs the n-th one with the n-th video
	 * cover image.
	 */
	public ArrayList<String> videoUrlList = new ArrayList<String>();

	/**
	 * Video link URL mapped to its cover image URL, read by videoPlay as the player's cover.
	 */
	protected HashMap<String, String> hashmapVideoImg = new HashMap<String, String>();

	private String newsTitle = "";

	private String newsUrl = "";

	private String picPath = "";
	private String acTitle = "";

	/**
	 * -1 marks the picture width as not yet computed; getPicWidth fills it once and returns the
	 * cached value afterwards.
	 */
	private Integer width = -1;

	private ImageView btnDing;

	private TextView tvDingCount;

	/**
	 * Path part used when sharing and stored as the bookmark source URL; getDetailWebView sets it
	 * from the extra or the content type, and share() resets it before sharing.
	 */
	private String newsShareUri;

	/**
	 * Comment topic id returned by the server, -1 until a topic is loaded; it is saved in the
	 * instance state and sent with each new comment.
	 */
	private long mTopicId = -1;
	/**
	 * Lets onResume reload comments; onActivityResult clears it while a new comment is being
	 * posted and the post listener sets it again.
	 */
	private boolean isLoadComment = true;
	/**
	 * Handles the comment-topic request: both the cached copy and the network result go through
	 * updateUIWithContent, so the cache fills the view first and the network response then
	 * replaces it.
	 */
	private RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			L.d(TAG, "mLoadTopicListener  Load topic success, topicId: " + mTopicId + ", result: " + content);
			updateUIWithContent(content);
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			L.d(TAG, "Load topic fail, topicId: " + mTopicId);
			if (total == 0) {
				mTitleView.setRightDiyBtnText("0");
			}
		}

		@Override
		public void onCacheLoaded(String content) {
			L.d(TAG, "mLoadTopicListener  Load topic onCacheLoaded, topicId: " + mTopicId + ", result: " + content);
			updateUIWithContent(content);
		}

		// Unparseable JSON leaves the title bar and list untouched; otherwise the topic id and
		// count are taken from the same response the comments are parsed from.
		private void updateUIWithContent(String content) {
			JSONObject cyResult;
			try {
				cyResult = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			// optInt returns 0 when "topic_id" is missing, so a response without a topic replaces
			// the -1 marker with 0.
			mTopicId = cyResult.optInt("topic_id");
			total = cyResult.optInt("cmt_sum");
			// Counts above 99 are capped for the label: a cmt_sum of 150 stores 99 and shows
			// "99+"; 0 shows "0"; 42 shows "42".
			if (total > 99) {
				total = 99;
				mTitleView.setRightDiyBtnText(total + "+");
			} else if (total == 0) {
				mTitleView.setRightDiyBtnText("0");
			} else {
				mTitleView.setRightDiyBtnText(total + "");
			}
			List<Comment> commentsList = Comment.getListFromJson(content);
			// The list is created fresh each time, so the empty branch below is taken exactly when
			// the parsed comment list is empty.
			commentsListReady = new ArrayList<Comment>();
			if (commentsList.size() == 0 && commentsListReady.size() == 0) {
				lvDetailComment.setVisibility(View.GONE);
				tvNoComment.setVisibility(View.VISIBLE);
			} else {
				tvNoComment.setVisibility(View.GONE);
				lvDetailComment.setVisibility(View.VISIBLE);
				// Only the first five comments are previewed: 8 parsed comments give 5 rows, 3
				// give 3; the full list is on the comment list page.
				for (int i = 0; i < (commentsList.size() > 5 ? 5 : commentsList.size()); i++) {
					commentsListReady.add(commentsList.get(i));
				}
				commentAdapter.changeData(commentsListReady);
				// Setting the adapter again and then fixing the height is needed because the list
				// sits inside a scrolling page and must be as tall as all its rows.
				lvDetailComment.setAdapter(commentAdapter);
				fixListViewHeight(lvDetailComment);
			}

		}

	};
	/**
	 * Up to five comments shown in the preview; null until the first topic response arrives, and
	 * also re-bound when the page finishes loading.
	 */
	private List<Comment> commentsListReady;
	private CommentAdapter commentAdapter;
	private CommentListView lvDetailComment;
	private NormalEmptyView vEmptyView;
	private TextView tvNoComment;

	/**
	 * Handles the result of posting a new comment; on success it re-enables reloading and fetches
	 * the comment topic again so the new comment appears.
	 */
	private RequestManager.DataLoadListener mSubCommentListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			// If succeed, reload the comments
			L.d("Send comment succeed, start to reload the comments!");
			isLoadComment = true;
			UIHelper.toast(getApplicationContext(), "评论发表成功");
			loadComments();
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			UIHelper.toast(getApplicationContext(), "评论发表失败");
		}

		@Override
		public void onCacheLoaded(String content) {
			// Not cache data.
		}

	};
	/**
	 * Game data by game code; initGalleryHtml reads only the codes listed in mGameCodes from it.
	 */
	private Map<String, GameDataWrapper> mGameDatas = new HashMap<String, GameDataWrapper>();
	/**
	 * Ordered list of game codes to consider for the recommendation block; codes without an entry
	 * in mGameDatas are skipped.
	 */
	private List<String> mGameCodes = new ArrayList<String>();

	/**
	 * Bit flags combined in dataFlag: strategy is 1, gift is 2, mobile game is 4; all three
	 * together give 7, the value of DATA_FLAG_ALL_READY.
	 */
	public static int DATA_FLAG_STRATEGY_READY = 0x01;
	public static int DATA_FLAG_GIFT_READY = 0x01 << 1;
	public static int DATA_FLAG_MOBILEGAME_READY = 0x01 << 2;
	public static int DATA_FLAG_ALL_READY = 0x07;// 7

	/**
	 * Bit set of the DATA_FLAG_* values; initGalleryHtml checks it against DATA_FLAG_ALL_READY
	 * before deciding to stop when no game has data.
	 */
	public int dataFlag = 0;

	/**
	 * 是否显示 已订阅状态给用户
	 */
	boolean isShowSub = false;

	/**
	 * initComponent must run before getDetailWebView and getDingCount because it reads newsId and
	 * the other extras from the Intent; the saved topic id is restored first so a recreated
	 * activity can still post comments before the topic reloads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("topicId")) {
			mTopicId = savedInstanceState.getLong("topicId");
		}
		setContentView(R.layout.activity_detail_news2);
		initComponent();
		initListener();
		getDetailWebView(newsId);
		//记录新闻命中数
		SharedPreferenceManager.write(mContext, "sp_name_news_item_click","pref_key_news_item_click"+newsId, newsId);
		
		getDingCount();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the topic id so a recreated activity can keep using it for posting comments.
		outState.putLong("topicId", mTopicId);
	}

	/**
	 * Binds views, reads the Intent extras, derives the comment key, bookmark key and share URL
	 * from newsId, sets up the WebView, and wires the bookmark and ding buttons.
	 */
	private void initComponent() {
		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
		mTitleView.setRightDiyBtnVisible(true);
		mTitleView.setRightDiyBtnTextColor(getResources().getColor(R.color.new_detail_comment_text_color));
		mTitleView.setMoreBtnVisible(true);
		mTitleView.setRightDiyBtnIcon(R.drawable.icon_comment_count);
		mTitleView.setRightDiyBtnIcon2(R.drawable.selector_btn_report);
		// The second title-bar button opens feedback for this article but is hidden here.
		Button btn_strategy_menu2 = mTitleView.getRightDiyBtn2();
		btn_strategy_menu2.setVisibility(View.GONE);
		btn_strategy_menu2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mFeedBackIntent = new Intent(mContext, FeedBackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("FEEDBACK_IDS", newsId);
				mFeedBackIntent.putExtras(bundle);
				startActivity(mFeedBackIntent);
			}
		});

		wvWebView = (WebView) findViewById(R.id.wvWebView);
		lvDetailComment = (CommentListView) findViewById(R.id.lvDetailComment);
		commentAdapter = new CommentAdapter(mContext);
		tvOpenKeyboard = (TextView) findViewById(R.id.tvOpenKeyboard);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnCollection = (ImageView) findViewById(R.id.btnCollection);
		btnDing = (ImageView) findViewById(R.id.btnDing);
		tvDingCount = (TextView) findViewById(R.id.tvDingCount);
		tvNoComment = (TextView) findViewById(R.id.tvNoComment);
		vEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		Intent intent = getIntent();
		newsId = intent.getStringExtra(NEWS_IDS);
		requestType = intent.getIntExtra("fgmt_arg_type", 0);
		newsUri = intent.getStringExtra(NEWS_URI);
		pictureUrlList = intent.getStringArrayListExtra(NEWS_PHOTOURLLIST);
		newsTitle = intent.getStringExtra(NEWS_TITLE);
		acTitle = intent.getStringExtra(ACTIVITY_TITLE);
		mTitleView.setTitle(acTitle);
		picPath = intent.getStringExtra(NEWS_PICPATH);
		// A push Intent carries the content id and an "s" source; when both are present they
		// replace the normal id and URI and the type becomes 5.
		String pushId = intent.getStringExtra(XinGePushReceiver.PUSH_CONTENT_ID);
		String pushSource = intent.getStringExtra("s");
		if (pushId != null && pushSource != null) {
			newsId = pushId;
			requestType = 5;
			newsUri = pushSource;
		}
		newsKey = "strategy_photos_comment_key_id_" + newsId;
		collectId = getString(R.string.app_sclass) + newsId;
		newsUrl = GlobleConstant.URL_ORIGINAL_DETAIL_SHARE.replace("{id}", String.valueOf(newsId));
		// A missing or non-numeric id ends the activity.
		if (newsId != null) {
			if (!MathTool.isNumeric(newsId)) {
				L.d(TAG, "FragmentParentNewsDetail initComponent finish");
				finish();
			}
		} else {
			finish();
		}
		initWebView(wvWebView);
		// 新闻是否已收藏
		boolean isCollected = MyDBUtils.getInstance(mContext).isExistedInNewsTab(collectId);
		// The bookmark icon reflects the stored state when the page opens.
		if (isCollected) {
			// 设置收藏按钮为可按状态
			btnCollection.setImageResource(R.drawable.icon_collect_pressed);
		} else {
			btnCollection.setImageResource(R.drawable.icon_collect_normal);

		}

		// Toggles the bookmark: the database is queried again on each tap rather than relying on
		// the icon, then the row is deleted or a NewsTab built from the current title, picture,
		// share URI and type is added.
		btnCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isCollected = MyDBUtils.getInstance(mContext).isExistedInNewsTab(collectId);
				if (isCollected) {
					MyDBUtils.getInstance(mContext).deleteNews(collectId);
					UIHelper.toast(getApplicationContext(), "取消收藏成功");
					btnCollection.setImageResource(R.drawable.icon_collect_normal);
				} else {
					BIStatistics.setEvent("收藏-新闻详情页", null);
					NewsTab mNews = new NewsTab();
					mNews.setName(newsTitle);
					mNews.setNewsId(collectId);
					mNews.setPicURL(picPath);// 图片URL
					mNews.setSourceURL(newsShareUri);// 新闻的链接
					mNews.setTypeKind(requestType + "");
					mNews.setTimestamp(System.currentTimeMillis() + "");
					MyDBUtils.getInstance(mContext).addNews(mNews);
					UIHelper.toast(getApplicationContext(), "收藏成功");
					btnCollection.setImageResource(R.drawable.icon_collect_pressed);
				}
			}
		});

		// Sending a ding needs the network and a logged-in user; the user's request headers are
		// copied onto a fresh AsyncHttpClient before the request.
		btnDing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
					if (DBUtil3X.getLoginedUser() != null) {
						HashMap<String, String> headers = UploadRequestHeader.getRequestHeaders(DBUtil3X.getLoginedUser());
						AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
						if (headers != null) {
							Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<String, String> entry = iter.next();
								mAsyncHttpClient.addHeader(entry.getKey(), entry.getValue());
							}
						}
						sendDing(mAsyncHttpClient);
					} else {
						// With no logged-in user the passport login is shown; a successful login
						// validates the session, but no ding is sent from the callback, so the
						// user taps again.
						PPUtil.passportAuth(mContext, new PPUtil.LoginCallback() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onLoginSuccess(PPUserBean ppUserBean) {
								Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
								UploadRequestHeader.PPUserLoginValidate(NewsDetailActivity2.this);
							}

							@Override
							public void onLoginFail(
											String msg) {
							}

						});
					}
				} else {
					ToastUtil.showMessageText(mContext, getString(R.string.no_net));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		// An Intent extra "PUSH_TYPE" with that same value marks an entry from a push, and back
		// then goes through PhoneUtils.goBackOperate instead of the default; the slide-out
		// animation is applied in both cases.
		final String TYPE = intent.getStringExtra("PUSH_TYPE");
		if ("PUSH_TYPE".equals(TYPE)) {
			PhoneUtils.goBackOperate(this);
		} else {
			super.onBackPressed();
		}
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * The comment count button, the write-comment field and the share button all need the network
	 * and a non-null loading flag cleared; the empty view retries loading the page.
	 */
	private void initListener() {
		vEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.d(TAG, "  vEmptyView onClick 加载数据了啊！！！\t");
				getDetailWebView(newsId);
			}
		});

		mTitleView.setRightDiyBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
					UIHelper.toast(getApplicationContext(), R.string.no_net);
				} else if (!isNewsLoading) {
					PageCtrl.startCommentListActivity(mContext, newsKey, "news");
				}
			}
		});

		tvOpenKeyboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
					UIHelper.toast(getApplicationContext(), R.string.no_net);
				} else if (!isNewsLoading) {
					startWriteCommentActivity("", null);
				}
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
					UIHelper.toast(getApplicationContext(), R.string.no_net);
				} else if (!isNewsLoading) {
					share();
				}
			}
		});
	}

	/**
	 * 获取详细新闻数据并加载在WebView中
	 */
	private void getDetailWebView(String newsId) {
		// Loads the article only with network access and a non-null id; otherwise the empty view
		// is shown with the error type and, offline, a toast.
		if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
			if (newsId != null) {
				L.d(TAG, "getDetailNews newsid = " + newsId);
				vEmptyView.setEmptyType(1);
				// The share path comes from the NEWS_URI extra when present, else from the content
				// type: 0 or 1, 2, 3 or 7 each map to a fixed path; other types leave the previous
				// value.
				if (!TextUtils.isEmpty(newsUri)) {
					newsShareUri = newsUri;
				} else if (requestType == 0 || requestType == 1) {
					newsShareUri = "/ops/news/";
				} else if (requestType == 2) {
					newsShareUri = "/cont/strategy/news/";
				} else if (requestType == 3 || requestType == 7) {
					newsShareUri = "/cont/popgame/news/";
				}
				// The page address is a fixed prefix plus the id, and the extra header
				// "User-Agent-Proxy: android" is sent with this load only.
				String url = GlobleConstant.URL_JIONG_ORIGINAL_DETAIL + newsId;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("User-Agent-Proxy", "android");
				wvWebView.loadUrl(url, params);
				isNewsLoading = false;
				// Comments are requested right after the page load starts, so the comment preview
				// and the page arrive independently.
				loadComments();
				// 参数1为需要加载的页面地址，而参数2为一个被加在请求头的附加字段的Map

			} else {
				vEmptyView.setVisibility(View.VISIBLE);
				vEmptyView.setEmptyType(2);
			}
		} else {
			vEmptyView.setVisibility(View.VISIBLE);
			vEmptyView.setEmptyType(2);
			ToastUtil.showMessageText(this, getString(R.string.no_net));
		}
	}

	/**
	 * Requests the current ding count and shows it only when the response has Code 0 and a
	 * non-null Data; cache hits and failures just log.
	 */
	private void getDingCount() {
		RequestManager dm = RequestManager.getInstance(getApplicationContext());
		RequestManager.Request request = RequestBuilder.getDingRequest(newsId);
		dm.requestData(request, new RequestManager.DataLoadListener() {

			@Override
			public void onCacheLoaded(String content) {
				L.d(TAG, "getDingCount onCacheLoaded " + content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				L.d(TAG, "getDingCount onSuccess " + content);
				try {
					JSONObject obj = new JSONObject(content);
					int code = obj.optInt("Code");
					if (code == 0 && !obj.isNull("Data")) {
						String dingCount = obj.optString("Data");
						tvDingCount.setText(dingCount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.d(TAG, "getDingCount onFailure " + errMsg);
			}
		}, 504);
	}

	/**
	 * Sends one ding for this article with the prepared client; on Code 0 the shown count is
	 * increased locally instead of being reloaded.
	 */
	private void sendDing(AsyncHttpClient mAsyncHttpClient) {
		mAsyncHttpClient.get(GlobleConstant.URL_JIONG_SEND_DING + newsId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				L.d(TAG, "sendDing onSuccess " + content);
				try {
					JSONObject obj = new JSONObject(content);
					int code = obj.optInt("Code");
					if (code == 0) {
						String count = tvDingCount.getText().toString();
						int newCount;
						// An empty count label counts as 0: "" becomes "1", and "41" becomes "42".
						if (count.length() == 0) {
							newCount = 1;
						} else {
							newCount = Integer.valueOf(count).intValue() + 1;
						}
						tvDingCount.setText(String.valueOf(newCount));
						btnDing.setBackgroundResource(R.drawable.btn_ding_press);
					} else {
						// Any other code shows the server's Message text and still marks the
						// button as pressed.
						String message = obj.optString("Message");
						ToastUtil.showMessageText(mContext, message);
						btnDing.setBackgroundResource(R.drawable.btn_ding_press);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				L.d(TAG, "sendDing onFailure " + content);
			}
		});
	}

	/**
	 * Swipe-back is allowed only while the page's script has not turned it off through
	 * isCanScrollBack, and then only if the base class allows it.
	 */
	@Override
	public boolean canScrollBack() {
		return isCanScrollBack ? super.canScrollBack() : false;
	}

	@Override
	public boolean canScrollForward() {
		return isCanScrollForwardBack;
	}

	/**
	 * A forward swipe opens the full comment list, with the same network and loading checks as the
	 * comment count button.
	 */
	@Override
	public void onScrollForward() {
		super.onScrollForward();
		if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			UIHelper.toast(getApplicationContext(), R.string.no_net);
		} else if (!isNewsLoading) {
			PageCtrl.startCommentListActivity(mContext, newsKey, "news");
		}
	}

	// js多个礼包信息
	public void loadGift(String data) {
		// The data is placed verbatim between single quotes, so it has to be valid inside a
		// single-quoted JavaScript string; the page's Comment.loadGameRelated receives it.
		String gamedata = "'" + data + "'";
		wvWebView.loadUrl("javascript:Comment.loadGameRelated(" + gamedata + ")");
	}

	// the pattern of <a......</a
	public List<StringBuffer> matchLabelOfA(String source) {
		// Collects every anchor tag and, as a side effect, rebuilds the video maps: all three
		// collections are cleared first, so only the links of this source remain.
		List<StringBuffer> labelAList = new ArrayList<StringBuffer>();
		// Group 1 is the anchor text between "a" and href, group 2 the link target up to its
		// closing quote; for example, an anchor with id=v1 before href="x.m3u8" gives group 1 "
		// id=v1 " and group 2 "x.m3u8".
		final String reg = "<[Aa]([^>]+)[Hh][Rr][Ee][Ff]=[\\\"']?([^>]+)[\\\"'][^>]*>";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(source);

		hashmap.clear();
		videoUrlList.clear();
		hashmapVideoImg.clear();
		while (matcher.find()) {
			String labelA = matcher.group();

			// An anchor counts as a video link only when its text before href contains "id="; its
			// URL is then recorded both in the quality map and in the ordered video list.
			if (matcher.group(1) != null && matcher.group(1).contains("id=") && matcher.group(2) != null) {
				hashmap.put(matcher.group(2), matcher.group(1));
				videoUrlList.add(matcher.group(2));
			}

			labelAList.add(new StringBuffer(labelA));
		}
		// Image tags are scanned after the anchors because cover images are paired by position
		// with the video list built above.
		matchLabelOfImg(source);

		return labelAList;
	}

	// 获取Img的url
	public void matchLabelOfImg(String source) {
		// Group 1 runs from after src= to the last quote before the tag's end, so it can include
		// later attributes: an img with src "a.jpg" followed by flag="video" captures a.jpg"
		// flag="video.
		String reg = "<[iI][mM][gG](?:[^>]+)[sS][rR][cC]=[\\\"']?([^>]+)[\\\"'][^>]*>";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(source);

		// Counts only video cover images, so the n-th cover is paired with the n-th video link.
		int index = 0;

		while (matcher.find()) {
			if (matcher.group(1) != null) {
				String img = matcher.group(1);

				if (img.contains("flag=\"video")) {
					StringBuffer labelImgBuf = new StringBuffer(img);

					// Cutting at the first quote leaves only the src value; in the example above
					// "a.jpg".
					labelImgBuf.delete(labelImgBuf.indexOf("\""), labelImgBuf.length());

					// Covers beyond the number of recorded video links are counted but not stored.
					if (videoUrlList != null && videoUrlList.size() > index) {
						hashmapVideoImg.put(videoUrlList.get(index), labelImgBuf.toString());
					}
					index++;
				}

			}

		}
	}

	/**
	 * Extracts the double-quoted href value from each anchor; the StringBuffers in the given list
	 * are shortened in place, so the list holds the bare URLs afterwards too.
	 */
	public List<String> getUrlFromLabelAList(List<StringBuffer> labelAList) {
		List<String> urlList = new ArrayList<String>();
		for (int i = 0; i < labelAList.size(); i++) {
			StringBuffer labelABuf = labelAList.get(i);
			// indexOf points at the start of href=" and the 6 added characters skip that text, so
			// the buffer starts at the URL.
			labelABuf.delete(0, labelABuf.indexOf("href=\"") + 6);
			labelABuf.delete(labelABuf.indexOf("\""), labelABuf.length());
			urlList.add(labelABuf.toString());
		}
		return urlList;
	}

	/**
	 * Keeps the URLs that the WebView client would open as pictures, using the same tests as
	 * shouldOverrideUrlLoading; video links and all other links are dropped, and a null list gives
	 * null.
	 */
	public List<String> getPictureUrlFromUrlList(List<String> urlList) {
		List<String> pictureUrlList = new ArrayList<String>();
		if (urlList == null) {
			pictureUrlList = null;
		} else {
			for (int i = 0; i < urlList.size(); i++) {
				String url = urlList.get(i);
				String tmpUrl = url.toLowerCase();
				if (tmpUrl.endsWith(".m3u8")) {
					// 排除视频地址
					continue;
				} else if (tmpUrl.startsWith("http://news.portal.example/viewpic.htm?url=")) {
					// Picture viewer links keep only the part after the viewer prefix, which is
					// the picture address itself.
					url = url.replace("http://news.portal.example/viewpic.htm?url=", "");
					pictureUrlList.add(url);
				} else if (tmpUrl.startsWith("http://images.portal.example") || tmpUrl.startsWith("http://imgfiles.partner.example") || tmpUrl.endsWith(".jpg") || tmpUrl.endsWith(".gif")
								|| tmpUrl.endsWith(".jpeg") || tmpUrl.endsWith(".png")) {
					pictureUrlList.add(url);
				}
			}
		}
		return pictureUrlList;
	}

	/**
	 * Opens the comment editor with request code 100; onActivityResult handles its result by
	 * result code alone.
	 */
	private void startWriteCommentActivity(String toPersonId, String toPersonName) {
		BIStatistics.setEvent("评论框点击-具体页面", "具体页面", "新闻详情页");
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CommentActivity.class);
		startActivityForResult(intent, 100);
	}

	private void share() {
		BIStatistics.setEvent("分享-新闻详情页", null);

		// The share path is reset here before sharing, so a path chosen in getDetailWebView is not
		// used for the share address.
		newsShareUri = "/ops/news/";
		// 打开分享页面
		PageCtrl.start2WeiboMoreSharePage(this, WeiboShareActivity.NEWS_FLAG, newsTitle, newsTitle, picPath, ShareUtil.getNewsShareAdd(newsId, newsShareUri, newsUrl), false);
	}

	/**
	 * Configures the WebView for this page: JavaScript on, zoom not supported, scroll bars inside
	 * the content, a transparent background until a page starts, and this activity exposed to the
	 * page as the JavaScript object "Comment".
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView(WebView webView) {
		// Modify setting in WebView
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.requestFocusFromTouch();

		// Modify setting in WebView
		webView.setHorizontalScrollBarEnabled(false);

		webView.setBackgroundColor(getResources().getColor(R.color.transparent)); // 设置背景色

		webView.setWebViewClient(new WebViewClient() {

			// Page finished
			@Override
			public void onPageFinished(WebView view, String url) {
				L.d(TAG, " onPageFinished  url:" + url);
				// Once the page has loaded, the empty view is hidden and the comment preview is
				// re-bound and resized, since the page layout may have changed its position.
				vEmptyView.setVisibility(View.GONE);
				commentAdapter.changeData(commentsListReady);
				fixListViewHeight(lvDetailComment);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The app background replaces the transparent one as soon as a page starts, so the
				// empty view no longer shows through.
				view.setBackgroundColor(getResources().getColor(R.color.app_bg)); // 设置背景色
				L.d(TAG, " onPageStarted  url:" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				L.d(TAG, " onReceivedError errorCode :" + errorCode + ", failingUrl = " + failingUrl);
			}

			@SuppressLint("DefaultLocale")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				L.d(TAG, " shouldOverrideUrlLoading  url:" + url);
				boolean flag;
				// Every link is handled by the app instead of the WebView: video playlists go to
				// the player, picture links to the gallery, APK links to the downloader, and
				// anything else to a separate web page activity.
				String tmpUrl = url.toLowerCase();
				// The test uses the lower-case copy, while the original url is passed on
				// unchanged.
				if (tmpUrl.endsWith(".m3u8")) {
					videoPlay(url);
					flag = true;
				} else if (tmpUrl.startsWith("http://news.portal.example/viewpic.htm?url=")) {
					String picUrl = url.replace("http://news.portal.example/viewpic.htm?url=", "");
					flag = showPictureView(picUrl);
				} else if (tmpUrl.startsWith("http://images.portal.example") || tmpUrl.startsWith("http://imgfiles.partner.example") || tmpUrl.endsWith(".jpg") || tmpUrl.endsWith(".gif")
								|| tmpUrl.endsWith(".jpeg") || tmpUrl.endsWith(".png")) {
					L.d(TAG, "imageUrl:" + url);
					// 这是图片的URL的
					flag = showPictureView(url);
				} else if (tmpUrl.contains(".apk")) {
					PageCtrl.startDownloadAPK(mContext, url);
					flag = true;
				} else {
					// 非图片的Url
					PageCtrl.start2WebViewActivity(mContext, url, "CATE_AD", "");
					flag = true;
				}
				return flag;
			}
		});

		// On Android 4.2 and later only the @JavascriptInterface methods of this activity are
		// callable from the page; the HTML built in createAdvItemHtml calls them through
		// window.Comment.
		webView.addJavascriptInterface(this, "Comment");
	}

	/* An instance of this class will be registered as a JavaScript interface */
	@JavascriptInterface
	public void jsLog(String log) {
		// Lets the page's script write to the app log.
		L.d(TAG, "这是js里面的log ------" + log);
	}

	@JavascriptInterface
	public void jsLog1(String log) {
		L.d(TAG, "这是js里面的log ------" + log);
	}

	/**
	 * Width for pictures: the app width less 20 is divided by the screen density and passed to
	 * ToolUtil.getNeighbourWidth; the result is cached in width.
	 */
	public int getPicWidth() {
		if (width < 0) {

			int widthfull = ToolUtil.getAppWidth(getApplicationContext());
			int widthMere = widthfull - 20;
			width = ToolUtil.getNeighbourWidth(widthMere / ToolUtil.getDensity(getApplicationContext()), false);
		}
		Log.d("NewsDetailActivity2dxt 宽度：", "width:" + width);
		return width;
	}

	/**
	 * Returns the given URL unchanged.
	 */
	@JavascriptInterface
	public String updatePic(String url) {
		return url;
	}

	/**
	 * Starts the video player with the URL, article title, cover image from hashmapVideoImg,
	 * quality from the anchor text and an id parsed from the URL; it always returns false.
	 */
	private Boolean videoPlay(String url) {
		String id = hashmap.get(url);
		if (id != null) {
			// Removes every "id=" from the stored anchor text, so an entry " id=v1 " becomes " v1
			// "; URLs not found by matchLabelOfA give a null quality.
			id = id.replace("id=", "");
		}

		Bundle bundle = new Bundle();
		bundle.putString("extra_url", url);
		bundle.putString("extra_title", newsTitle);
		bundle.putString("extra_cover_img", hashmapVideoImg.get(url));
		bundle.putString("extra_quality", id);
		bundle.putString("extra_id", parseId(url));

		Intent intent = new Intent(getApplicationContext(), VideoNewsPlayActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

		return false;
	}

	private String parseId(String url) {
		String id = "";
		// Takes the digits before a dash, one digit and the playlist suffix at the end: a URL
		// ending in 12345-2.m3u8 gives "12345"; no match gives an empty string.
		Pattern p = Pattern.compile("([0-9]*)-[0-9]{1}.m3u8$");
		Matcher m = p.matcher(url);
		if (m.find()) {
			id = m.group(1);
		}
		return id;
	}

	/**
	 * Opens the picture gallery at the tapped picture; returns true when a URL was given and false
	 * for null.
	 */
	private Boolean showPictureView(String picUrl) {
		Boolean b;
		if (picUrl != null) {
			ArrayList<String> list = new ArrayList<String>();
			int currentPicIndex = -1;
			// The gallery gets a copy of the caller's picture list, and the tapped URL's position
			// in it becomes the start index.
			if (pictureUrlList != null && pictureUrlList.size() > 0) {
				for (int i = 0; i < pictureUrlList.size(); i++) {
					list.add(pictureUrlList.get(i));
					if (picUrl.equals(pictureUrlList.get(i))) {
						currentPicIndex = i;
					}
				}
				// A URL not in the list is appended at its end and logged.
				if (currentPicIndex == -1) {
					list.add(picUrl);
					L.d(TAG, " ====URL提取不完全，漏提取url:" + picUrl);
				}
			} else {
				// Without a caller list the gallery shows just this picture at index 0.
				list.add(picUrl);
				currentPicIndex = 0;
			}
			L.d(TAG, "当前图片index" + currentPicIndex + "第" + (currentPicIndex + 1) + "张");
			Bundle bundle = new Bundle();
			bundle.putSerializable("urls", list);
			bundle.putInt("initIndex", currentPicIndex);
			Intent intent = new Intent(getApplicationContext(), AlbumGalleryActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			b = true;
		} else {
			b = false;
		}

		return b;
	}

	/**
	 * XGPushManager is told when this page starts and stops, so visits opened from a push are
	 * counted; comments are reloaded on each resume unless a post is still pending.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 在推送后进入新闻、攻略详情页要注册统计代码
		XGPushManager.onActivityStarted(this);

		if (!TextUtils.isEmpty(newsId) && isLoadComment) {
			loadComments();
		}
		EventReporter2.onPageStart(this, "新闻详情页", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在推送后进入新闻、攻略详情页要注册统计代码
		XGPushManager.onActivityStoped(this);
	}

	/**
	 * Result code 1 from the comment editor carries the text to post; it is sent together with the
	 * current topic id, and reloading on resume is paused until the post listener reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// onActivityResult runs before onResume, so clearing the flag here keeps onResume from
			// reloading comments before the new one is stored.
			isLoadComment = false;
			String content = data.getStringExtra("extra_comment_content");
			JSONObject job = new JSONObject();
			try {
				job.put("content", content);
				job.put("topic_id", mTopicId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			RequestManager.getInstance(getBaseContext()).requestData(303, job.toString(), mSubCommentListener, 504);

		}
	}

	/**
	 * Requests the comment topic for this article; the cached and network results are both
	 * delivered to mLoadTopicListener.
	 */
	private void loadComments() {
		// 用newsKey同时作为topic_url和topic_source_id查评论
		String topic_source_id = newsKey;

		JSONObject job = new JSONObject();
		try {
			job.put("topic_url", topic_source_id);
			job.put("topic_source_id", topic_source_id);
		} catch (JSONException e) {
			L.e("Json error when load comments, topicID: " + topic_source_id);
		}

		RequestManager.getInstance(getBaseContext()).requestData(301, job.toString(), mLoadTopicListener, 503);
	}

	// 自适应高度
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器, 则ListView没有子项, 返回.
		ListAdapter listAdapter = listView.getAdapter();
		// The list sits inside a scrolling page, so its height is set to the sum of all row
		// heights instead of scrolling itself.
		if (listAdapter == null) {
			return;
		}

		// Each row is created and measured unconstrained; for three rows of 100 px and a divider
		// of 2 px the height becomes 300 + 2 × 2 = 304.
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			// listAdapter.getView用来获取每一个列表项的视图
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项的宽, 高.
			listViewItem.measure(0, 0);
			// 计算子项View 的宽高
			totalHeight += listViewItem.getMeasuredHeight();
		}
		// listView.getDividerHeight()获取子项间分隔符的高
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Receives the body of one game-data response, or null when the request failed.
	 */
	private interface GameDataHandler {
		public void handle(String content);
	}

	/**
	 * Passes the response to its handler and then rebuilds the recommendation HTML, so each
	 * finished game-data request refreshes the block; cached content is ignored.
	 */
	private class GameDataLoadListener extends RequestManager.DataLoadListener {

		public GameDataHandler dataHandler;

		public GameDataLoadListener(GameDataHandler dataHandler) {
			this.dataHandler = dataHandler;
		}

		@Override
		public void onCacheLoaded(String content) {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			updateData(content);
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			L.d(TAG, "GameDataLoadListener onFailure errMsg " + errMsg);
			// A failure still reaches the handler (with null) and still triggers a rebuild.
			updateData(null);
		}

		private void updateData(String content) {
			L.d(TAG, "updateData content = " + content);
			dataHandler.handle(content);
			initGalleryHtml();
		}
	}

	/**
	 * Collects everything known about one game code: strategy, mobile or PC game record, gift,
	 * activity and flags; entries with isRec set are left out of the recommendation block.
	 */
	private static class GameDataWrapper {
		public Strategy strategy;
		public MobileGameModel mobileGame;
		public GameDetail pcGame;
		public GiftModel gift;
		public EventBean activity;

		public int giftCount;
		public boolean hasLive;
		public String gameCode;

		public boolean isRec;

		public GameDataWrapper(String gameCode) {
			this.gameCode = gameCode;
		}
	}

	/**
	 * Builds the recommendation items for the games that have a mobile or PC record and hands them
	 * with their count to the page's Comment.loadAdvList.
	 */
	public void initGalleryHtml() {

		// 计算得到游戏列表
		List<String> gameCodes = new ArrayList<String>();
		Map<String, GameDataWrapper> gameDatas = new HashMap<String, GameDataWrapper>();

		// Codes are visited in mGameCodes order, but the filtered map below is a HashMap, so items
		// are emitted in that map's iteration order.
		for (String gameCode : mGameCodes) {
			GameDataWrapper gameData = mGameDatas.get(gameCode);
			if (gameData == null || gameData.isRec) {
				continue;
			}
			if (gameData.mobileGame == null && gameData.pcGame == null) {

			} else {
				gameCodes.add(gameCode);
				gameDatas.put(gameCode, gameData);
			}
		}

		// Stops without touching the page only when all three data flags are set and no game
		// qualifies; with fewer flags the page still receives an empty list and a count of 0.
		if ((dataFlag & DATA_FLAG_ALL_READY) == DATA_FLAG_ALL_READY && (gameDatas == null || gameDatas.size() <= 0)) {

			return;
		}

		StringBuffer itemsSb = new StringBuffer();

		int index = 0;
		// The count sent to the page starts at the number of games and drops by one for each game
		// whose item comes back empty: 3 games with one hidden give 2.
		int size = gameDatas.size();

		Iterator<Map.Entry<String, GameDataWrapper>> ite = gameDatas.entrySet().iterator();

		while (ite.hasNext()) {
			Map.Entry<String, GameDataWrapper> entry = ite.next();
			GameDataWrapper mDatas = entry.getValue();
			// index grows for every game, including hidden ones, and is passed into the subscribe
			// and download handlers.
			String tmp = createAdvItemHtml(mDatas, index++);
			if (TextUtils.isEmpty(tmp)) {
				size--;
			}
			if (!TextUtils.isEmpty(tmp)) {
				itemsSb.append(tmp);
			}

		}

		// The items are wrapped in single quotes as one JavaScript string, which is why
		// createAdvItemHtml writes backslash-escaped quotes inside its onclick code.
		String gamedata = "'" + itemsSb.toString() + "'";

		wvWebView.loadUrl("javascript:Comment.loadAdvList(" + gamedata + "," + size + ")");

	}

	/** 生成单个游戏推荐项的html */
	private String createAdvItemHtml(GameDataWrapper mDatas, int index) {
		// A PC game record takes priority over a mobile one for name, icon and type ("2" for PC,
		// "1" for mobile); PC games count as online when they have a current test name, mobile
		// games when they have a package URL.
		Log.d(TAG, "index = " + index);
		GameDetail gameDetail = mDatas.pcGame;
		MobileGameModel mobileGame = mDatas.mobileGame;
		String downloadUrl = null;
		boolean isOnline = false;
		String rightButton = "";
		String mGameName = "";
		String mIconUrl = "";
		String gameType = "";
		if (gameDetail != null) {
			mGameName = gameDetail.getGameName();
			mIconUrl = gameDetail.getLogoPicUrl();
			gameType = "2";
			if (TextUtils.isEmpty(gameDetail.getCurrTestName())) {
				isOnline = false;
			} else {
				isOnline = true;
			}
		} else if (mobileGame != null) {
			mGameName = mobileGame.getGameName();
			mIconUrl = mobileGame.getPic();
			gameType = "1";
			if (TextUtils.isEmpty(mobileGame.getPackageUrl())) {
				isOnline = false;
			} else {
				isOnline = true;
			}
		}

		// The game code is parsed as a number for the subscription lookup and is written into the
		// handlers unescaped.
		long gameCode = Long.valueOf(mDatas.gameCode);
		boolean isSub = MyDBUtils.getInstance(mContext).isSubRel(gameCode);
		boolean isInstalled = false;
		if (mobileGame != null) {
			// A mobile game counts as installed when its package name is among the non-system
			// packages PhoneUtils reports.
			isInstalled = PhoneUtils.getPackageNameAndRemoveSystem(mContext).contains(mobileGame.getPackageName());
		}
		StringBuffer sb = new StringBuffer("<figure><ul class=\"wrap\"><li>");
		// Clicking the item body opens the strategy when both a strategy and a mobile game exist,
		// else the game detail page with type 2 for PC or 1 for mobile.
		if (mDatas.strategy != null && mobileGame != null) {
			sb.append("<div class=\"libao-link\" onclick=\"window.Comment.enterStrategy(\\'" + escapeJsArg(mDatas.strategy.getSid()) + "\\',\\'" + escapeJsArg(mDatas.strategy.getGamecode()) + "\\',\\'"
							+ escapeJsArg(mDatas.strategy.getName()) + "\\')\">");
		} else if (gameDetail != null) {
			sb.append("<div class=\"libao-link\" onclick=\"window.Comment.enterGameDetail(\\'" + gameCode + "\\',\\'" + escapeJsArg(mGameName) + "\\',2)\">");
		} else if (mobileGame != null) {
			sb.append("<div class=\"libao-link\" onclick=\"window.Comment.enterGameDetail(\\'" + gameCode + "\\',\\'" + escapeJsArg(mGameName) + "\\',1)\">");
		} else {
			sb.append("<div class=\"libao-link\">");// 只有攻略，没有其他项
		}
		String leftImage;
		String title;
		String summary;

		if (gameDetail != null) {
			// Text from the data is HTML-escaped; a broken icon falls back to a bundled
			// placeholder image.
			leftImage = "<em class=\"libao-img\"><img src=\"" + escapeHtmlText(gameDetail.getLogoPicUrl()) + "\"" + "onerror=\"this.src=\\'file:///android_asset/images/img_bg.png\\'\" alt=\"\" /></em>";
			title = "<div class=\"libao-det\"><h3>" + escapeHtmlText(gameDetail.getGameName()) + "</h3>";
			summary = "<p>" + escapeHtmlText(gameDetail.getGameIntro()) + "</p></div>";
		} else if (mobileGame != null) {
			leftImage = "<em class=\"libao-img\"><img src=\"" + escapeHtmlText(mobileGame.getPic()) + "\" onerror=\"this.src=\\'file:///android_asset/images/img_bg.png\\'\" alt=\"\" /></em>";
			title = "<div class=\"libao-det\"><h3>" + escapeHtmlText(mobileGame.getGameName()) + "</h3>";
			summary = "<p>" + escapeHtmlText(mobileGame.getIntroduce()) + "</p></div>";
			downloadUrl = mobileGame.getPackageUrl();
		} else {
			// 既没有端游也没有手游信息时不生成此项
			return "";
		}
		// The right-hand button is chosen in priority order: activity, not yet online (subscribe
		// or subscribed), downloadable mobile game, strategy, gifts, PC game details; a mobile
		// game with none of these returns an empty item.
		if (mDatas.activity != null) {
			rightButton = "<div class=\"libao-a\"></div></div><div class=\"libao-lingqu\" style=\"background-color:#ffba20;\" onclick=\"window.Comment.enterWebView(\\'" + escapeJsArg(mDatas.activity.getHtmlUrl())
							+ "\\',\\'" + escapeJsArg(mDatas.activity.getName()) + "\\')\" >有奖活动</div>";
		} else if (!isOnline) {
			// 游戏未上线
			if (!isSub && !TextUtils.isEmpty(mDatas.gameCode)) {
				// 订阅游戏
				rightButton = "<div class=\"libao-a\"></div></div><div class=\"libao-lingqu\" style=\"background-color:#f06239;\" onclick=\"window.Comment.orderGame(\\'" + gameCode + "\\',\\'"
								+ escapeJsArg(mGameName) + "\\',\\'" + gameType + "\\',\\'" + escapeJsArg(mIconUrl) + "\\',\\'" + index + "\\')\" >订阅游戏</div>";
			} else {
				// After orderGame sets isShowSub, subscribed games keep showing the subscribed
				// label; before that, subscribed games that are not online are not shown at all.
				if (!isSub || isShowSub) {
					// 如果按“订阅游戏”后，“已订阅”状态也要显示给用户的
					rightButton = "<div class=\"libao-a\"></div></div><div class=\"libao-lingqu\" style=\"background-color:#bac1cc;\">已订阅</div>";
				} else {
					// 直接不显示该信息
					return "";
				}
			}
		} else if (!isInstalled && mobileGame != null && !TextUtils.isEmpty(downloadUrl)) {
			// 没有安装 且 为手游 ，则显示下载
			// 根据游戏信息显示<p>前面信息
			String size = PhoneUtils.convertFileSize(mobileGame.getGameSize());
			// For a downloadable game the summary is replaced by its size and download count, for
			// example "12.5M | 3000次".
			String downloadCount = StringUtils.getFormatedPnum((int) (mobileGame.getDownloadCount()));
			summary = "<p>" + size + " | " + downloadCount + "次" + "</p></div>";
			rightButton = "<div class=\"libao-a\"></div></div><div class=\"libao-lingqu\" style=\"background-color:#52ca8d;\" onclick=\"window.Comment.downloadGame(\\'" + escapeJsArg(downloadUrl) + "\\',\\'" + escapeJsArg(mGameName)
							+ "\\',\\'" + escapeJsArg(mIconUrl) + "\\',\\'" + escapeJsArg(mobileGame.getPackageName()) + "\\',\\'" + escapeJsArg(mobileGame.getGameSize()) + "\\',\\'" + index + "\\')\" >免费下载</div>";
		} else if (mDatas.strategy != null) {
			String gameName;
			if (mobileGame != null) {// 如果为mobileGame，则名字展示mobileGame名
				gameName = mobileGame.getGameName();
			} else if (gameDetail != null) {
				gameName = gameDetail.getGameName();
			} else {
				gameName = "";
			}
			rightButton = "<div class=\"libao-a\"></div></div><div class=\"libao-lingqu\" style=\"background-color:#ffb108;\" onclick=\"window.Comment.enterStrategy(\\'" + escapeJsArg(mDatas.strategy.getSid())
							+ "\\',\\'" + escapeJsArg(mDatas.strategy.getGamecode()) + "\\',\\'" + escapeJsArg(mDatas.strategy.getName()) + "\\')\" >进入攻略</div>";
			// The strategy title gets a gift icon when gifts exist and a live icon when hasLive is
			// set, in that order.
			if (mDatas.hasLive && mDatas.giftCount > 0) {
				title = "<div class=\"libao-det\"><h3>" + escapeHtmlText(gameName)
								+ " <img style=\"vertical-align:middle;width:20px;heigh:20px;\" src=\"file:///android_asset/images/ic_mark_gift.png\"/>  <img style=\"vertical-align:middle;width:20px;heigh:20px;\" src=\"file:///android_asset/images/ic_mark_live.png\"/></h3>";
			} else if (mDatas.hasLive && mDatas.giftCount <= 0) {
				title = "<div class=\"libao-det\"><h3>" + escapeHtmlText(gameName) + " <img style=\"vertical-align:middle;width:20px;heigh:20px;\" src=\"file:///android_asset/images/ic_mark_live.png\"/></h3>";
			} else if (!mDatas.hasLive && mDatas.giftCount > 0) {
				title = "<div class=\"libao-det\"><h3>" + escapeHtmlText(gameName) + " <img style=\"vertical-align:middle;width:20px;heigh:20px;\" src=\"file:///android_asset/images/ic_mark_gift.png\"/></h3>";
			} else {
				title = "<div class=\"libao-det\"><h3>" + escapeHtmlText(gameName) + "</h3>";
			}

		} else if (mDatas.giftCount > 0) {
			// With more than one gift, no single gift is named: id 0 and an empty name are passed,
			// and getGift then opens the gift list instead of one gift.
			int giftId = mDatas.giftCount > 1 ? 0 : mDatas.gift.getGiftId();
			String giftName = mDatas.giftCount > 1 ? "" : mDatas.gift.getGiftName();
			// "1" marks a PC game and "0" a mobile game; getGift only uses it for its statistics
			// label.
			String s = gameDetail != null ? "1" : "0";
			// 领取礼包
			rightButton = "<div  class=\"libao-a\"></div></div><div class=\"libao-lingqu\" style=\"background-color:#f06239;\" onclick=\"window.Comment.getGift(\\'" + mDatas.giftCount + "\\',\\'"
							+ escapeJsArg(mDatas.gameCode) + "\\',\\'" + giftId + "\\',\\'" + escapeJsArg(giftName) + "\\',\\'" + s + "\\')\" >领取礼包</div>";
		} else if (gameDetail != null) {
			// 如果没有礼包
			rightButton = "<div class=\"libao-a\"></div></div><div class=\"libao-lingqu\" style=\"background-color:#ffb108;\" onclick=\"window.Comment.enterGameDetail(\\'" + gameCode + "\\',\\'"
							+ escapeJsArg(mGameName) + "\\',2)\" >了解详情</div>";
		} else if (mobileGame != null) {
			// 手游，并且没有礼包，攻略，活动，已订阅，这些事情，直接不显示
			return "";
		}

		// Every item is one figure holding one list item; the right button's markup closes the
		// detail div opened by the title.
		sb.append(leftImage).append(title).append(summary).append(rightButton).append("</li></ul></figure>");
		return sb.toString();
	}

	/** 将文本编码为HTML字符引用，用于元素内容和属性值 */
	private static String escapeHtmlText(Object value) {
		// Keeps letters, digits and spaces, and writes every other code point as a decimal
		// character reference: "A&B" becomes "A&#38;B"; a null value is written as the text
		// "null".
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			if (Character.isLetterOrDigit(cp) || cp == ' ') {
				out.appendCodePoint(cp);
			} else {
				out.append("&#").append(cp).append(';');
			}
			// Advancing by the code point's char count keeps surrogate pairs together, so a
			// character outside the basic plane becomes one reference.
			i += Character.charCount(cp);
		}
		return out.toString();
	}

	/** 将文本编码为onclick中js字符串参数（外层还需经过一次js字符串解析） */
	private static String escapeJsArg(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				out.append(c);
			} else {
				// Works per UTF-16 char, so a character outside the basic plane becomes two
				// escapes, one for each surrogate.
				out.append(String.format("\\\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

	/* An instance of this class will be registered as a JavaScript interface */
	@JavascriptInterface
	public void getGift(String giftCount, String gameCode, String giftId, String giftName, String type) {
		// A gift count of "1" opens that gift's detail page with the parsed gift id; any other
		// count opens the gift list for the game.
		L.d(TAG, "这是js里面的getGift --giftCount---" + giftCount + ", gameCode = " + gameCode + ", giftId = " + giftId + ", giftName= " + giftName);
		if (type.equals("1")) {
			BIStatistics.setEvent("特殊推荐位点击-新闻详情页-进入礼包", "具体礼包-端游", "具体礼包-" + giftName);
		} else {
			BIStatistics.setEvent("特殊推荐位点击-新闻详情页-进入礼包", "具体礼包-手游", "具体礼包-" + giftName);
		}
		if (!"1".equals(giftCount)) {
			PageCtrl.start2GiftListPage(mContext, gameCode, 7);
		} else {
			PageCtrl.start2GiftDetail(mContext, Integer.valueOf(giftId), giftName);
		}
	}

	/* An instance of this class will be registered as a JavaScript interface */
	@JavascriptInterface
	public void enterWebView(String url, String title) {
		// Opens the activity's page in a separate web view and records the activity name for
		// statistics.
		BIStatistics.setEvent("特殊推荐位点击-新闻详情页-有奖活动", "具体活动名称", title);
		PageCtrl.start2WebViewActivity(mContext, url, "CATE_APPOINT_ACTIVITY", title);
	}

	/**
	 * Subscribes to the game as mobile when gameType is 1 and as PC otherwise, then rebuilds the
	 * recommendation block with isShowSub set so the item shows as subscribed.
	 */
	@JavascriptInterface
	public void orderGame(String gameCode, String gameName, String gameType, String iconPath, String index) {
		L.d(TAG, "这是js里面的orderGame --gameCode = " + gameCode + ", gameName = " + gameName + ", gameType = " + gameType + ", iconPath= " + iconPath);

		if (!TextUtils.isEmpty(gameType)) {
			BIStatistics.setEvent("特殊推荐位点击-新闻详情页-订阅游戏", null);
			isShowSub = true;// 如果按“订阅游戏”后，“已订阅”状态也要显示给用户的
			int type = Integer.valueOf(gameType);
			SyncUserRequestData data = new SyncUserRequestData(mContext);
			data.updateSubscribeGame(mContext, type == 1 ? SyncUserRequestData.GameType.MOBILE_GAME : SyncUserRequestData.GameType.DUAN_GAME, gameCode, gameName, type, true);
			// the page's script calls this on the bridge thread; the page is reloaded on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initGalleryHtml();
				}
			});
			BIStatistics.setMoudleSub(gameCode, gameName, type == 1 ? "新闻详情页手游"
							: "新闻详情页端游", BIBaseStatistics.SubAction.submit);
		}
	}

	/**
	 * Opens the strategy page only when a strategy id is given.
	 */
	@JavascriptInterface
	public void enterStrategy(String strategyId, String gameCode, String gameName) {
		L.d(TAG, "这是js里面的enterStrategy --strategyId---" + strategyId + ", gameCode = " + gameCode + ", gameName = " + gameName);

		if (!TextUtils.isEmpty(strategyId)) {
			BIStatistics.setEvent("特殊推荐位点击-新闻详情页-进入攻略", null);
			PageCtrl.start2StrategyActivity(mContext, strategyId, gameCode, gameName);
		}
	}

	/**
	 * A download needs both a URL and a package name; the size is parsed as a number when given,
	 * and index records which recommendation item started the download.
	 */
	@JavascriptInterface
	public void downloadGame(String downPath, String gameName, String iconUrl, String packagename, String appSize, String index) {
		L.d(TAG, "这是js里面的downloadGame --downPath---" + downPath + ", gameName = " + gameName + ", iconUrl = " + iconUrl + ", packagename = " + packagename + ", appSize = " + appSize);
		if (!TextUtils.isEmpty(downPath) && !TextUtils.isEmpty(packagename)) {
			BIStatistics.setEvent("特殊推荐位点击-新闻详情页-下载游戏", null);
			AppModel appModel = new AppModel();
			appModel.setDownloadPostion("新闻详情页顶部" + index);
			if (!TextUtils.isEmpty(appSize)) {
				appModel.setSize(Long.parseLong(appSize));
			}
			skipDownLoadPage(mContext, downPath, gameName, iconUrl, packagename, appModel);
		} else {
			UIHelper.toast(mContext, R.string.download_no_client);
		}
	}

	/**
	 * Starts a download through the framework unless one for the same package already exists in a
	 * known state, in which case only a toast is shown.
	 */
	private static void skipDownLoadPage(Context context, String redirectUrl, String appName, String iconUrl, String packageName, AppModel appModel) {
		CyouSYFramework mFramework = (CyouSYFramework) ((SYFrameworkApplication) context.getApplicationContext()).getSYFramework();
		if (!TextUtils.isEmpty(packageName)) {
			// The package name's hash code serves as the download id, so the same package always
			// maps to the same entry.
			int downloadId = packageName.hashCode();
			DownloadModel downloadingModel = mFramework.getDownloadCacheManager().getDownloadModel(2, downloadId);
			if (downloadingModel != null) {
				// Each listed state shows its toast and returns without a new task; any other
				// state, or no entry, falls through to a new download.
				switch (downloadingModel.getState()) {
				// 下载队列中、等待下载、下载中等状态
				case 0:
				case 1:
				case 2:
				case 9:

					UIHelper.toast(context, "任务正在下载中…");
					return;
				case 3:
					UIHelper.toast(context, "已下载");
					return;
				case 4:
					UIHelper.toast(context, "已添加任务至下载队列");
					return;
				case 6:
					UIHelper.toast(context, "安装中");
					return;
				case 10:
					UIHelper.toast(context, "未收录");
					return;

				}
			}
		}
		// The model is completed with package, URL, icon and name just before it is handed to the
		// framework.
		appModel.setPackageName(packageName);
		appModel.setPackageUrl(redirectUrl);
		appModel.setPic(iconUrl);
		appModel.setGameName(appName);
		mFramework.handleAcceptDownloadTask(context, appModel);
	}

	/**
	 * Opens the game detail page; type is parsed as an int, 1 for mobile and 2 for PC as written
	 * by createAdvItemHtml.
	 */
	@JavascriptInterface
	public void enterGameDetail(String gameCode, String gameName, String type) {
		L.d(TAG, "这是js里面的enterGameDetail --gameCode---" + gameCode + ", gameName = " + gameName + ", type = " + type);
		if (!TextUtils.isEmpty(gameCode)) {
			BIStatistics.setEvent("特殊推荐位点击-新闻详情页-游戏详情", null);
			PageCtrl.start2GameDetilPage(mContext, gameCode, gameName, Integer.valueOf(type));
		}
	}

	/**
	 * Adapter for the comment preview; changeData replaces the list and redraws, and a null list
	 * counts as no rows.
	 */
	private class CommentAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Comment> mData;

		public CommentAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public List<Comment> getData() {
			return mData;
		}

		public void changeData(List<Comment> data) {
			this.mData = data;
			notifyDataSetChanged();// 重新渲染
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Reuses the row view and its holder when one is given; a new row is inflated and its
			// views stored in the tag only once.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.game_library_comment_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.userName = (TextView) convertView.findViewById(R.id.comment_user);
				viewHolder.commentWhere = (TextView) convertView.findViewById(R.id.comment_where);
				viewHolder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
				viewHolder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
				viewHolder.dividerView = convertView.findViewById(R.id.bottom_divider);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Comment comment = mData.get(position);

			viewHolder.userName.setText(comment.getAuthorName());
			viewHolder.commentTime.setText(StringUtils.formatCommentTime(comment.getTime()));
			viewHolder.commentContent.setText(comment.getContent());
			String ipLocation = comment.getIpLocation();
			// 加载地区数据和IP标签数据
			if (ipLocation == null || TextUtils.isEmpty(ipLocation)) {
				// The location line is hidden when empty and otherwise shown in brackets; the
				// bottom divider is hidden in every row.
				viewHolder.commentWhere.setVisibility(View.GONE);
			} else {
				viewHolder.commentWhere.setVisibility(View.VISIBLE);
				viewHolder.commentWhere.setText("【" + ipLocation + "】");
			}
			viewHolder.dividerView.setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * Caches a row's views so they are looked up only when the row is inflated.
		 */
		class ViewHolder {
			private TextView userName;
			private TextView commentWhere;
			private TextView commentTime;
			private TextView commentContent;
			private View dividerView;
		}

	}

	/**
	 * Called by the page's script to allow or block swipe-back; canScrollBack reads the flag.
	 */
	@JavascriptInterface
	public void isCanScrollBack(boolean isScroll) {
		isCanScrollBack = isScroll;
	}

	boolean isCanScrollBack = true;

	/**
	 * Called by the page's script to allow or block the forward swipe that opens the comment list;
	 * canScrollForward returns the flag directly.
	 */
	@JavascriptInterface
	public void isCanScrollForwardBack(boolean isScroll) {
		jsLog(" isCanScrollForwardBack isScroll = " + isScroll);
		isCanScrollForwardBack = isScroll;
	}

	boolean isCanScrollForwardBack = true;
}
