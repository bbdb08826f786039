/*
 * Shows one channel's videos as a list with a rotating header of up to four big-image videos, an
 * optional table of sub-channels and inserted ads, loaded page by page. Loading starts with
 * loadData posting MSG_LOAD_DATA to the handler; loadDataInternal then either redisplays,
 * refreshes or calls loadVideoList, which sends the list request through getRequestByChannel and
 * asks AdvertisingManager2 for the ad group. VideoListDataListener parses each reply, stores
 * mCurPage, mTotalCount and mHasMore, and posts a success or failure message that the handler
 * applies to the header, the adapter and the pull-to-load state. After each successful apply,
 * sendCommentCountsRequest fetches comment counts for the rows now shown. mBigVideos and the
 * adapter's list are edited in place both by the handler and by the ad callback, whichever arrives
 * first.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.adapt.VideoHeaderTableAdapter;
import com.telnovel.game.adapt.VideoListAdapter;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.Video;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.api.VideoListResult;
import com.telnovel.game.search.Searchable;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements Searchable: a search key becomes the channel's name, and types 5 and 6 of
 * getRequestByChannel send that name as the query.
 */
public class VideoListFragment extends AbsPageListFragment implements Searchable {

	public static final String TAG = "VideoListFragment";

	public static final String FGMT_ARG_REQUEST_TYPE = "fgmt_arg_type";

	/**
	 * onCreate reads the Channel under this key with no null check; onResume and loadVideoList
	 * call methods on mChannel, so the argument must be present.
	 */
	public static final String FGMT_ARG_CHANNEL = "fgmt_arg_channel";

	/**
	 * Rows per list page; it also caps the first page's list part and, multiplied by mCurPage,
	 * estimates how many rows have been shown.
	 */
	private final int PAGE_SIZE = 20;

	/**
	 * Posted only by loadData, which first removes any pending copy so that only the latest
	 * channel is loaded.
	 */
	private static final int MSG_LOAD_DATA = 100;

	/**
	 * Posted by VideoListDataListener.notifyUI with arg1 set to MSG_ARG_VALUE_CACHE or
	 * MSG_ARG_VALUE_SUCCESS.
	 */
	private static final int MSG_LOAD_SUCCESS_VIDEO = 101;
	
	private static final int MSG_LOAD_FAIL_VIDEO = 102;
	

	/**
	 * The message parameter key of the cache time
	 */
	private static final String MSG_ARG_CACHETIME = "msg_arg_cachetime";

	/**
	 * The message parameter value of cache
	 */
	private static final int MSG_ARG_VALUE_CACHE = 1;

	/**
	 * The message parameter value of a result returned from the network
	 */
	private static final int MSG_ARG_VALUE_SUCCESS = 2;

	/**
	 * The maximum number of big videos
	 */
	private final int MAX_BIG_COUNT = 4;

	/**
	 * The UI handler
	 */
	private Handler mHandler;

	/**
	 * The actual video list
	 */
	private XListView mList;

	/**
	 * The video list adapter
	 */
	private VideoAdapter mAdapter;

	/**
	 * The video header
	 */
	private AutoSlippingViewPager mBigVideoView;

	/**
	 * The header data
	 */
	private ArrayList<Video> mBigVideos;

	/**
	 * The ad view data
	 */
	private HashMap<Integer, ArrayList<Advertising>> mAds;

	/**
	 * The current search key
	 */
	private String mSearchKey;

	/**
	 * The empty view layout
	 */
	private NormalEmptyView mEmptyView;

	/**
	 * The channel of current view pager
	 */
	private Channel mChannel;

	/**
	 * Set to mChannel by initSubHeader only while it is null, so it keeps the first channel even
	 * after a sub-channel later replaces mChannel.
	 */
	private Channel mParentChannel;

	/**
	 * The time of the cache for this fragment
	 */
	private long mCacheTime;

	/**
	 * The list header adapter
	 */
	private VideoHeaderTableAdapter mVideoHeaderAdapter;

	/**
	 * The current select id from the sub header
	 */
	private String mCurSubSelection;
	
	private String mGameType;
	
	/**
	 * Built by the ad callback from the ad position named video_focus_AD_0016 and placed into the
	 * header by addYeAdIntoBig; reset to null on every ad reply before matching.
	 */
	public Video mBigYeAd;
	
	/**
	 * Built from the ad position named Z_video_banner_AD_0052 and placed into the list rows by
	 * addYeAdIntoList.
	 */
	public Video mListYeAd;

	/**
	 * 1-based page of the last applied reply; notifyUI sets it, so onLoadMore asks again for the
	 * same page if called before the previous reply arrives.
	 */
	private int mCurPage = 1;

	/**
	 * Both fields are written by notifyUI before it posts the success message, so the handler
	 * reads the values of that same reply.
	 */
	private boolean mHasMore;
	private int mTotalCount;

	/**
	 * Pull-to-refresh resets to page 1 and passes useCache false, giving cache type 501 for a
	 * channel other than type 5 or 6.
	 */
	private XListView.IXListViewListener mXListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView listView) {
			mCurPage = 1;
			loadVideoList(mChannel, 1, false);
		}

		@Override
		public void onLoadMore(XListView listView) {
			loadVideoList(mChannel, mCurPage + 1, false);
		}
	};
	
	/**
	 * Comma-joined ids of the newest comment-count request; a reply is applied only while it still
	 * matches this string.
	 */
	private String topicResourceIds = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize the adapter
		mAdapter = new VideoAdapter(getActivity());
		mChannel = (Channel) getArguments().getSerializable(FGMT_ARG_CHANNEL);
		mAdapter.setChannel(mChannel);

		// Add the message handler for UI operations
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The Handler was created in onCreate without a looper argument, so messages run
				// on that thread and every view and adapter change below happens there.
				switch (msg.what) {

				case MSG_LOAD_DATA:
					loadDataInternal((Channel) msg.obj);
					break;

				case MSG_LOAD_SUCCESS_VIDEO:
					VideoListResult videos = (VideoListResult) msg.obj;
					ArrayList<Video> videoList = videos.getVideos();

					// Example for the first page: 30 videos arrive, three have a big image; those
					// three go to the header, 27 remain, and the list keeps the first 20 before
					// the list ad is inserted.
					if (mCurPage <= 1) {
						// For the first page, need to split the videos into
						// header videos and list videos
						ArrayList<Video> bigVideos = getBigVideoList(videoList);
						mBigVideos = bigVideos;

						// Must follow the mBigVideos assignment and precede initBigVideoView,
						// since it edits that same list in place; the ad callback repeats this
						// step if the ads arrive after the videos.
						addYeAdIntoBig (mBigYeAd);

						initBigVideoView(bigVideos);

						// Split the video list
						if (bigVideos != null) {
							videoList.removeAll(bigVideos);
						}

						ArrayList<Video> listVideos = new ArrayList<Video>();
						// For a type 1 channel the first request asks for 24 rows, so with four
						// moved to the header exactly 20 remain for the list.
						listVideos.addAll(videoList.subList(0,
								videoList.size() < PAGE_SIZE ? videoList.size()
										: PAGE_SIZE));

						addYeAdIntoList (mListYeAd,listVideos);
						
						mAdapter.setBigData(bigVideos);
						mAdapter.setData(listVideos);

						// A cached result leaves the refresh indicator alone; only a network
						// result stops it.
						if (msg.arg1 == MSG_ARG_VALUE_SUCCESS) {
							
							mList.stopRefresh();
						}
						sendCommentCountsRequest(true,listVideos);

					} else {
						// Later pages are appended as they are, without moving any video to the
						// header, to the list that getData returns.
						ArrayList<Video> data = mAdapter.getData();
						data.addAll(videoList);
						mList.stopLoadMore();
						mAdapter.setData(data);
						sendCommentCountsRequest(true,data);
					}
					
					// An empty reply shows empty type 3 from cache or network alike; failures use
					// type 2 and loading uses type 1.
					if (videoList == null || videoList.size() < 1) {
						if (msg.arg1 == MSG_ARG_VALUE_CACHE) {
							mEmptyView.setEmptyType(3);
						} else if (msg.arg1 == MSG_ARG_VALUE_SUCCESS) {
							mEmptyView.setEmptyType(3);
						}
					}
					 
					int bigSize = mBigVideos == null ? 0 : mBigVideos.size();
					// Example: 50 rows in total, page 2 and 3 header videos give 50 > 43, so
					// loading more stays enabled; a positive more flag enables it regardless.
					mList.setPullLoadEnable(mTotalCount > mCurPage*PAGE_SIZE+bigSize || mHasMore ? true : false);
					break;
					
				// Either a refresh or a load-more may have failed, so both indicators are stopped.
				case MSG_LOAD_FAIL_VIDEO:
						mEmptyView.setEmptyType(2);
						mAdapter.notifyDataSetChanged();
						mList.stopRefresh();
						mList.stopLoadMore();
						break;

				}

			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video, container, false);

		// init video list
		mList = (XListView) v.findViewById(R.id.list);
		mList.setXListViewListener(mXListener);
		// mCacheTime survives a recreated view, so the list shows the last known time before any
		// new reply.
		mList.setCacheTime(mCacheTime);

		// init big video header view
		mBigVideoView = new AutoSlippingViewPager(getActivity());
		mBigVideoView.initXlistView(mList);
		// When the view is rebuilt after data was already loaded, the header and pull-to-load
		// state are restored from the fields without waiting for a request.
		if (mBigVideos != null) {
			mList.setPullLoadEnable(mTotalCount > mBigVideos.size() + mCurPage
					* PAGE_SIZE ? true : false);
		}
		initBigVideoView(mBigVideos);
		mList.addHeaderView(mBigVideoView);

		// init header list
		initSubHeader();

		// empty view
		mEmptyView = (NormalEmptyView) v.findViewById(R.id.empty_view);
		
		// Tapping the empty view retries the load for the current channel and switches it back to
		// the loading type.
		mEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.d("Empty view clicked, no data in header, reload the header");
				loadData(mChannel);
				mEmptyView.setEmptyType(1);
			}
		});
		
		mEmptyView.setEmptyType(1);
		// The list shows this view when the adapter reports empty; VideoAdapter overrides isEmpty
		// for channels with sub-channels.
		mList.setEmptyView(mEmptyView);
		mList.setAdapter(mAdapter);

		// loadData only posts a message, so the load runs after onCreateView returns and mList and
		// mEmptyView are set.
		loadData(mChannel);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Each resume reports the current tab name joined with the channel name to both statistics
		// helpers.
		BIStatistics.setEvent("2级Tab-" + MainApplication.currentTabName
				+ mChannel.getName(), null);
		EventReporter2.onPageStart(getActivity(), MainApplication.currentTabName +"/" + mChannel.getName(), null);
	}

	@Override
	public ScrollableHeader.HeaderObject getHeaderObject() {
		return mChannel;
	}

	/**
	 * Goes through loadDataInternal, which redisplays existing rows when the cache is under 30
	 * minutes old instead of requesting again.
	 */
	@Override
	public void onPageResume() {
		L.d("VideoListFragment page resumed, reload list data");
		loadData(mChannel);
	}

	/**
	 * Adds the sub-channel table as a second list header only when the parent channel has at least
	 * one sub-channel; a selection kept in mCurSubSelection is restored when the view is rebuilt.
	 */
	private void initSubHeader() {
		// List Header
		if (null != mChannel) {
			if (null == mParentChannel) {
				mParentChannel = mChannel;
			}
			ArrayList<Channel> subChannel = mParentChannel.getChannels();
			// Need to inflate the list header
			if (subChannel != null && subChannel.size() >= 1) {

				View listHeader = getLayoutInflater(null).inflate(
						R.layout.video_sub_header, null);
				TableLayout tl = (TableLayout) listHeader
						.findViewById(R.id.tl_content);
				mVideoHeaderAdapter = new VideoHeaderTableAdapter(3, tl,
						subChannel, this.getActivity());
				if (mCurSubSelection != null) {
					mVideoHeaderAdapter.setSelection(mCurSubSelection);
				}

				// Set the item click listener
				mVideoHeaderAdapter
						.setItemClickListener(new VideoHeaderTableAdapter.ItemClickListener() {
							@Override
							public void onItemClick(Object itemObj, int position) {

								Channel channel = (Channel) itemObj;

								// Remembered so the highlighted cell survives a rebuilt view.
								mCurSubSelection = channel.getHeaderId();

								// Clears the previous channel's time so loadDataInternal takes the
								// cache time of the newly chosen channel alone.
								mCacheTime = 0;

								// Need to load new video data
								loadDataInternal(channel);
								BIStatistics.setEvent("点击视频列表视频"
										+ mParentChannel.getHeaderTitle() + "_"
										+ channel.getHeaderTitle(), null);
								
								EventReporter2.onPageStart(getActivity(), "视频列表页","视频/"+  mParentChannel.getHeaderTitle()+"/"
												+ channel.getHeaderTitle());
							}
						});
				mList.addHeaderView(listHeader);
			}
		}

	}

	@Override
	public void onHeaderReClicked(ScrollableHeader.HeaderObject selectedHeader) {

		// Acts only when the sub-channel table exists and a sub-channel replaced mChannel, for
		// example re-clicking the parent after picking a child: the selection is cleared and the
		// given channel reloads.
		if (mVideoHeaderAdapter != null) {
			// The topic are in different categories, need to regain the data
			if (!mChannel.equals(selectedHeader)) {
				Channel channel = (Channel) selectedHeader;
				// Clean the sub header status
				mCurSubSelection = null;
				mVideoHeaderAdapter.setSelection(mCurSubSelection);

				mCacheTime = 0;

				// Directly load the data
				loadDataInternal(channel);

			}
		}
	}

	@SuppressWarnings("unused")
	private void reportVideoPlayEvent(Video video, Channel mChannel) {

		String mGameCode = video.gameCode;
		if (TextUtils.isEmpty(mGameCode)) {
			if (mChannel != null) {
				mGameCode = mChannel.gameCode;
			}
		}
		StatisticalDataUtil.setV2Data("视频", String.valueOf(video.id),
				StatisticalDataUtil.ItemType.VIDEO,
				StatisticalDataUtil.OperatorType.VIEW, mGameCode, null, String
						.valueOf(video.length), null, null);
	}

	/**
	 * Walks the list in order and keeps videos with a non-empty big image, stopping at
	 * MAX_BIG_COUNT; example: big images at positions 1, 3, 4, 7 and 9 give the first four. Null
	 * or empty input returns null, while no match returns an empty list, and addYeAdIntoBig treats
	 * those two cases differently.
	 */
	private ArrayList<Video> getBigVideoList(List<Video> videoList) {
		if (videoList != null && videoList.size() >= 1) {
			ArrayList<Video> bigVideos = new ArrayList<Video>();
			int bigCount = 0;
			for (Video video : videoList) {
				if (!TextUtils.isEmpty(video.getBigImg())) {
					bigVideos.add(video);
					bigCount++;
				}
				if(TextUtils.isEmpty(video.gameType)){
					mGameType = video.gameType;
				}
				if (bigCount >= MAX_BIG_COUNT) {
					break;
				}
			}
			return bigVideos;
		}
		return null;
	}

	/**
	 * Builds one header page per video, using the big title or else the name, and logs a display
	 * event for every ad page; a null or empty list hides the header.
	 */
	private void initBigVideoView(final List<Video> bigVideos) {
		// Video data in header view
		if (bigVideos != null && bigVideos.size() > 0) {
			List<HeaderImageInfo> bigVideoViews = new ArrayList<HeaderImageInfo>();

			for (Video bigVideo : bigVideos) {
				HeaderImageInfo view = new HeaderImageInfo();
				String title = bigVideo.getBigTitle();
				if (TextUtils.isEmpty(title)) {
					title = bigVideo.getName();
				}
				view.setTitle(title);
				view.setImageUrl(bigVideo.getBigImg());
				bigVideoViews.add(view);

				if (bigVideo.yeAd != null && bigVideo.yeAd.getCustom() != null) {
					BIStatistics.setMoudleAD(bigVideo.yeAd.getOriginalityId(),bigVideo.yeAd.getCustom().getAd_title(),
							bigVideo.yeAd.getStatisticsId(), BIBaseStatistics.ADAction.display);
				}
			}

			mBigVideoView.setViews(bigVideoViews);
			mBigVideoView.setCurrentPage(0);
			mBigVideoView.setAutoLooper(true);
			mBigVideoView.setAutoSlipping(true);
			mBigVideoView.setLooperTime(5000);
			mBigVideoView.setIndicatorPadding(6);

			mBigVideoView
					.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {
						@Override
						public void onItemClicked(int position) {
							Video video = bigVideos.get(position > bigVideos
									.size() ? bigVideos.size() - 1
									: (position - 1));
							String title = null;
							if(VideoListFragment.this.mChannel != null){
								title = VideoListFragment.this.mChannel
								.getHeaderTitle();
							}
							
							// An ad entry opens its ad target; a normal video opens the player
							// with the current channel.
							if(video.yeAd!=null){
								PageCtrl.advertisingSkip(getActivity(), video.yeAd);
							}else{
								PageCtrl.startVideoPlayPage(getActivity(), video,mChannel);
							}
							
							StatisticalDataUtil.setTalkingData(
									"视频-点播top位置", "视频-点播-"+title+"栏目轮播位置",
									"列表-位置"+(position+1), "点播-位置" + (position+1));
							BIStatistics
									.setEvent(
											"Top10-视频" + title + "-轮播图",
											"具体位置", (position - 1) + "");

						}
					});

			mBigVideoView.showRootView();
		} else {
			
			mBigVideoView.hideRootView();
		}
	}

	/**
	 * Choose the request cache type: the first page of a non-search channel
	 * uses 500 with cache or 501 without, other pages use 504
	 * @param channel
	 * @param page
	 * @param useCache
	 */
	private void loadVideoList(Channel channel, int page, boolean useCache) {
		// Example: pull-to-refresh on page 1 with useCache false gives 501, load-more of page 3
		// gives 504, and page 1 of a type 5 channel gives 504; the type check reads mChannel, not
		// the channel argument.
		int cacheType = 500;
		
		if (page <= 1 && mChannel.getChannelType() != 5 && mChannel.getChannelType() != 6) {
			if (!useCache) {
				cacheType = 501;
			}
		} else {
			cacheType = 504;
		}

		loadVideoList(channel, page, cacheType);
	}

	private void loadVideoList(Channel channel, int page, int cacheType) {
		// vts is the cursor sent with later pages: walking back from the end, the first non-ad row
		// supplies it, so [v1, v2, ad] sends v2's vts.
		long vts = 0;
		
		List<Video> listData = mAdapter.getData();
		
		if (null != listData && listData.size() > 1) {
			Video lastVideo = null;
			for (int index = listData.size() - 1; index >= 0; index --) {
				lastVideo = listData.get(index);
				if (!lastVideo.ad) {
					break;
				}
			}
			vts = lastVideo == null ? 0 : lastVideo.getVts();
		}

		RequestManager.Request request = null;
		int pageSize = PAGE_SIZE;
		
		// Page 1 always starts from cursor 0, and for type 1 asks for 24 rows to leave 20 after
		// the header takes up to four.
		if (page <= 1) {
			vts = 0;
			if (channel == null || channel.getChannelType() == 1) {
				pageSize = 24;
			}
		}
		
		request = getRequestByChannel(channel,page,pageSize,vts);

		if (request == null) {
			mEmptyView.setEmptyType(3);
		} else {
			// Tells notifyUI whether to reset mCurPage to 1 or advance it.
			VideoListDataListener dataListener = new VideoListDataListener();
			if(page <=1){
				dataListener._loadType = VideoListDataListener.LOAD_TYPE_REFRESH;
			}else{
				dataListener._loadType = VideoListDataListener.LOAD_TYPE_LOADMORE;
			}
			RequestManager.getInstance(getActivity()).requestData(request,
					dataListener, cacheType);

			// Ads are requested along with every list request, and the reply may arrive before or
			// after the videos.
			AdvertisingManager2.AdDataCallBack adCallback = new AdvertisingManager2.AdDataCallBack() {
				@Override
				public void setGoodYeData(List<GoodYeParent> goodYeParents) {
					
					mBigYeAd = null;
					mListYeAd = null;
					
					for (GoodYeParent parent : goodYeParents) {
						if (parent.getGoodYe() != null && "video_focus_AD_0016".equals(parent.getGoodYe().getAdPositionName())){
							GoodYe yeTop = parent.getGoodYe();
							yeTop.setStatisticsId(getVideoPath()+ "/" + "轮播图广告2位");
							mBigYeAd = Video.createFromYeAd(yeTop);
						}
						
						if (parent.getGoodYe() != null && "Z_video_banner_AD_0052".equals(parent.getGoodYe().getAdPositionName())){
							GoodYe yeList = parent.getGoodYe();
							yeList.setStatisticsId("视频列表/列表广告");
							mListYeAd = Video.createFromYeAd(yeList);
						}
					}
					
					// Only type 1 channels, or no channel, carry a header ad; the header is
					// rebuilt because the videos may already be on screen.
					if(null == mChannel ||mChannel.getChannelType() == 1) {
						addYeAdIntoBig(mBigYeAd);
						initBigVideoView(mBigVideos);
					}
					
					addYeAdIntoList (mListYeAd,mAdapter.getData());
					mAdapter.notifyDataSetChanged();
					
				}
				@Override
				public void setCmsData(List<CmsAdPositionModel> groups) {
				}
			};

			AdvertisingManager2.requestAdGroup(
					"Strategy_VideoList_AD_Group", getActivity(),
					503, adCallback);

		}
	}
	
	private String getVideoPath(){
		return "视频列表";
	}
	
	/**
	 * Keeps at most one ad in the header for type 1 channels. Null mBigVideos adds nothing; an
	 * empty list takes the ad as its only page; one entry has a trailing ad replaced or the ad
	 * appended; otherwise slot 1 is replaced or filled, so [A,B,C,D] becomes [A,ad,B,C,D]. A null
	 * ad removes an existing one without a replacement.
	 */
	private void addYeAdIntoBig (Video yeAd){
		if(null == mChannel || mChannel.getChannelType() == 1) {
			
			if(null == mBigVideos){
				L.d("Big video or the list not inited, do not add the ad");
				return;
			}
			
			if(mBigVideos.size() == 0){
				L.d("List not empty, but not big video exist, use the ad as the big video");
				if (yeAd != null && yeAd.ad) {
					mBigVideos.add(yeAd);
				}
				return;
			}
			
			if (mBigVideos.size() == 1 ){
				Video adVideo = mBigVideos.get(0);
				
				if(adVideo.ad){
					mBigVideos.remove(adVideo);
				}
				
				if (yeAd != null && yeAd.ad) {
					mBigVideos.add(yeAd);
				}
				return;
			}
			
			if (mBigVideos.size() > 1 ){
				Video adVideo = mBigVideos.get(1);
				
				if(adVideo.ad){
					mBigVideos.remove(adVideo);
				}
				
				if (yeAd != null && yeAd.ad) {
					mBigVideos.add(1,yeAd);
				}
				return;
			}
		}
	}
	
	/**
	 * Skipped for types 5 and 6. A list of one or two rows has its last ad row replaced or the ad
	 * appended; a longer list gets it at index 2, so 20 rows become 21 and a later call swaps it.
	 * items must really be an ArrayList, since it is cast for setData.
	 */
	private void addYeAdIntoList (Video yeAd, List<Video> items){
		if(null != items && (null == mChannel || (mChannel.getChannelType() != 5 && mChannel.getChannelType() != 6))) {
				
			if(items.size() < 1){
				L.d("List is empty, do not add the ad");
			} else if (items.size() <= 2 ){
				Video adVideo = items.get(items.size() - 1);
				
				if(adVideo.ad){
					items.remove(adVideo);
				}
				
				if (yeAd != null && yeAd.ad) {
					items.add(yeAd);
				}
			} else {
				Video adVideo = items.get(2);
				
				if(adVideo.ad){
					items.remove(adVideo);
				}
				
				if (yeAd != null && yeAd.ad) {
					items.add(2,yeAd);
				}
			}
			
			mAdapter.setData((ArrayList<Video>)items);
			
		}
	}
	
	/**
	 * Post a message to load the video list data of the channel
	 * 
	 * @param mHeaderChannel
	 */
	private void loadData(Channel mHeaderChannel) {
		// Removing pending copies merges several calls made before the handler runs into one load
		// with the last channel.
		mHandler.removeMessages(MSG_LOAD_DATA);

		Message msg = mHandler.obtainMessage(MSG_LOAD_DATA);
		msg.obj = mHeaderChannel;
		mHandler.sendMessage(msg);
	}

	/**
	 * Types 1, 2, 4, 5 and 6 each use their own request; type 2 gets no page number and pages only
	 * by vts, type 6 needs a non-empty name, and any other type returns null, which callers show
	 * as empty type 3. channel must not be null.
	 */
	private RequestManager.Request getRequestByChannel(Channel channel, int page,int pageSize,long vts) {
		
		RequestManager.Request request = null;
	
		if (channel.getChannelType() == 1) {
			request = RequestBuilder.getChannelVideoListRequest(channel.getHeaderId(), page, pageSize,vts);
		} else if (channel.getChannelType() == 2) {
			request = RequestBuilder.getStrategyVideoListRequest(channel.getStrategyId(), String.valueOf(channel.getId()), String.valueOf(pageSize),String.valueOf(vts));
		} else if (channel.getChannelType() == 4) {
			request = RequestBuilder.getGameVideoListRequest(channel.gameCode,vts,page,pageSize);
		} else if (channel.getChannelType() == 5) {
			request = RequestBuilder.getSearchVideoRequest(channel.getName(), page,pageSize);
		} else if (channel.getChannelType() == 6) {
			if(!TextUtils.isEmpty(channel.getName())){
			request = RequestBuilder.getStrategyVideoSearchRequest(channel.getName(), page+"", pageSize+"",channel.getGameCode());
			}
		}
		
		return request;
		
	}

	/**
	 * Decides between three paths. With rows shown, no search key and the same channel, a cache
	 * older than 30 minutes (1,800,000 ms) starts a list refresh and a newer one only redisplays;
	 * anything else switches to the channel and loads page 1 allowing the cache.
	 */
	private void loadDataInternal(Channel channel) {
		if (channel == null) {
			L.d("HeaderChannel is null, no need to load the data");
			return;
		} else {
			L.d("VideoListFragment load data, channel: "
					+ channel.getHeaderTitle());
		}

		mEmptyView.setEmptyType(1);

		RequestManager.Request request = null;
		
		// This request is only used to ask the cache for its time; it is not sent.
		request = getRequestByChannel(channel,1,24,0);

		if (request == null) {
			mEmptyView.setEmptyType(3);
		} else {
			// Get the latest cache time
			long cacheTime = RequestManager.getInstance(getActivity())
					.getCacheTime(request);

			// Keeps the newer of the stored and cached times, so a cleared value of 0 takes the
			// cache's time.
			if (cacheTime > mCacheTime) {
				mCacheTime = cacheTime;
			}
			mList.setCacheTime(mCacheTime);

			if (mAdapter.getCount() > 0 && TextUtils.isEmpty(mSearchKey)
					&& channel.equals(mChannel)) {
				if (System.currentTimeMillis() - mCacheTime > 30 * 60 * 1000) {
					mChannel = channel;
					mAdapter.setChannel(mChannel);
					mList.startRefresh();
				} else {
					mList.setPullLoadEnable(mHasMore);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mChannel = channel;
				mAdapter.setChannel(mChannel);
				loadVideoList(channel, 1, true);
			}
		}

	}

	/**
	 * Once mSearchKey is set, loadDataInternal always takes the full-load path. A repeated key, or
	 * a null key, is ignored only while results are shown; with no rows it searches again.
	 */
	@Override
	public void onSearch(String key) {
		
		mChannel.setName(key);
		
		if (key == null || key.equals(mSearchKey)) {
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// The search key is the same and the result is not zero
				L.d("Search for video list with the same key, abandon this search request, key: "
						+ key);
				return;
			}
			L.d("Search for video list with the same key, but no result returned, trying to search it again, key: "
					+ key);
		}

		L.d("Search for video list with the key: " + key);

		mSearchKey = key;

		loadData(mChannel);
	}
	
	/**
	 * A new listener is made per list request; _loadType is set before sending so notifyUI knows a
	 * refresh from a load-more.
	 */
	private class VideoListDataListener extends RequestManager.DataLoadListener {
		
		public static final int LOAD_TYPE_REFRESH = 1;
		
		public static final int LOAD_TYPE_LOADMORE = 2;
		
		public int _loadType ;

		@Override
		public void onCacheLoaded(String content) {
			// Cached content keeps the cache's own time, so the list shows how old the data is.
			notifyUI(content, getCacheTime(), true);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			notifyUI(content, System.currentTimeMillis(), false);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Message msg = mHandler.obtainMessage(MSG_LOAD_FAIL_VIDEO);
			Bundle data = new Bundle();
			msg.setData(data);
			mHandler.sendMessage(msg);
			UIHelper.toast(getActivity(), error);
		}

		/**
		 * Stores the page state before posting so the handler sees this reply's values. Cache and
		 * refresh replies set page 1; a load-more reply uses the page it reports, or else adds
		 * one, so page 2 with no reported page becomes 3.
		 */
		private void notifyUI(String content, long cacheTime, boolean hasCache) {
			mCacheTime = cacheTime;
			if (hasCache) {
				mList.setCacheTime(mCacheTime);
			} else {
				mList.setSuccRefreshTime(mCacheTime);
			}

			Message msg = mHandler.obtainMessage(MSG_LOAD_SUCCESS_VIDEO);

			VideoListResult videos = new VideoListResult(content);

			msg.obj = videos;
			
			if(hasCache || _loadType == LOAD_TYPE_REFRESH){
				mCurPage = 1;
			}else{
				if(videos.getCurPage() > 0)
					mCurPage = videos.getCurPage();
				else
					mCurPage++;
			}
			
			mTotalCount = videos.getRowCount();
			mHasMore = videos.getMore() > 0;

			Bundle data = new Bundle();
			if (hasCache) {
				msg.arg1 = MSG_ARG_VALUE_CACHE;
			} else {
				msg.arg1 = MSG_ARG_VALUE_SUCCESS;
			}
			data.putLong(MSG_ARG_CACHETIME, mCacheTime);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

	}
	
	/**
	 * For a type 1 parent with sub-channels, isEmpty stays false so the list, with its sub-channel
	 * header, is not replaced by the empty view; notifyDataSetChanged then shrinks the list to its
	 * content and shows the empty view under it when there are no rows.
	 */
	private class VideoAdapter extends VideoListAdapter {

		public VideoAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean isEmpty() {
			if (mParentChannel != null
					&& mParentChannel.getChannelType() == 1
					&& mParentChannel.getChannels() != null
					&& mParentChannel.getChannels().size() > 0) {
				return false;
			} else {
				return super.isEmpty();
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (mParentChannel != null
					&& mParentChannel.getChannelType() == 1
					&& mParentChannel.getChannels() != null
					&& mParentChannel.getChannels().size() > 0
					&& this.getCount() < 1) {
				// The cast requires the list's parent in fragment_video to be a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mList.getLayoutParams();
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				mList.setLayoutParams(params);
				mList.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mList.getLayoutParams();
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
				mList.setLayoutParams(params);
			}
		}
	}
	
	
	/**
	 * 发送请求获取视频该咨询回复总数
	 * @param isIgnoreCache
	 * @param mDataList
	 */
	private void sendCommentCountsRequest (boolean isIgnoreCache,final ArrayList<Video> mDataList){
		
		// Ids are joined with commas and the trailing comma cut, so ids 12 and 15 give "12,15".
		if(null == mDataList || mDataList.size() <= 0){
			return;
		}
		
		topicResourceIds ="";
		for (Video bean : mDataList) {
			topicResourceIds += bean.getId();
			topicResourceIds += ",";
		}
		if (!TextUtils.isEmpty(topicResourceIds)) {
			topicResourceIds = topicResourceIds.substring(0,
					topicResourceIds.length() - 1);
		}

		int caheType = 503;
		final String requestIds = topicResourceIds;

		L.e(TAG, "topicResourceIds  " + topicResourceIds);

		RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {
			@Override
			public void onCacheLoaded(String content) {
				L.d(TAG, "sendCommentCountsRequest onCacheLoaded content = "
						+ content);
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				L.d(TAG, "sendCommentCountsRequest onSuccess content = "
						+ content);
				// Drops the reply if the adapter now holds another list or a newer request
				// replaced the id string, so an old reply never overwrites newer rows.
				if (mDataList != mAdapter.getData() || !requestIds.equals(topicResourceIds)) {
					return;
				}
				CYCommentCountsParser parse = new CYCommentCountsParser(topicResourceIds);
				JSONObject mJson;
				try {
					mJson = new JSONObject(content);

					// The parser writes the counts into the given Video objects, and the adapter
					// is then refreshed to show them.
					parse.parseVideoData(mJson, mDataList);
					
					mAdapter.setData(mDataList);
					mAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				L.d(TAG, "sendCommentCountsRequest onFailure errMsg = " + content);
			}
		};
		
		RequestManager.Request request = RequestBuilder.getVideoShowNumRequest(topicResourceIds);
		RequestManager.getInstance(getActivity()).requestData(request, mLoadTopicListener,
				caheType);
	}
	
}
