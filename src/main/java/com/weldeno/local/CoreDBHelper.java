/*
 * Keeps a SQLite table whose row with core_id 1 tracks a day string, an online-time counter and an
 * on/off flag. Constructing the helper runs initDB, which inserts that row if it is absent, or
 * zeroes the counter and flag and stamps today when the stored day differs. getCoreInfoList reads
 * the row into a CoreBean, and update and onlineTimeUpdate write the flag and counter. Days are
 * yyyy-MM-dd strings from getTimeString, so the day check is a plain string equality.
 */
package com.weldeno.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.weldeno.bean.CoreBean;
import com.weldeno.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoreDBHelper extends SQLiteOpenHelper {

    // 数据库名
    private static final String DB_NAME = "core_db.db";
    // 数据表名
    private static final String DB_TABLE_NAME = "core_info";
    // 记录ID
    private static final String TABLE_CORE_ID = "core_id";
    // 在线时间
    private static final String TABLE_ONLINE_TIME = "online_time";
    // 日期
    private static final String TABLE_TIME_DAT = "time_day";
    // 是否开启
    private static final String TABLE_IS_OPEN = "is_open";
    // db维护的版本
    private static final int DB_VERSION = 1;
    private static final String TAG = "CoreDBHelper";

    public CoreDBHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // initDB runs inside the constructor, so the database is opened, and the table created on
        // first use, before the helper returns.
        initDB();
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // core_id autoincrements, so the first inserted row gets id 1, the id every query and
        // update below targets.
        String sql = "create table " + DB_TABLE_NAME + "(" + TABLE_CORE_ID + " integer primary key autoincrement, " + TABLE_ONLINE_TIME + " integer," + TABLE_TIME_DAT + " text," + TABLE_IS_OPEN + " integer);";
        db.execSQL(sql);
    }

    /**
     * 更新时调用
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 初始化数据
     */
    public void initDB() {
        // The list holds at most the row with core_id 1, so a size of 0 means the seed row is
        // still missing.
        int size = getCoreInfoList().size();
        SQLiteDatabase db = getWritableDatabase();
        if (size <= 0) {
            if (db != null) {
                String insertSql = "insert into " + DB_TABLE_NAME + "(" + TABLE_ONLINE_TIME + "," + TABLE_TIME_DAT + "," + TABLE_IS_OPEN + ")" + " values (0,'" + getTimeString() + "',0);";
                db.execSQL(insertSql);
            }
        } else {
            // 日期不一样时候需要更新 online_time和time_day
            if (!TextUtils.equals(getCoreInfoList().get(0).getNowTimeString(), getTimeString())) {
                String updateSql = "update " + DB_TABLE_NAME + " set " + TABLE_ONLINE_TIME +
                        "=0," + " " + TABLE_TIME_DAT + "='" + getTimeString() + "" +
                        "' , " + TABLE_IS_OPEN + "=0 where " + TABLE_CORE_ID + "=1";
                db.execSQL(updateSql);
            }
        }
    }

    /**
     * 查询在线信息
     */
    public List<CoreBean> getCoreInfoList() {
        SQLiteDatabase db = getWritableDatabase();
        List<CoreBean> list = new ArrayList<>();
        if (db != null) {
            String querySql = "select * from " + DB_TABLE_NAME + " where " + TABLE_CORE_ID + "= ?";
            Cursor cursor = db.rawQuery(querySql, new String[]{"1"});
            // The loop ends when the cursor is null or exhausted; the core_id filter keeps it to
            // at most one row.
            while (cursor != null && cursor.moveToNext()) {
                CoreBean coreBean = new CoreBean();
                // A stored value other than 0 or 1 leaves isOpen at its default of false.
                if (cursor.getInt(cursor.getColumnIndex(TABLE_IS_OPEN)) == 0) {
                    coreBean.setOpen(false);
                } else if (cursor.getInt(cursor.getColumnIndex(TABLE_IS_OPEN)) == 1) {
                    coreBean.setOpen(true);
                }
                coreBean.setNowTimeString(cursor.getString(cursor.getColumnIndex(TABLE_TIME_DAT)));
                coreBean.setOnlineTime(cursor.getInt(cursor.getColumnIndex(TABLE_ONLINE_TIME)));
                list.add(coreBean);
            }
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * 更新开关状态
     */
    public void update(boolean isOn) {
        SQLiteDatabase db = getWritableDatabase();
        String updateSql;
        if (isOn) {
            updateSql = "update " + DB_TABLE_NAME + " set " + TABLE_IS_OPEN + "=1 where " + TABLE_CORE_ID + "=1";
        } else {
            // Turning off also restamps the day with today, while turning on changes only the
            // flag.
            updateSql = "update " + DB_TABLE_NAME + " set " + TABLE_TIME_DAT + "='" + getTimeString() + "' , " + TABLE_IS_OPEN + "=0 where " + TABLE_CORE_ID + "=1";
        }
        LogUtil.debugLog(updateSql);
        db.execSQL(updateSql);
    }


    /**
     * 在线时间更新
     */
    public void onlineTimeUpdate(int onlineTime) {
        SQLiteDatabase db = getWritableDatabase();
        String updateSql;
        // The given value replaces the stored counter rather than being added to it.
        updateSql = "update " + DB_TABLE_NAME + " set " + TABLE_ONLINE_TIME + "=" + onlineTime + " where " + TABLE_CORE_ID + "=1";
        db.execSQL(updateSql);
    }

    /**
     * Formats the current time as yyyy-MM-dd in the default time zone, so two calls on the same
     * local day return equal strings.
     */
    private String getTimeString() {
        long time = System.currentTimeMillis();
        final Date nowDate = new Date(time);
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        return sdf.format(nowDate);
    }
}
