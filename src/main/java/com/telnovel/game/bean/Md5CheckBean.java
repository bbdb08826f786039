/*
 * Holds the fields of one JSON check response: a return code, an id string, four boolean flags,
 * the url and upload_host strings and two int statuses. createFromJSON fills these fields and
 * toString prints them. The parser mixes lenient and strict reads, so some keys may be absent
 * while others are required.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MD5验证返回实体类
 */
public class Md5CheckBean implements Serializable {

    private int retcode;

    private String vid;

    private boolean other;

    private boolean user;

    private boolean addinfo;

    private boolean transfer;

    private String url;

    private String upload_host;

    private int release_status;

    private int info_saved;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    /**
     * 获取VID
     */
    public String getVid() {
        return vid;
    }

    /**
     * 设置vid
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * 获取other
     */
    public boolean isOther() {
        return other;
    }

    /**
     * 设置other
     */
    public void setOther(boolean other) {
        this.other = other;
    }

    /**
     * 获取user
     */
    public boolean isUser() {
        return user;
    }

    /**
     * 设置user
     */
    public void setUser(boolean user) {
        this.user = user;
    }

    /**
     * 获取addinfo
     */
    public boolean isAddinfo() {
        return addinfo;
    }

    /**
     * 设置addinfo
     */
    public void setAddinfo(boolean addinfo) {
        this.addinfo = addinfo;
    }

    /**
     * 获取transfer
     */
    public boolean isTransfer() {
        return transfer;
    }

    /**
     * 设置transfer
     */
    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    /**
     * 获取url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取upload_host
     */
    public String getUpload_host() {
        return upload_host;
    }

    /**
     * 设置upload_host
     */
    public void setUpload_host(String upload_host) {
        this.upload_host = upload_host;
    }

    public int getRelease_status() {
        return release_status;
    }

    public void setRelease_status(int release_status) {
        this.release_status = release_status;
    }

    public int getInfo_saved() {
        return info_saved;
    }

    public void setInfo_saved(int info_saved) {
        this.info_saved = info_saved;
    }

    /**
     * 先行检测返回参数解析
     */
    public static Md5CheckBean createFromJSON(JSONObject json) throws JSONException {
        // A null object gives null rather than an empty bean.
        Md5CheckBean md5CheckBean = null;
        if (json == null) {
            return md5CheckBean;
        }
        md5CheckBean = new Md5CheckBean();

        // The opt reads never throw: a missing retcode becomes 0, a missing vid an empty string,
        // and missing flags false.
        md5CheckBean.setRetcode(json.optInt("retcode"));
        md5CheckBean.setVid(json.optString("vid"));
        md5CheckBean.setOther(json.optBoolean("other"));
        md5CheckBean.setUser(json.optBoolean("user"));
        md5CheckBean.setAddinfo(json.optBoolean("addinfo"));
        md5CheckBean.setTransfer(json.optBoolean("transfer"));
        // url, release_status and info_saved are read with get. If any of them is missing or
        // cannot be converted, a JSONException leaves the method and no bean is returned, while
        // upload_host between them stays lenient.
        md5CheckBean.setUrl(json.getString("url"));
        md5CheckBean.setUpload_host(json.optString("upload_host"));
        md5CheckBean.setRelease_status(json.getInt("release_status"));
        md5CheckBean.setInfo_saved(json.getInt("info_saved"));
        return md5CheckBean;
    }

    @Override
    public String toString() {
        // Lists every field by name; a null vid, url or upload_host prints as null.
        return "Md5CheckBean [retcode=" + retcode + ", vid=" + vid + ", other=" + other + ", user=" + user
                + ", addinfo=" + addinfo + ", transfer=" + transfer + ", url=" + url + ", upload_host=" + upload_host
                + ", release_status=" + release_status + ", info_saved=" + info_saved + "]";
    }

}
