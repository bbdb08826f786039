/*
 * Downloads files whose URLs are kept in MhwBean records, stores them under an "mhw" folder on
 * external storage, and keeps one content-provider row per URL in step with each file. The bean's
 * row is written before the download starts, so the success and failure callbacks can look it up
 * by URL to finish or delete it. File paths are rebuilt from name and URL on every call rather
 * than stored first, so every step that uses the same pair gets the same file.
 */
package com.telnovel.game.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.db.MhwProvider;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.WebService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MhwUtil {

    private static final String DOWNLOAD_URL = "https://download.example/upload_app/2016/04/XyqMobile-2.2.0.apk?id=4036056&type=3";
    private static final String DOWNLOAD_URL_TEST = "https://app.test.example/uploads/app/2015/01/4036056-1-1421824547.apk?id=4036056&type=3";
    
    /**
     * 下载mhw文件并记录到数据库
     */
    public synchronized static void downloadMhw(MhwBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        final String url = bean.getUrl();
        final String fileName = bean.getName();
        File file = MhwUtil.getFile(fileName, url);
        // Writes the row before the request so query(url) in the callbacks finds it.
        MhwUtil.add(bean);
        DownloadHttpResponseHandler responseHandler = new DownloadHttpResponseHandler(file) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Rebuilding the file from the same name and URL gives the same path that the
                // handler was writing to.
                long size = MhwUtil.getFile(fileName, url).length();
                MhwBean bean = MhwUtil.query(url);
                bean.setPath(MhwUtil.getPath(fileName, url));
                bean.setTime(System.currentTimeMillis());
                bean.setSize(size);
                // Same URL, so this updates the existing row instead of inserting a second one.
                MhwUtil.add(bean);
                ToastUtil.showMessageText(MainApplication.context, "下载成功");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                File file = MhwUtil.getFile(fileName, url);
                if (file.exists()) {
                    // A partial file is deleted so that no file on disk is left without a row.
                    file.delete();
                }
                MhwBean bean = MhwUtil.query(url);
                MhwUtil.removeMhw(bean);
                ToastUtil.showMessageText(MainApplication.context, "下载失败");
            }
        };
        WebService.requestGet(url, responseHandler);
    }

    /**
     * 删除mhw文件及其数据库记录
     */
    public synchronized static void removeMhw(MhwBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        File file = MhwUtil.getFile(bean.getName(), bean.getUrl());
        if (file.exists()) {
            file.delete();
        }
        // Deletes every row with this URL; the file is removed first because its path is rebuilt
        // from the bean and not read from the row.
        MainApplication.context.getContentResolver().delete(MhwProvider.CONTENT_URI, "url = ?", new String[] { bean.getUrl() });
    }

    private static String getPath(final String fileName, final String url) {
        // An empty name falls back to the URL's hashCode as a decimal string, which may start with
        // a minus sign.
        String name = TextUtils.isEmpty(fileName) ? (url.hashCode() + "") : fileName;
        // ".mhw" is checked before ".mhr", so a URL containing both gets ".mhw"; for example name
        // "a" with ".../x.mhr" gives "a.mhr".
        String suffixedName = url.contains(".mhw") ? name + ".mhw" : (url.contains(".mhr") ? name + ".mhr" : name) ;
        String DIR = Environment.getExternalStorageDirectory() + "/mhw/";
        String path = DIR + suffixedName;
        // A name that resolves outside DIR, such as "../a", is replaced by the hash name, so the
        // file stays inside DIR.
        if (!MhwUtil.isInDir(DIR, path)) {
            name = url.hashCode() + "";
            suffixedName = url.contains(".mhw") ? name + ".mhw" : (url.contains(".mhr") ? name + ".mhr" : name);
            path = DIR + suffixedName;
        }
        return path;
    }

    private static boolean isInDir(String dir, String path) {
        try {
            // The trailing separator stops a sibling folder such as "/mhwx" from passing the
            // prefix check.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // When the path cannot be resolved it counts as outside, which leads to the hash name.
            return false;
        }
    }

    private static File getFile(String fileName, String url) {
        String path = MhwUtil.getPath(fileName, url);
        File file = new File(path);
        // Creates the folder on first use so the handler can write the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    public static void add(MhwBean bean) {
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("url", bean.getUrl());
        values.put("download_time", bean.getTime());
        values.put("img", bean.getImg());
        values.put("size", bean.getSize());
        values.put("path", bean.getPath());
        // Upsert keyed on URL: insert when no row matches, otherwise overwrite every column of the
        // matching rows.
        MhwBean oldBean = MhwUtil.query(bean.getUrl());
        // add
        if (oldBean == null) {
            MainApplication.context.getContentResolver().insert(MhwProvider.CONTENT_URI, values);
        } else {
            MainApplication.context.getContentResolver().update(MhwProvider.CONTENT_URI, values,
                    "url = ?", new String[] { bean.getUrl() });
        }
    }

    public static MhwBean query(String url) {
        MhwBean bean = null;
        Cursor cursor = null;
        try {
            cursor = MainApplication.context.getContentResolver().query(MhwProvider.CONTENT_URI, null, "url = ?", new String[] { url },
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first matching row is read; with no match or on any exception the
                // result is null.
                bean = MhwBean.createFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    public static List<MhwBean> queryAll() {
        List<MhwBean> list = new ArrayList<MhwBean>();
        Cursor cursor = null;
        try {
            cursor = MainApplication.context.getContentResolver().query(MhwProvider.CONTENT_URI, null, null, null, null);
            // Gives an empty list, never null, when there are no rows or the query fails.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MhwBean bean = MhwBean.createFromCursor(cursor);
                    list.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static boolean launchPlayer(Context context) {
        // Returns whatever ToolUtil reports for starting the app with this package name.
        return ToolUtil.lanuchApk(context, "com.netease.xyq");
    }

    /**
     * 下载播放器
     * 
     */
    public static void downloadPlayer(Context context) {
        // A null context does nothing, and MainConfig.IS_TEST chooses the test URL.
        if (context != null) {
            String url = DOWNLOAD_URL;
            if (MainConfig.IS_TEST) {
                url = DOWNLOAD_URL_TEST;
            }
            PageCtrl.startDownloadAPK(context,url);
        }
    }
}
