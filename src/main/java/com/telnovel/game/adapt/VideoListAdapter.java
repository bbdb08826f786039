/*
 * Shows mData as list rows through a shared VideoBinder. updateChannel rebuilds the channel's
 * video list as the carousel videos followed by the list videos, and points each video back at the
 * channel. setChannel, setData and setBigData each trigger that rebuild, so their order does not
 * matter; until a channel is set, nothing is rebuilt.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;

import java.util.ArrayList;

/**
 * The rows of a channel's video list (VideoBinder's item_video). The channel keeps the videos it
 * shows, the carousel's first, so that the player can go on to the next one.
 */
public class VideoListAdapter extends BaseAdapter {

	/**
	 * Being static, this one anonymous VideoBinder is shared by every instance.
	 */
	private static final VideoBinder BINDER = new VideoBinder() {
	};

	private final Context mContext;
	private Channel mChannel;
	private ArrayList<Video> mData = new ArrayList<Video>();
	private ArrayList<Video> mBigData = new ArrayList<Video>();

	public VideoListAdapter(Context context) {
		mContext = context;
	}

	public void setChannel(Channel channel) {
		mChannel = channel;
		updateChannel();
	}

	public ArrayList<Video> getData() {
		return mData;
	}

	public void setData(ArrayList<Video> data) {
		mData = data == null ? new ArrayList<Video>() : data;
		updateChannel();
		notifyDataSetChanged();
	}

	/** The carousel's videos. */
	public void setBigData(ArrayList<Video> bigData) {
		mBigData = bigData == null ? new ArrayList<Video>() : bigData;
		updateChannel();
	}

	private void updateChannel() {
		if (mChannel == null) {
			return;
		}
		// Clearing first keeps repeated rebuilds from adding videos twice: 2 carousel and 10 list
		// videos always give 12.
		mChannel.getVideos().clear();
		for (ArrayList<Video> videos : java.util.Arrays.asList(mBigData, mData)) {
			for (Video video : videos) {
				video.channel = mChannel;
				mChannel.getVideos().add(video);
			}
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Video getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return BINDER.getVideoView(mContext, getItem(position), convertView, position);
	}
}
