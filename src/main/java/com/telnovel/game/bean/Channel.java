/*
 * Models a channel as a header tab that carries its sub-channels and videos. The header id is the
 * numeric id as a string, and both equals and hashCode use only that id.
 */
package com.telnovel.game.bean;

import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * A video channel as a header tab. Its type says what its list is: 1 a video channel, 2 a strategy
 * menu's videos, 4 a game's videos, 5 a search, 6 a search in a strategy. Two channels are the
 * same when their header ids are.
 */
public class Channel implements ScrollableHeader.HeaderObject {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/**
	 * It holds one of the type codes listed above. Nothing in this class checks the value.
	 */
	private int channelType;
	private String strategyId;
	public String gameCode;
	private String img;
	/**
	 * It has no setter here, so it stays false unless set from outside this class.
	 */
	private boolean mark;
	/**
	 * Starts as an empty list and is handed out directly, so callers change it in place without a
	 * null check.
	 */
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	/**
	 * Like channels, this list starts empty and is shared with callers, not copied.
	 */
	private List<Video> videos = new ArrayList<Video>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/** A marked channel shows the channel background in the header. */
	public boolean isMark() {
		return mark;
	}

	/** The sub-channels. */
	public ArrayList<Channel> getChannels() {
		return channels;
	}

	public List<Video> getVideos() {
		return videos;
	}

	@Override
	public String getHeaderId() {
		// An unset id gives "0".
		return String.valueOf(id);
	}

	@Override
	public String getHeaderTitle() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Name, type and lists are ignored. Channels with id 7 are equal even if their names
		// differ.
		return o instanceof Channel && getHeaderId().equals(((Channel) o).getHeaderId());
	}

	@Override
	public int hashCode() {
		// This matches equals, so channels sharing an id land together in hash sets and maps.
		return getHeaderId().hashCode();
	}
}
