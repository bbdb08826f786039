/*
 * Holds one account's profile and session strings plus an avatar bitmap, and converts them between
 * three forms: a database Cursor row, a JSONObject, and ContentValues for writing back to a
 * database. Each form uses the field names as keys, with nickname_mutable for nicknameMutable and
 * icon for the avatar, so a bean read from JSON can go through buildContentValues and later be
 * rebuilt with createFromCursor. The avatar travels as PNG bytes in the icon column:
 * buildContentValues encodes it and createFromCursor decodes it, while JSON input never sets it.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息实体类
 */
public class PPUserBean implements Serializable {

  /**
   * All fifteen string fields from islogin to pprdig are copied under keys identical to their
   * names by createFromCursor, createFromJSON and buildContentValues, so adding a field means
   * adding it to all three and to toString.
   */
  private String islogin;
  private String pptime;
  private String domain;
  private String email;
  private String mobile;
  private String nickname;
  private String safe_status_email;
  private String safe_status_mobile;
  private String safe_status_qq;
  private String safe_status_question;
  private String uid;
  private String username;
  private String ppinf;
  private String ppmdig;
  private String pprdig;
  /**
   * Stored in the icon column as PNG bytes; null when no avatar was loaded, when the stored bytes
   * were empty or could not be decoded, or when the bean came from createFromJSON.
   */
  private Bitmap icon; // 头像

  /**
   * Persisted as the integer 1 for true and 0 for false in nickname_mutable; on reading, only the
   * value 1 counts as true.
   */
  private boolean nicknameMutable; // 昵称可否修改

  public void setIslogin(String islogin) {
    this.islogin = islogin;
  }

  public String getIslogin() {
    return islogin;
  }

  public void setIcon(Bitmap icon) {
    this.icon = icon;
  }

  public Bitmap getIcon() {
    return icon;
  }

  public void setPptime(String pptime) {
    this.pptime = pptime;
  }

  public String getPptime() {
    return pptime;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getDomain() {
    return domain;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getEmail() {
    return email;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getMobile() {
    return mobile;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getNickname() {
    return nickname;
  }

  public void setSafe_status_email(String safe_status_email) {
    this.safe_status_email = safe_status_email;
  }

  public String getSafe_status_email() {
    return safe_status_email;
  }

  public void setSafe_status_mobile(String safe_status_mobile) {
    this.safe_status_mobile = safe_status_mobile;
  }

  public String getSafe_status_mobile() {
    return safe_status_mobile;
  }

  public void setSafe_status_qq(String safe_status_qq) {
    this.safe_status_qq = safe_status_qq;
  }

  public String getSafe_status_qq() {
    return safe_status_qq;
  }

  public void setSafe_status_question(String safe_status_question) {
    this.safe_status_question = safe_status_question;
  }

  public String getSafe_status_question() {
    return safe_status_question;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getUid() {
    return uid;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }

  public void setPpinf(String ppinf) {
    this.ppinf = ppinf;
  }

  public String getPpinf() {
    return ppinf;
  }

  public void setPpmdig(String ppmdig) {
    this.ppmdig = ppmdig;
  }

  public String getPpmdig() {
    return ppmdig;
  }

  public void setPprdig(String pprdig) {
    this.pprdig = pprdig;
  }

  public String getPprdig() {
    return pprdig;
  }

  public boolean isNicknameMutable() {
    return nicknameMutable;
  }

  public void setNicknameMutable(boolean nicknameMutable) {
    this.nicknameMutable = nicknameMutable;
  }

  /**
   * 解析游标
   */
  public static PPUserBean createFromCursor(Cursor cursor) {
    // Reads the row the cursor currently points at, so the caller must already have moved it onto
    // a row; a null cursor yields null rather than an empty bean.
    if (cursor == null)
      return null;
    PPUserBean bean = new PPUserBean();
    bean.setIslogin(cursor.getString(cursor.getColumnIndex("islogin")));
    bean.setPptime(cursor.getString(cursor.getColumnIndex("pptime")));
    bean.setDomain(cursor.getString(cursor.getColumnIndex("domain")));
    bean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
    bean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
    bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
    bean.setSafe_status_email(cursor.getString(cursor
        .getColumnIndex("safe_status_email")));
    bean.setSafe_status_mobile(cursor.getString(cursor
        .getColumnIndex("safe_status_mobile")));
    bean.setSafe_status_qq(cursor.getString(cursor
        .getColumnIndex("safe_status_qq")));
    bean.setSafe_status_question(cursor.getString(cursor
        .getColumnIndex("safe_status_question")));
    bean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
    bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
    bean.setPpinf(cursor.getString(cursor.getColumnIndex("ppinf")));
    bean.setPpmdig(cursor.getString(cursor.getColumnIndex("ppmdig")));
    bean.setPprdig(cursor.getString(cursor.getColumnIndex("pprdig")));
    // Any stored integer other than 1, for example 0 or 2, gives false.
    bean.setNicknameMutable(cursor.getInt(cursor
        .getColumnIndex("nickname_mutable")) == 1);
    // Only the avatar read is guarded: a failure here is printed and the bean is still returned
    // without an icon, while a failure on any column above propagates to the caller.
    try {
      byte[] iconBytes = cursor.getBlob(cursor.getColumnIndex("icon"));
      // An empty or null blob means no avatar was saved, so decoding is skipped and icon stays
      // null.
      if (iconBytes != null && iconBytes.length > 0)
        bean.setIcon(BitmapFactory.decodeByteArray(iconBytes, 0,
            iconBytes.length));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bean;
  }

  /**
   * 解析JSONObject
   */
  public static PPUserBean createFromJSON(JSONObject jsonObject)
      throws JSONException {
    // Missing string keys come back from optString as empty strings rather than null, and numeric
    // values are turned into their text, so every string field of the result is non-null.
    if (jsonObject == null)
      return null;
    PPUserBean bean = new PPUserBean();
    bean.setIslogin(jsonObject.optString("islogin"));
    bean.setPptime(jsonObject.optString("pptime"));
    bean.setDomain(jsonObject.optString("domain"));
    bean.setEmail(jsonObject.optString("email"));
    bean.setMobile(jsonObject.optString("mobile"));
    bean.setNickname(jsonObject.optString("nickname"));
    bean.setSafe_status_email(jsonObject.optString("safe_status_email"));
    bean.setSafe_status_mobile(jsonObject.optString("safe_status_mobile"));
    bean.setSafe_status_qq(jsonObject.optString("safe_status_qq"));
    bean.setSafe_status_question(jsonObject.optString("safe_status_question"));
    bean.setUid(jsonObject.optString("uid"));
    bean.setUsername(jsonObject.optString("username"));
    bean.setPpinf(jsonObject.optString("ppinf"));
    bean.setPpmdig(jsonObject.optString("ppmdig"));
    bean.setPprdig(jsonObject.optString("pprdig"));
    // Unlike the other keys, nickname_mutable is required: getInt throws JSONException when it is
    // absent or not a number, which is why this method declares that exception; a numeric string
    // such as "1" is accepted and gives true.
    bean.setNicknameMutable(jsonObject.getInt("nickname_mutable") == 1);
    return bean;
  }

  /**
   * Builds the column map for writing one user row. String fields that are null or empty are left
   * out, so the empty strings createFromJSON produces for absent keys never become entries;
   * nickname_mutable is always put, and icon only when a bitmap is set.
   */
  public static ContentValues buildContentValues(PPUserBean bean) {
    ContentValues cv = new ContentValues();
    if (!TextUtils.isEmpty(bean.getIslogin()))
      cv.put("islogin", bean.getIslogin());

    if (!TextUtils.isEmpty(bean.getPptime()))
      cv.put("pptime", bean.getPptime());

    if (!TextUtils.isEmpty(bean.getDomain()))
      cv.put("domain", bean.getDomain());

    if (!TextUtils.isEmpty(bean.getEmail()))
      cv.put("email", bean.getEmail());

    if (!TextUtils.isEmpty(bean.getMobile()))
      cv.put("mobile", bean.getMobile());

    if (!TextUtils.isEmpty(bean.getNickname()))
      cv.put("nickname", bean.getNickname());

    if (!TextUtils.isEmpty(bean.getSafe_status_email()))
      cv.put("safe_status_email", bean.getSafe_status_email());

    if (!TextUtils.isEmpty(bean.getSafe_status_mobile()))
      cv.put("safe_status_mobile", bean.getSafe_status_mobile());

    if (!TextUtils.isEmpty(bean.getSafe_status_qq()))
      cv.put("safe_status_qq", bean.getSafe_status_qq());

    if (!TextUtils.isEmpty(bean.getSafe_status_question()))
      cv.put("safe_status_question", bean.getSafe_status_question());

    if (!TextUtils.isEmpty(bean.getUid()))
      cv.put("uid", bean.getUid());

    if (!TextUtils.isEmpty(bean.getUsername()))
      cv.put("username", bean.getUsername());

    if (!TextUtils.isEmpty(bean.getPpinf()))
      cv.put("ppinf", bean.getPpinf());

    if (!TextUtils.isEmpty(bean.getPpmdig()))
      cv.put("ppmdig", bean.getPpmdig());

    if (!TextUtils.isEmpty(bean.getPprdig()))
      cv.put("pprdig", bean.getPprdig());

    // Always written, so a bean whose flag was never set stores 0.
    cv.put("nickname_mutable", bean.isNicknameMutable() ? 1 : 0);

    Bitmap icon = bean.getIcon();
    if (icon != null) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Encodes the avatar as PNG, the same bytes createFromCursor later decodes from the icon
      // column; PNG is lossless, so the quality argument of 100 does not change the output.
      icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
      cv.put("icon", baos.toByteArray());
    }
    return cv;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order; the icon appears through Bitmap's own toString, not
    // its pixel data.
    return "PPUserBean [islogin=" + islogin + ", pptime=" + pptime
        + ", domain=" + domain + ", email=" + email + ", mobile=" + mobile
        + ", nickname=" + nickname + ", safe_status_email="
        + safe_status_email + ", safe_status_mobile=" + safe_status_mobile
        + ", safe_status_qq=" + safe_status_qq + ", safe_status_question="
        + safe_status_question + ", uid=" + uid + ", username=" + username
        + ", ppinf=" + ppinf + ", ppmdig=" + ppmdig + ", pprdig=" + pprdig
        + ", icon=" + icon + ", nicknameMutable=" + nicknameMutable + "]";
  }

}
