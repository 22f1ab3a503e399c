package com.weldeno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldeno.local.SdkSession;

public class WebviewUtils {
    /** The SDK's in-app web page; it reads the address from the "url" extra. */
    private static final String WEB_ACTIVITY = "com.weldeno.moduel.web.WebActivity";

    /**
     * Opens the url in the device's browser (isBrowser) or in the SDK's web page. Without an
     * activity it starts from the session's app context.
     */
    public static void isOpenByBrowser(Activity activity, boolean isBrowser, String url) {
        Context context = activity != null ? activity : SdkSession.getInstance().getAppContext();
        Intent intent;
        if (isBrowser) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent().setClassName(context, WEB_ACTIVITY).putExtra("url", url);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtil.debugLog("isOpenByBrowser:" + isBrowser + "_" + url);
        context.startActivity(intent);
    }
}
