/*
 * Holds the metadata of one video and builds it from a JSON object through createFromJSON, which
 * copies each key it knows into the field of the same name. Every value except lastmodifytime and
 * m3u8List is kept as a String, including counts such as play_num and flags such as is_open. The
 * m3u8 key is handed as raw text to M3u8.createFromString, and the list it returns becomes
 * m3u8List.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements Serializable, so every field, including the M3u8 elements held in m3u8List, must be
 * serializable for an instance to be written out.
 */
public class PlayerVideoBean implements Serializable {
	
	private String v_id;
	private String user_id;
	private String is_open;
	private String is_copy;
	private String upload_time;
	private String transcode_time;
	private String duration;
	private String quality;
	private String definition;
	private String refer_vid;
	private String play_num;
	private String favorite_num;
	private String big_pic_num;
	private String pic_num;
	private String status;
	
	/**
	 * Filled from the comment_num key; commentNumber below is a separate field that createFromJSON
	 * never sets.
	 */
	private String comment_num;
	private String pic_big;
	private String title;
	private String tag_ids;
	private String pic_small;
	/**
	 * Not read by createFromJSON, unlike fromsite; it stays null unless setComefrom is called.
	 */
	private String comefrom;
	private String fromsite;
	private String copysource;
	private String ispublic;
	/**
	 * Read with optLong, so a missing or non-numeric value gives 0 and a numeric string such as
	 * "1500" gives 1500.
	 */
	private long lastmodifytime;
	private String is_handle;
	private String is_release;
	private String play_url;
	private String statusMsg;
	private String pic;
	private String commentNumber;
	/**
	 * Null until createFromJSON finds a non-empty m3u8 value that parses to a non-null list, so
	 * callers must check for null; being public, it can also be read or replaced without the
	 * accessors.
	 */
	public ArrayList<M3u8> m3u8List;
	/**
	 * Like commentNumber and comefrom, set only through its setter.
	 */
	private String ding;
	
	
	private String intro;
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getV_id() {
		return v_id;
	}

	public void setV_id(String v_id) {
		this.v_id = v_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

	public String getIs_copy() {
		return is_copy;
	}

	public void setIs_copy(String is_copy) {
		this.is_copy = is_copy;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public String getTranscode_time() {
		return transcode_time;
	}

	public void setTranscode_time(String transcode_time) {
		this.transcode_time = transcode_time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getRefer_vid() {
		return refer_vid;
	}

	public void setRefer_vid(String refer_vid) {
		this.refer_vid = refer_vid;
	}

	public String getPlay_num() {
		return play_num;
	}

	public void setPlay_num(String play_num) {
		this.play_num = play_num;
	}

	public String getFavorite_num() {
		return favorite_num;
	}

	public void setFavorite_num(String favorite_num) {
		this.favorite_num = favorite_num;
	}

	public String getBig_pic_num() {
		return big_pic_num;
	}

	public void setBig_pic_num(String big_pic_num) {
		this.big_pic_num = big_pic_num;
	}

	public String getPic_num() {
		return pic_num;
	}

	public void setPic_num(String pic_num) {
		this.pic_num = pic_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_big() {
		return pic_big;
	}

	public void setPic_big(String pic_big) {
		this.pic_big = pic_big;
	}

	public String getPic_small() {
		return pic_small;
	}

	public void setPic_small(String pic_small) {
		this.pic_small = pic_small;
	}

	public String getTag_ids() {
		return tag_ids;
	}

	public void setTag_ids(String tag_ids) {
		this.tag_ids = tag_ids;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public String getFromsite() {
		return fromsite;
	}

	public void setFromsite(String fromsite) {
		this.fromsite = fromsite;
	}

	public String getCopysource() {
		return copysource;
	}

	public void setCopysource(String copysource) {
		this.copysource = copysource;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public long getLastmodifytime() {
		return lastmodifytime;
	}

	public void setLastmodifytime(long lastmodifytime) {
		this.lastmodifytime = lastmodifytime;
	}
	
	public String getIs_handle() {
		return is_handle;
	}

	public void setIs_handle(String is_handle) {
		this.is_handle = is_handle;
	}

	public String getIs_release() {
		return is_release;
	}

	public void setIs_release(String is_release) {
		this.is_release = is_release;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}


	public ArrayList<M3u8> getM3u8List() {
		return m3u8List;
	}

	public void setM3u8List(ArrayList<M3u8> m3u8List) {
		this.m3u8List = m3u8List;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public String getDing() {
		return ding;
	}

	public void setDing(String ding) {
		this.ding = ding;
	}

	/**
	 * Returns null for a null object; otherwise every key read is optional, so a partial or empty
	 * object still yields a bean, with empty strings in place of missing text values and 0 for
	 * lastmodifytime.
	 */
	public static PlayerVideoBean createFromJSON(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		PlayerVideoBean bean = new PlayerVideoBean();

		bean.setIntro(jsonObject.optString("intro"));
		bean.setV_id(jsonObject.optString("v_id"));
		bean.setUser_id(jsonObject.optString("user_id"));
		bean.setIs_open(jsonObject.optString("is_open"));
		bean.setIs_copy(jsonObject.optString("is_copy"));
		bean.setUpload_time(jsonObject.optString("upload_time"));
		bean.setTranscode_time(jsonObject.optString("transcode_time"));
		bean.setDuration(jsonObject.optString("duration"));
		bean.setQuality(jsonObject.optString("quality"));
		bean.setDefinition(jsonObject.optString("definition"));
		bean.setRefer_vid(jsonObject.optString("refer_vid"));
		// optString turns non-string values into text, so {"play_num": 1200} stores "1200" in
		// play_num.
		bean.setPlay_num(jsonObject.optString("play_num"));
		bean.setFavorite_num(jsonObject.optString("favorite_num"));
		bean.setBig_pic_num(jsonObject.optString("big_pic_num"));
		bean.setPic_num(jsonObject.optString("pic_num"));
		bean.setStatus(jsonObject.optString("status"));
		bean.setTitle(jsonObject.optString("title"));
		bean.setPic_big(jsonObject.optString("pic_big"));
		bean.setPic_small(jsonObject.optString("pic_small"));
		bean.setTag_ids(jsonObject.optString("tag_ids"));
		bean.setComment_num(jsonObject.optString("comment_num"));
		bean.setFromsite(jsonObject.optString("fromsite"));
		bean.setCopysource(jsonObject.optString("copysource"));
		bean.setIspublic(jsonObject.optString("ispublic"));
		bean.setLastmodifytime(jsonObject.optLong("lastmodifytime"));
		bean.setIs_handle(jsonObject.optString("is_handle"));
		bean.setIs_release(jsonObject.optString("is_release"));
		bean.setPlay_url(jsonObject.optString("play_url"));

		// An absent m3u8 key gives an empty string here, so the parse is skipped and m3u8List
		// stays null.
		String jsonm3u8 = jsonObject.optString("m3u8");
		if (!TextUtils.isEmpty(jsonm3u8)) {
			ArrayList<M3u8> m3u8List = new ArrayList<M3u8>();
			m3u8List = M3u8.createFromString(jsonm3u8);
			// If createFromString returns null, the bean keeps its current m3u8List, which is null
			// for a freshly created bean.
			if (m3u8List != null) {
				bean.setM3u8List(m3u8List);
			}
		}

		bean.setStatusMsg(jsonObject.optString("statusMsg"));
		bean.setPic(jsonObject.optString("pic"));

		return bean;
	}
}
