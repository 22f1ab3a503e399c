package com.weldeno.moduel.logout;

import android.app.Activity;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.CHToast;

/**
 * Hidden info shown after quick taps in the logout dialog: SDK version, user and device.
 */
public class EggHelper {
    public static void showMsg(Activity activity) {
        SdkSession session = SdkSession.getInstance();
        CHToast.show(activity, "SDK " + session.getSdkVersion() + " / uid " + session.getCurrentUserId()
                + " / dn " + session.getDeviceNo());
    }
}
