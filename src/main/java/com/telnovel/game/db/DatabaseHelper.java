/*
 * Opens the app's single SQLite database, gamevideo.db, at schema version 9, and builds or
 * migrates every table in it. A fresh install runs onCreate, which asks each provider class to
 * create its own table. An existing install runs onUpgrade, which applies each step from the old
 * version forward. One upgrade step also copies two settings between preference stores and queues
 * a copy from strategies to subscribe relations onto the main thread. Callers share one helper
 * obtained through getInstance.
 */
package com.telnovel.game.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.SubscribeRel;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.TestUtils;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The file name and DB_VERSION below together select the database. SQLiteOpenHelper compares
     * DB_VERSION with the version stored in the file to choose between onCreate and onUpgrade, and
     * onUpgrade has one case per version being left, so raising the value needs a matching new
     * case.
     */
    private static final String DB_NAME = "gamevideo.db";

    // 数据库升级时需要修改此版本号
    private static final int DB_VERSION = 9;

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static DatabaseHelper sInstance = null;
    private DatabaseHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    private DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 获取DatabaseHelper的实例类
     */
    public static DatabaseHelper getInstance(Context context) {
        // Only the application context reaches the helper, so a short-lived Activity passed in is
        // not held by the shared instance.
        Context cxt = context.getApplicationContext();
        if (sInstance == null) {
            sInstance = new DatabaseHelper(cxt);
        }
        return sInstance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table known at the current version is created here in one pass. A table added
        // later must appear both here and in an upgrade case, or fresh and upgraded installs end
        // up with different schemas.
        CacheProvider.createTable(db);// 缓存
        CommentProvider.createTable(db);// 评论
        DownloadProvider.createTable(db);// 下载
        SubDownloadProvider.createTable(db);// 订阅下载
        FavoriteProvider.createTable(db);// 收藏
        HistoryProvider.createTable(db);// 历史
        HotWordProvider.createTable(db);// 热词
        ChannelProvider.createTable(db);// 新闻攻略图片专辑 栏目
        ChannelVideoProvider.createTable(db);// 新闻攻略图片专辑 栏目下的具体内容
        SubscribeProvider.createTable(db);// 订阅
        VideoProvider.createTable(db);// 视频数据库
        SectionProvider.createTable(db);
        PhotoProvider.createTable(db);
        FeedbackProvider.createTable(db);
        WarnProvider.createTable(db);
        BubbleProvider.createTable(db);
        StrategyProvider.createTable(db);
        SubscribeProvider2X.createTable(db);
        PPUserBeanProvider.createTable(db);
        ShowUserBeanProvider.createTable(db);
        ShowHistoryProvider.createTable(db);
        GameLiveHistoryProvider.createTable(db);
        SubscribeRelProvider.createTable(db);
        GameSubscribeProvider.createTable(db);
        GalleryTableProvider.createTable(db);
        NewsTabProvider.createTable(db);
        PushTabProvider.createTable(db);//推送表
        MhwProvider.createTable(db);//MINI游戏
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVer) {
        // The cases have no break, so control falls through from the old version to the end. An
        // install at version 5 runs the namePinyin check, then every step of cases 6, 7 and 8. An
        // oldVersion outside 1 to 8 matches no case and changes nothing.
        switch (oldVersion) {
        case 1:
            db.execSQL("alter table video add httpUrl text");
        case 2:
            db.execSQL("alter table video add apkUrl text");
        case 3:
            BubbleProvider.createTable(db);
            StrategyProvider.createTable(db);
            SubscribeProvider2X.createTable(db);
            FeedbackProvider.createTable(db);
        case 4:
            db.execSQL("alter table video add uri text");
            db.execSQL("alter table video add gameCode text");
        case 5:
            // The column check makes this step do nothing when the column already appears in the
            // table's schema.
            if(!checkColumnExists(db,"strategy","namePinyin")){
              db.execSQL("alter table strategy add namePinyin text");
            }
        case 6:
            if(!checkColumnExists(db,"subscribe2x","orderindex")){
              db.execSQL("alter table subscribe2x add orderindex integer");
            }
            db.execSQL("alter table video add gameName text");
            db.execSQL("alter table video add addTime text");
            db.execSQL("alter table downloads add quality integer");//增加下载清晰度
            PPUserBeanProvider.createTable(db);
            ShowUserBeanProvider.createTable(db);
            ShowHistoryProvider.createTable(db);
            GameLiveHistoryProvider.createTable(db);
            WarnProvider.createTable(db);
            // Reads and writes through the content providers, which open this database: it runs
            // once the upgrade is done and the subscribe relation table below exists.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateStrategyData();
                }
            });
            // Runs synchronously inside the upgrade, unlike the strategy copy queued above.
            updateConfigurationData();
            SubscribeRelProvider.createTable(db);
            GameSubscribeProvider.createTable(db);
            GalleryTableProvider.createTable(db);
            NewsTabProvider.createTable(db);
            PushTabProvider.createTable(db);
        case 7:
            if(!checkColumnExists(db,"PPUserBean","nickname_mutable")){
              db.execSQL("alter table PPUserBean add nickname_mutable integer");
            }
        case 8:
            MhwProvider.createTable(db);
            break;
        }
    }
    
    private void updateConfigurationData() {
        SPUtils spUtils = new SPUtils(MainApplication.getContext());
        // Reads the old autoplay and network-warning switches, defaulting to true when unset, and
        // writes them under the keys SPUtils uses. Nothing here removes the old entries.
        boolean oldAutoPlayState = SharedPreferenceManager.read(MainApplication.getContext(), "sp_name_settings", "config_autoplay" , true);
        boolean oldNetWarningState = SharedPreferenceManager.read(MainApplication.getContext(), "sp_name_settings", "config_net_warning" , true);
        spUtils.putData(SPUtils.SwitchForSP.SP_AUTOPLAY_NAME, oldAutoPlayState);
        spUtils.putData(SPUtils.SwitchForSP.SP_NETWARING_NAME, oldNetWarningState);
    }

    /**
     * Copies every subscribed strategy into a subscribe relation, once the upgrade is done. Any
     * failure is only logged.
     */
    private void updateStrategyData(){
        try {
            List<Strategy> list = DBUtil.getSubscribeStrategys(MainApplication.getContext().getContentResolver());
            // An empty list leaves the loop with no work. Each strategy gets its own addSubRel
            // call, and an exception from any of them stops the ones after it.
            for(int i = 0 ;i<list.size();i++){
                Strategy strategy = list.get(i);
                MyDBUtils dbUtils = MyDBUtils.getInstance(MainApplication.getContext());
                SubscribeRel subscribeRel = dbUtils.getSubscribeRel(strategy.getName(), strategy.getGamecode(), strategy.getType(), false, true, false, false);
                dbUtils.addSubRel(subscribeRel);
            }
        } catch (Exception e) {
            TestUtils.logE("攻略数据升级失败，异常信息是："+e);
        }
    }
    private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName){
          boolean result = false;
          Cursor cursor = null;
          try{
              // Looks for the table's row in sqlite_master whose stored CREATE statement contains
              // the column name anywhere, using LIKE with wildcards on both sides. Any returned
              // row counts as the column existing.
              cursor = db.rawQuery( "select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"} );
                 if (cursor!=null && cursor.moveToFirst()){
                  result = true;
                  return result;
             }
                result = false;
         }catch (Exception e){
              // A failed query is only logged and the method reports false, so the caller goes on
              // to run its alter statement.
              L.i("checkColumnExists", "checkColumnExists..." + e.getMessage()) ;
         }finally{
                   // Runs on the early return and on the exception path alike, so the cursor is
                   // closed however the method leaves.
                   if (cursor!=null && !cursor.isClosed()){
                       cursor.close();
                  }
         }
         return result;
      }
}
