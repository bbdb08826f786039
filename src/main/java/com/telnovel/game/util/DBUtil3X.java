/*
 * Static helpers that add, update, delete and read user, show-user and gift rows. Most methods go
 * through the content providers using the shared static context, build ContentValues from a bean
 * or by hand, and turn result cursors back into beans with createFromCursor. A PPUserBean row
 * counts as logged in when islogin = 1 and ppinf is not null, and logoutUser clears that flag.
 */
package com.telnovel.game.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.db.DatabaseHelper;
import com.telnovel.game.db.PPUserBeanProvider;
import com.telnovel.game.db.ShowGiftBeanProvider;
import com.telnovel.game.db.ShowUserBeanProvider;
import com.telnovel.game.show.bean.ShowGiftBean;
import com.telnovel.game.show.bean.ShowUserBean;

import java.util.ArrayList;
import java.util.List;

public class DBUtil3X {
    private static final String TAG = DBUtil3X.class.getSimpleName();
    /**
     * This is copied once when the class first loads, so MainApplication.context must already be
     * set by then; a later change to it is not seen here.
     */
    public static Context context = MainApplication.context;

    public static void addUser(PPUserBean user) {

        ContentResolver cr = context.getContentResolver();
        ContentValues values = PPUserBean.buildContentValues(user);
        cr.insert(PPUserBeanProvider.CONTENT_URI, values);
    }

    public static void deleteUser(PPUserBean user) {
        ContentResolver cr = context.getContentResolver();
        // Deletes every row whose uid equals the bean's uid, which is written into the selection
        // text; the deleted-row count is discarded.
        cr.delete(PPUserBeanProvider.CONTENT_URI, "uid = " + user.getUid(), null);
    }

    public static void clearUser() {
        ContentResolver cr = context.getContentResolver();
        cr.delete(PPUserBeanProvider.CONTENT_URI, null, null);
    }

    public static long updateUser(PPUserBean user) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = PPUserBean.buildContentValues(user);
        // Returns the provider's changed-row count, widened to long; 0 means no row had this uid,
        // and no insert follows.
        int resault = cr.update(PPUserBeanProvider.CONTENT_URI, values, "uid = " + user.getUid(), null);
        cr.notifyChange(PPUserBeanProvider.CONTENT_URI, null);
        return resault;
    }

    public static PPUserBean getLoginedUser() {
        ContentResolver cr = context.getContentResolver();
        // Both conditions must hold: a row with islogin = 1 but a null ppinf is not treated as
        // logged in.
        Cursor cursor = cr.query(PPUserBeanProvider.CONTENT_URI, null, "islogin = 1 and ppinf is not null ", null, null);
        PPUserBean bean = null;
        if (cursor != null) {
            // Each row overwrites bean, so when several rows match, the last one the cursor yields
            // is returned; no match or a null cursor gives null.
            while (cursor.moveToNext()) {
                bean = PPUserBean.createFromCursor(cursor);
            }
            cursor.close();
            return bean;
        }
        return bean;

    }

    public static PPUserBean getLoginedUserByUid(String uid) {
        ContentResolver cr = context.getContentResolver();
        // Uses the same login conditions as getLoginedUser, narrowed by a uid written into the
        // text, e.g. uid "42" gives "... and uid =  42".
        Cursor cursor = cr.query(PPUserBeanProvider.CONTENT_URI, null, "islogin = 1 and ppinf is not null and " + "uid =  " + uid, null, null);
        PPUserBean bean = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bean = PPUserBean.createFromCursor(cursor);
            }
            cursor.close();
            return bean;
        }
        return bean;
    }

    public static List<PPUserBean> getUsers() {
        List<PPUserBean> beanlist = new ArrayList<PPUserBean>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(PPUserBeanProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PPUserBean bean = PPUserBean.createFromCursor(cursor);
                beanlist.add(bean);
            }
            cursor.close();
            return beanlist;
        }
        // A null cursor gives null, while a table with no rows gives an empty list, so callers
        // must handle both.
        return null;
    }

    public static void logoutUser() {
        ContentValues values = new ContentValues();
        values.put("islogin", "0");
        ContentResolver cr = context.getContentResolver();
        // Only rows currently flagged 1 are rewritten, so every logged-in user is logged out at
        // once; ppinf and the other columns are kept.
        cr.update(PPUserBeanProvider.CONTENT_URI, values, "islogin = 1", null);

    }

    /**
     * show
     */
    @Deprecated
    public static ShowUserBean getLoginShowUser() {
        ContentResolver cr = context.getContentResolver();
        DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // This query goes to the database directly rather than through a provider. The login
        // conditions are in the ON clause, so only show-user rows whose userId matches a logged-in
        // PPUserBean uid come back, and the last such row wins.
        Cursor rawQuery = db.rawQuery("SELECT * FROM  PPUserBean INNER JOIN ShowUserBean ON PPUserBean.uid = ShowUserBean.userId " + "AND PPUserBean.islogin = 1 " + "AND PPUserBean.ppinf IS NOT NULL ", null);
        ShowUserBean bean = null;
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                bean = ShowUserBean.createFromCursor(rawQuery);
            }
            rawQuery.close();
            return bean;
        }
        return null;
    }


    @Deprecated
    public static void addShowUser(ShowUserBean user) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = ShowUserBean.buildContentValues(user);
        cr.insert(ShowUserBeanProvider.CONTENT_URI, values);
    }

    @Deprecated
    public static void addOrReplaceShowUser(ShowUserBean user) {
        // Delegates straight to addShowUser, so the result for an existing userId depends on how
        // the show-user provider handles insert.
        addShowUser(user);
    }

    @Deprecated
    public static long updateShowUserName(String uid, String name) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("userName", name);
        // Changes only userName on rows whose userId equals uid and returns the changed-row count.
        int resault = cr.update(ShowUserBeanProvider.CONTENT_URI, values, "userId = " + uid, null);
        cr.notifyChange(ShowUserBeanProvider.CONTENT_URI, null);
        return resault;
    }


    @Deprecated
    public static void addShowGiftBean(ShowGiftBean bean) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = ShowGiftBean.buildContentValues(bean);
        cr.insert(ShowGiftBeanProvider.CONTENT_URI, values);
    }

    @Deprecated
    public static List<ShowGiftBean> getShowGiftBeans() {
        List<ShowGiftBean> beanlist = new ArrayList<ShowGiftBean>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ShowGiftBeanProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ShowGiftBean bean = ShowGiftBean.createFromCursor(cursor);
                beanlist.add(bean);
            }
            cursor.close();
            return beanlist;
        }
        return null;
    }


}
