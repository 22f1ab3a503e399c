package com.weldeno.moduel.init;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.weldeno.local.DataStorage;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;
import java.util.UUID;

/**
 * Loads the SDK's local data into the session (saved accounts, location, the app's id and key,
 * MAC, device number, the ad id and the source info that init gave). execute() runs
 * onPreExecute on the calling (UI) thread, doInBackground on a worker thread and onPostExecute
 * on the UI thread.
 */
public abstract class LocalDataLoader {
    private static final String TAG = "LocalDataLoader";
    private static final String KEY_DEVICE_NO = "muu_device_no";
    private static final long LOCATION_INTERVAL = 60 * 60 * 1000L;
    /** the init answer's source info, kept for the reloads after a logout clears the session */
    static SourceInfo sourceInfo;

    private final Activity activity;
    private final Application application;

    public LocalDataLoader(Activity activity, Application application) {
        this.activity = activity;
        this.application = application;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void onPreExecute();

    public abstract Object doInBackground();

    public abstract void onPostExecute(Object result);

    public void execute() {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, TAG).start();
    }

    /** each load below, as both init and the reload after a logout need them */
    public void loadLocalData() {
        getUserList();
        getLongitudeAndLatiude();
        loadDataFromResource();
        saveMac();
        getDeviceNo();
        loadAdidAndSource();
    }

    /** the saved accounts, newest first (null when there are none) */
    public void getUserList() {
        SdkSession.getInstance().saveUserList(UserDBHelper.getUserList(application));
    }

    /** the last known location and its city, at most once an hour, when the app may read it */
    public void getLongitudeAndLatiude() {
        if (System.currentTimeMillis() - DataStorage.getLocationLastTime(application) < LOCATION_INTERVAL
                || application.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) application.getSystemService(Application.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return;
        }
        DataStorage.saveLocation(application, location.getLongitude() + "," + location.getLatitude());
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(application).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                DataStorage.saveCity(application, addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "city: " + e.getMessage());
        }
    }

    /** the app's id and key, from the manifest's meta-data SDK_App_Id and SDK_App_Key */
    public void loadDataFromResource() {
        String appId = MetaDataUtil.getKey(application, "SDK_App_Id");
        SdkSession.getInstance().setAppId(TextUtils.isEmpty(appId) ? 0 : Integer.parseInt(appId));
        SdkSession.getInstance().setAppKey(MetaDataUtil.getKey(application, "SDK_App_Key"));
    }

    /** the Wi-Fi MAC address; Android's fixed "02:00:00:00:00:00" where it is hidden */
    public void saveMac() {
        String mac = "02:00:00:00:00:00";
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null && address.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                }
                mac = sb.toString();
            }
        } catch (SocketException e) {
            LogUtil.errorLog(TAG, "mac: " + e.getMessage());
        }
        SdkSession.getInstance().setMac(mac);
    }

    /** the ad id, and the source info once init has given it */
    public void loadAdidAndSource() {
        SdkSession.getInstance().setAdid(Adjust.getAdid());
        if (sourceInfo != null) {
            SdkSession.getInstance().setSourceInfoEntry(sourceInfo);
        }
    }

    /** the device number: ANDROID_ID (a random id where there is none), made once and kept */
    public void getDeviceNo() {
        String deviceNo = SpUtil.getString(application, KEY_DEVICE_NO, "");
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceNo)) {
                deviceNo = UUID.randomUUID().toString().replace("-", "");
            }
            SpUtil.putString(application, KEY_DEVICE_NO, deviceNo);
        }
        SdkSession.getInstance().setDeviceNo(deviceNo);
    }
}
