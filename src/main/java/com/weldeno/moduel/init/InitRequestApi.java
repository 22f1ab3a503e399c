package com.weldeno.moduel.init;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.DataStorage;
import com.weldeno.local.SdkSession;

import org.json.JSONObject;

/**
 * The init request, and the location and city it saved for later requests.
 */
public class InitRequestApi {

    /** sends the device, its place and the app's version; the answer is the game's init data */
    public static void init(Context context, IRequestListener<JSONObject> listener) {
        Params params = new Params();
        params.setPassportUrl("sdk/init");
        params.setLongLatitude();
        params.setKV("mac", SdkSession.getInstance().getMac());
        params.setKV("mt", Build.MODEL);
        params.setKV("av", getVersionCode(context));
        HttpClient.postGetJson(params, listener);
    }

    /** {longitude, latitude}, null when none was saved */
    public static String[] getLocation(Context context) {
        String location = DataStorage.getLocation(context);
        return TextUtils.isEmpty(location) ? null : location.split(",");
    }

    public static String getCity(Context context) {
        return DataStorage.getCity(context);
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
