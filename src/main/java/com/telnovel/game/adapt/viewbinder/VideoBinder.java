/*
 * Binds video list rows and tracks which videos have been played. A static set of video ids,
 * loaded lazily from HistoryProvider's video_id column and shared by every caller, decides whether
 * a title is drawn grey. The add, remove and get helpers load the set first, while clearPlayedId
 * drops it so the next access reloads from the provider. getVideoView loads the set, inflates or
 * reuses an item_video row with a VideoHolder tag, and binds thumbnail, title, play count, game
 * name and ad badge. It then installs a click listener that either follows an ad or records
 * statistics and opens the player.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.Roate45TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class VideoBinder {
	
	protected VideoBinder(){};
	
	/**
	 * 已经播放的视频ID
	 */
	private static Set<Long> sPlayedIds;
	
	public static void initPlayedList(Context cxt) {
		// Queries the provider only while the set is null. A null cursor leaves the set empty
		// instead of failing, and repeated ids in the provider collapse into one entry.
		if (sPlayedIds == null) {
			sPlayedIds = new HashSet<Long>();
			Cursor cursor = cxt.getContentResolver().query(
					HistoryProvider.CONTENT_URI, new String[] { "video_id" },
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				long videoId = cursor.getLong(cursor
						.getColumnIndex("video_id"));
				sPlayedIds.add(videoId);
			}
			
			if(cursor != null){
				cursor.close();
			}
		}
	}

	/**
	 * 把videoId加入到已播放列表
	 * 
	 * @param videoId
	 */
	public static void addPlayedId(Context cxt, long videoId) {
		// Changes only the in-memory set; the history provider is not written here. After a clear
		// and reload, the set again holds only what the provider has.
		initPlayedList(cxt);
		sPlayedIds.add(videoId);
	}
	
	/**
	 * 从列表中移除已播放的videoId
	 * 
	 * @param videoId
	 */
	public static void rmPlayedId(Context cxt, long videoId) {
		initPlayedList(cxt);
		sPlayedIds.remove(videoId);
	}

	/**
	 * 清空已播放列表
	 */
	public static void clearPlayedId(Context cxt) {
		sPlayedIds = null;
	}
	
	/**
	 * 获取已播放过的id列表
	 */
	public static Set<Long> getPlayedIds(Context cxt){
		// Returns the shared set itself, so any change the caller makes alters which titles are
		// greyed.
		initPlayedList(cxt);
		return sPlayedIds;
	}

	/**
	 * 设置绑定数据
	 * 
	 * @param holder
	 * @param video
	 */
	private void bindData(Context cxt, VideoHolder holder, Video video) {
		String imageUrl = video.getImg();
		String title = video.getName();
		int playCount = video.getPnum();
		boolean showGameName = true;
		
		// Channel types 4, 2 and 6 hide the game name with INVISIBLE, which keeps its space. Any
		// other type, or no channel, shows it.
		Channel channel = video.channel;
		if (channel != null
				&& (channel.getChannelType() == 4
				 || channel.getChannelType() == 2
				 || channel.getChannelType() == 6)) {
			showGameName = false;
		}

		holder.iv_pic.setTag(video.getImg());
		holder.tv_title.setText(title);
		holder.tv_playCount
				.setText(StringUtils.getFormatedPnum(playCount));

		holder.iv_pic
				.setDefBitmapResID(R.drawable.def_gray_normal);
		holder.iv_pic.loadImage(imageUrl);

		if (showGameName) {
			holder.tv_gameName.setText(video.gameName);
			holder.tv_gameName.setVisibility(View.VISIBLE);
		} else {
			holder.tv_gameName.setText("");
			holder.tv_gameName.setVisibility(View.INVISIBLE);
		}
		
		ArrayList<M3u8> m3u8List = video.m3u8List;
		if(m3u8List != null) {
			for(M3u8 m : m3u8List) {
				if(m.getQuality() == 4) {
					break;
				}
			}
		}
		
		// Ad rows show the 推广 (promotion) badge and hide the game-name bar. Every bind records a
		// display event when the ad has custom data, so a row scrolled back into view records it
		// again. Non-ad rows restore the play count, hide the badge and show the bar, which
		// matters because rows are recycled.
		if(video.ad) {
			holder.tv_quamark.setVisibility(View.VISIBLE);
			holder.tv_quamark.setText("推广");
			holder.tv_quamark.setBackgroundResource(R.drawable.rank_icon3);
			holder.ll_gamename.setVisibility(View.GONE);
			
			if(video.yeAd != null && video.yeAd.getCustom() != null) {
				BIStatistics.setMoudleAD(video.yeAd.getOriginalityId(), video.yeAd.getCustom().getAd_title(), video.yeAd.getStatisticsId(), BIBaseStatistics.ADAction.display);
			}
		} else {
			holder.tv_playCount.setVisibility(View.VISIBLE);
			holder.tv_quamark.setVisibility(View.GONE);
			holder.ll_gamename.setVisibility(View.VISIBLE);
		}
		
		// Relies on sPlayedIds already being loaded; getVideoView calls initPlayedList before
		// bindData for this reason.
		if (sPlayedIds.contains(video.getId())) {
			holder.tv_title.setTextColor(Color.GRAY);
		} else {
			holder.tv_title.setTextColor(Color.BLACK);
		}
	}

	public static int getItemLayoutRes() {
		return R.layout.item_video;
	}

	public View getVideoView(final Context cxt, final Video video, View convertView, final int position) {
		// Must run before bindData, which reads the set without loading it.
		initPlayedList(cxt);
		LayoutInflater inflater = LayoutInflater.from(cxt);
		VideoHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video, null);
			holder = createVideoHolder(convertView);
			convertView.setTag(holder);
		} else {
			Object tagObj = convertView.getTag();
			if (tagObj != null && tagObj instanceof VideoHolder) {
				holder = (VideoHolder) convertView.getTag();
			} else {
				holder = createVideoHolder(convertView);
			}
		}
		bindData(cxt, holder, video);
		final Channel channel = video.channel;
		// A new listener replaces the previous one on every bind, so a recycled row always acts on
		// its current video and position.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Ads go straight to the ad target, with no list statistics and no player page.
				if(video.yeAd != null) {
					PageCtrl.advertisingSkip(cxt, video.yeAd);
				} else {
					// 数据统计
					if(channel != null) {
						// Channel types 5 and 6 log a search-type V3 record. Otherwise, only the
						// first ten positions of a channel with a header title log a Top10 event,
						// labelled PC (端游) when the video's game type is "2" and mobile (手游) for
						// anything else.
						if(channel.getChannelType() == 5 
								|| channel.getChannelType() == 6) {
							
							StatisticalDataUtil.setV3Data(video.getName(), String.valueOf(video.getId()), video.getGameCode(), 
									StatisticalDataUtil.ItemType.VIDEO, StatisticalDataUtil.OperatorType.SEARCH);
							
						} else if((position < 10) && channel != null &&  ! TextUtils.isEmpty(channel.getHeaderTitle())) {
							String gameType = "";
							if("2".equals(video.gameType)) {
								gameType = "端游";
							} else {
								gameType = "手游";
							}
							
							if(channel.getChannelType() == 4) {
								BIStatistics.setEvent("Top10-攻略加游戏内列表" + gameType + "S_" + channel.gameCode + "-列表", "攻略-" + channel.getHeaderTitle() + "-列表", position + "");
							} else if(channel.getChannelType() == 4) {
								BIStatistics.setEvent("Top10-攻略加游戏内列表" + gameType + "S_" + channel.gameCode + "-列表", "游戏-" + channel.getHeaderTitle() + "-列表", position + "");
							} else {
								BIStatistics.setEvent("Top10-视频" + channel.getHeaderTitle() + "-列表", "具体位置", position+"");
							}
						}
					}
					// Logged for every non-ad click, whatever the channel, just before the player
					// page opens.
					BIStatistics.setEvent("点击视频列表视频", "内容标题", video.getName());
					PageCtrl.startVideoPlayPage(cxt, video, channel);
				}
			}
			
		});
		return convertView;
	}

	private class VideoHolder {
		public Roate45TextView tv_quamark;

		public ImageLoadView iv_pic;
		public TextView tv_title, tv_playCount;
		public TextView tv_gameName;
		public LinearLayout ll_gamename;
	}

	private VideoHolder createVideoHolder(View view) {
		VideoHolder viewHolder = new VideoHolder();
		viewHolder.iv_pic = (ImageLoadView) view.findViewById(R.id.iv_pic);
		viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.tv_playCount = (TextView) view
				.findViewById(R.id.tv_playCount);
		viewHolder.tv_quamark = (Roate45TextView) view.findViewById(R.id.iv_quamark);
		viewHolder.tv_gameName = (TextView) view.findViewById(R.id.tv_gamename);
		viewHolder.ll_gamename = (LinearLayout) view.findViewById(R.id.ll_gamename);
		return viewHolder;
	}
}
