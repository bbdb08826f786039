/*
 * Defines the PPUserBean table, which holds a user's account fields and icon, along with its
 * column names and content URI. The table is created for new databases and for upgrades from
 * version 6. Rows are keyed by uid, so storing a user again replaces the earlier row instead of
 * adding a second one.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class PPUserBeanProvider extends BaseProvider {
    public static final String TABLE_PATH = "PPUserBean";
    public static final String AUTHORITY = packageName+".PPUserBeanProvider";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Code 1 covers the whole table and code 2 one row by numeric id. The matcher is what
        // getUriMatcher returns.
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
    }
    
    public static void createTable(SQLiteDatabase db){
        // _ID is a plain integer here, neither key nor autoincrement. uid is the primary key with
        // ON CONFLICT REPLACE, so an insert with an existing uid deletes the old row and writes
        // the new one, and not null rejects a row without a uid.
        String sql = "CREATE TABLE " + TABLE_PATH
                + "(" + Columns._ID + " integer, "
                + Columns.islogin + " text, " 
                + Columns.pptime + " text, "
                + Columns.domain + " text, "
                + Columns.email + " text, " 
                + Columns.mobile + " text, " 
                + Columns.nickname + " text, " 
                + Columns.safe_status_email + " text, "
                + Columns.safe_status_mobile + " text, "
                + Columns.safe_status_qq + " text, "
                + Columns.safe_status_question + " text, "
                + Columns.uid + " text primary key not null UNIQUE ON CONFLICT REPLACE, "
                + Columns.username + " text, "
                + Columns.ppinf + " text, "
                + Columns.ppmdig + " text, "
                + Columns.pprdig + " text, "
                + Columns.nickname_mutable + " integer, "
                + Columns.icon + " BLOB" + ");";
        db.execSQL(sql);
    }
    
    public static class Columns implements BaseColumns {
        public static final String islogin = "islogin";
        public static final String pptime = "pptime";
        public static final String domain = "domain";
        public static final String email = "email";
        public static final String mobile = "mobile";
        
        public static final String nickname = "nickname";
        public static final String safe_status_email = "safe_status_email";
        public static final String safe_status_mobile = "safe_status_mobile";
        public static final String safe_status_qq = "safe_status_qq";
        public static final String safe_status_question = "safe_status_question";
        
        public static final String uid = "uid";
        
        public static final String username = "username";
        public static final String ppinf = "ppinf";
        public static final String ppmdig = "ppmdig";
        public static final String pprdig = "pprdig";
        /**
         * The fresh schema already includes this column. An upgrade from version 6 runs
         * createTable and then falls into the version 7 step, which is why that step checks for
         * the column before adding it.
         */
        public static final String nickname_mutable = "nickname_mutable";
        /**
         * Kept as raw bytes in a BLOB column.
         */
        public static final String icon = "icon";
    }

    @Override
    public String getAuthority() {
        return AUTHORITY;
    }

    @Override
    public String getTablePath() {
        return TABLE_PATH;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return sURLMatcher;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }
    
}
