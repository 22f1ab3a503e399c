/*
 * Wraps SpUtil preference reads and writes for a few device-local values: a city name, a location
 * string with the time it was saved, and a flag recording that the device number was stored. Every
 * method is static and takes a Context. When nothing has been saved, the getters return an empty
 * string, 0 or false.
 */
package com.weldeno.local;

import android.content.Context;

import com.weldeno.utils.SpUtil;

/**
 * des: 本地SP存储
 */
public class DataStorage {

    private static final String KEY_LOCATION = "location_";
    private static final String KEY_LOACTION_CITY = "location_city_";
    private static final String KEY_LOCATION_TIMESTAMPS = "location_lasttime_";
    private static final String KEY_IMEI = "imei_";//是否存储过设备号数据

    /**
     * 存储城市名称
     * @param ctx
     * @param city
     */
    public static void saveCity(Context ctx, String city){
        SpUtil.putString(ctx, KEY_LOACTION_CITY, city);
    }

    /**
     * 获取存储城市
     * @param ctx
     * @return
     */
    public static String getCity(Context ctx){
        return SpUtil.getString(ctx, KEY_LOACTION_CITY, "");
    }

    /**
     * 存储经纬度信息
     * @param ctx
     * @param location
     */
    public static void saveLocation(Context ctx, String location){
        SpUtil.putString(ctx, KEY_LOCATION, location);
        // The save time is written with every location, so getLocationLastTime reports when
        // saveLocation last ran and 0 means it never has.
        SpUtil.putLong(ctx, KEY_LOCATION_TIMESTAMPS, System.currentTimeMillis());
    }

    /**
     * 获取上次存储经纬度时间
     * @param ctx
     * @return
     */
    public static long getLocationLastTime(Context ctx){
        return SpUtil.getLong(ctx, KEY_LOCATION_TIMESTAMPS, 0);
    }

    /**
     * 获取存储经纬度信息
     * @param ctx
     * @return
     */
    public static String getLocation(Context ctx){
        return SpUtil.getString(ctx, KEY_LOCATION, "");
    }

    /**
     * 设置设备号数据已获取
     * @param ctx
     */
    public static void IMEIActived(Context ctx){
        // The flag is only ever set to true here, and nothing in this class resets it.
        SpUtil.putBoolean(ctx, KEY_IMEI, true);
    }

    /**
     * 是否存储过设备号数据
     * @param ctx
     * @return
     */
    public static boolean isIMEIActived(Context ctx){
        return SpUtil.getBoolean(ctx, KEY_IMEI, false);
    }

}
