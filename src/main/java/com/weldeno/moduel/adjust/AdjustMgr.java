/*
 * Reports app analytics to the Adjust SDK. init reads the app token, the environment and an
 * optional default tracker from manifest meta-data, starts Adjust, hooks activity resume and pause
 * into Adjust session tracking, and forwards the Firebase push token. Each event method looks up
 * an event token under a fixed meta-data key and tracks it, but the public event methods do
 * nothing until init has stored the Application. The registration paths also attach account and
 * device session parameters through AllRegister and setTAAccountId, and later events carry them.
 * recharge turns a paid amount into cumulative threshold events plus one revenue event.
 */
package com.weldeno.moduel.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.weldeno.local.SdkSession;
import com.weldeno.service.MuuFirebaseMessagingService;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Used as a lazily created singleton; onNewToken overrides the messaging service callback and
 * forwards a token only when this instance's mApplication has been set.
 */
public class AdjustMgr extends MuuFirebaseMessagingService {

    private static final String TAG = "AdjustMgr";

    /**
     * volatile makes sure a thread that skips the lock in getInstance sees a fully constructed
     * object, not one that is only partly built.
     */
    private volatile static AdjustMgr instance;//声明成 volatile


    private AdjustMgr() {
    }

    /**
     * Double-checked locking. The outer null check avoids locking once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static AdjustMgr getInstance() {
        if (instance == null) {
            synchronized (AdjustMgr.class) {
                if (instance == null) {
                    instance = new AdjustMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Set by init. Every public event method and onNewToken checks it for null and silently does
     * nothing until init has run.
     */
    private Application mApplication;


    /**
     * The Application is stored first so that later event calls are enabled; every setting below
     * is read from manifest meta-data through getKey.
     */
    public void init(final Application possibleApplication) {
        this.mApplication = possibleApplication;
        final String appToken = getKey(possibleApplication, "Adjust_App_Token");
        final String environment;
        LogUtil.debugLog(TAG, "init:" + getKey(possibleApplication, "Adjust_Environment") + ";;" + appToken);

        // Only the exact text "true" selects production. Any other value, including a missing key
        // (for which getKey returns the text "null"), falls back to sandbox.
        if (TextUtils.equals("true", getKey(possibleApplication, "Adjust_Environment"))) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }

        AdjustConfig config = new AdjustConfig(possibleApplication, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setSendInBackground(true);

        String sdkType = MetaDataUtil.getKey(possibleApplication, "SDK_TYPE");
        LogUtil.debugLog("__AJ_SDK_TYPE__:" + sdkType);
        // A default tracker is set only for SDK types "3" and "4", and only when the meta-data
        // value is non-empty.
        if (TextUtils.equals(sdkType, "3") || TextUtils.equals(sdkType, "4")) {
            String ad_tracker = MetaDataUtil.getKey(possibleApplication, "MG_AD_TRACKER");
            LogUtil.debugLog("ad_tracker_:" + ad_tracker);
            if (ad_tracker != null && !TextUtils.isEmpty(ad_tracker)) {
                config.setDefaultTracker(ad_tracker);
            }
        }

        // Adjust is started before the lifecycle callbacks are registered, so their onResume and
        // onPause calls reach a configured SDK.
        Adjust.onCreate(config);
        possibleApplication.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());


        // The token fetch is asynchronous. On failure it is only logged, and Adjust gets no push
        // token until onNewToken supplies one.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    LogUtil.debugLog("__getInstanceId failed__:" + task.getException());
                    return;
                }
                String token = task.getResult();
                Adjust.setPushToken(token, possibleApplication);
                LogUtil.debugLog("__setPushToken__:" + token);
            }
        });

    }

    /**
     * Only the resumed and paused hooks call Adjust, marking the session as foreground or
     * background; every other hook only logs.
     */
    private final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.debugLog("__onActivityCreated:" + activity.getClass().getSimpleName() + "___" + savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtil.debugLog("__onActivityStarted:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            LogUtil.debugLog("__onActivityResumed:" + activity.getClass().getSimpleName());
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtil.debugLog("__onActivityPaused:" + activity.getClass().getSimpleName());
            Adjust.onPause();
        }

        @Override

        public void onActivityStopped(Activity activity) {
            LogUtil.debugLog("__onActivityStopped:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtil.debugLog("__onActivitySaveInstanceState:" + activity.getClass().getSimpleName() + "___" + outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.debugLog("__onActivityDestroyed:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            // Calls the interface default first. The pre-destroy and post-destroy hooks are only
            // invoked by Android 10 and later.
            Application.ActivityLifecycleCallbacks.super.onActivityPreDestroyed(activity);
            LogUtil.debugLog("__onActivityPreDestroyed:" + activity.getClass().getSimpleName() + "____" + SdkSession.getInstance().getActivityName());
            if (TextUtils.equals(activity.getClass().getSimpleName(), SdkSession.getInstance().getActivityName())) {
            }
        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {
            Application.ActivityLifecycleCallbacks.super.onActivityPostDestroyed(activity);

            LogUtil.debugLog("__onActivityPostDestroyed:" + activity.getClass().getSimpleName());
        }

    }

    /**
     * The three session callback parameters are added before the event is tracked, so this
     * activation event and later tracked events carry the hashed device number, the SDK version
     * and the given device id.
     */
    public void gameActive(final String deviceId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "gameActive:" + getKey(mApplication, "Adjust_Game_Active"));
            Adjust.addSessionCallbackParameter("ta_distinct_id", CryptionUtil.encodeMd5(SdkSession.getInstance().getDeviceNo()));
            Adjust.addSessionCallbackParameter("sdk_version", SdkSession.getInstance().getSdkVersion());
            Adjust.addSessionCallbackParameter("device_id", deviceId);
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Game_Active")));
        }
    }

    public void loginEvent() {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "loginEvent:" + getKey(mApplication, "Adjust_Login"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Login")));
        }
    }

    /**
     * Tracks the channel-specific registration event and then, through AllRegister, the shared
     * registration event, so each sign-up sends two events.
     */
    public void registerEvent(String userId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "registerEvent:" + getKey(mApplication, "Adjust_Register"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Register")));
            AllRegister(userId);
        }
    }

    /**
     * Follows the same two-event pattern as registerEvent, using its own meta-data key.
     */
    public void fbRegisterEvent(String userId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "fbRegisterEvent:" + getKey(mApplication, "Adjust_FB_Register"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_FB_Register")));
            AllRegister(userId);
        }
    }

    /**
     * Follows the same two-event pattern as registerEvent, using its own meta-data key.
     */
    public void googleRegisterEvent(String userId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "googleRegisterEvent:" + getKey(mApplication, "Adjust_Google_Register"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Google_Register")));
            AllRegister(userId);
        }
    }


    public void createRole() {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "createRole:" + getKey(mApplication, "Adjust_Create_Role"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_Create_Role")));
        }
    }

    public void tutorialComplete() {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "tutorialComplete:" + getKey(mApplication, "Adjust_TutorialComplete"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_TutorialComplete")));
        }

    }

    public void eventNoviceTaskStart() {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "eventNoviceTaskStart:" + getKey(mApplication, "Adjust_EventNoviceTaskStart"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_EventNoviceTaskStart")));
        }
    }

    public void eventCDNStart() {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "eventNoviceTaskStart:" + getKey(mApplication, "Adjust_CDN_Start"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_CDN_Start")));
        }
    }

    public void eventCDNEnd() {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "eventNoviceTaskStart:" + getKey(mApplication, "Adjust_CDN_End"));
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_CDN_End")));
        }
    }

    /**
     * Uses operType 1, so ta_account_id becomes "MUU" plus userId. It then adds userid as a
     * session parameter before tracking, so this event already carries both values.
     */
    private void AllRegister(String userId) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "allRegister:" + getKey(mApplication, "Adjust_All_Register"));
            setTAAccountId(1, null, userId);
            Adjust.addSessionCallbackParameter("userid", userId);
            Adjust.trackEvent(new AdjustEvent(getKey(mApplication, "Adjust_All_Register")));
        }
    }


    /**
     * Converts money to an approximate dollar figure and fires cumulative band events followed by
     * a revenue event. cpRoleId is only logged.
     */
    public void recharge(Activity context, float money, String money_type, String cpRoleId) {

        LogUtil.debugLog(TAG, "adjust_money:" + money + "___" + money_type + "___" + cpRoleId);
        if (mApplication != null) {
            // Any currency code other than USD, CNY or THB, including null, uses the default
            // divisor 23000.
            float exchange_rate = 23000.00F;
            if (TextUtils.equals(money_type, "USD")) {
                exchange_rate = 1.0F;
            } else if (TextUtils.equals(money_type, "CNY")) {
                exchange_rate = 7.08F;
            } else if (TextUtils.equals(money_type, "THB")) {
                exchange_rate = 32.49F;
            }

            // Rounds the converted value to cents. For example, 100 CNY gives 100 / 7.08 = 14.124,
            // then ×100 = 1412.4, which rounds to 1412, then /100 = 14.12, which lands in the 9.99
            // to 29.99 band.
            double amount_dollar = Math.round(money / exchange_rate * 100) / 100.0;
            float amount = money;
            LogUtil.debugLog(TAG, "money:" + amount);
            // When the SDK_Language meta-data is "vi", bands are chosen on the raw amount with
            // thresholds in the paid unit, and amount_dollar goes unused. For example, 150000
            // falls in 109000 to 219000 and fires 0_99, 4_99 and Achieve_4_99.
            if (TextUtils.equals(MetaDataUtil.getKey(context, "SDK_Language"), "vi")) {
                // Each band fires every lower threshold event plus its own, then one Achieve event
                // for the highest threshold reached. Below the first threshold only the
                // Insufficient event fires.
                if (amount < 22000) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Insufficient_0_99"));
                } else if (amount >= 22000 && amount < 109000) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_0_99"));
                } else if (amount >= 109000 && amount < 219000) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_4_99"));
                } else if (amount >= 219000 && amount < 699000) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_9_99"));
                } else if (amount >= 699000 && amount < 1099000) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_29_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_29_99"));
                } else if (amount >= 1099000 && amount < 2199000) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_29_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_49_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_49_99"));
                } else if (amount >= 2199000) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_29_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_49_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_99_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_99_99"));
                }
            } else {
                // Lower bounds are inclusive, so exactly 4.99 fires up to 4_99. In the 14.12
                // example, the events are 0_99, 4_99, 9_99 and Achieve_9_99.
                if (amount_dollar < 0.99) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Insufficient_0_99"));
                } else if (amount_dollar >= 0.99 && amount_dollar < 4.99) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_0_99"));
                } else if (amount_dollar >= 4.99 && amount_dollar < 9.99) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_4_99"));
                } else if (amount_dollar >= 9.99 && amount_dollar < 29.99) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_9_99"));
                } else if (amount_dollar >= 29.99 && amount_dollar < 49.99) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_29_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_29_99"));
                } else if (amount_dollar >= 49.99 && amount_dollar < 99.99) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_29_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_49_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_49_99"));
                } else if (amount_dollar >= 99.99) {
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_0_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_4_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_9_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_29_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_49_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_99_99"));
                    adjustEvent(getKey(mApplication, "Adjust_Recharge_Achieve_99_99"));
                }
            }

            // After the band events, this always tracks the Adjust_Recharge event with the
            // original money and currency as revenue, not the dollar figure. The local variable
            // shares the method name adjustEvent, and Java keeps the two apart.
            AdjustEvent adjustEvent = new AdjustEvent(getKey(mApplication, "Adjust_Recharge"));
            LogUtil.debugLog(TAG, "Adjust_充值_key:" + getKey(mApplication, "Adjust_Recharge"));
            adjustEvent.setRevenue(money, money_type);//结算金额与币种
            Adjust.trackEvent(adjustEvent);
        }
    }


    private void singleRechargeEvent() {

    }


    /**
     * Unlike the public methods, this has no mApplication check and relies on its only caller,
     * recharge. A null or empty token is skipped, but the text "null" from a missing key is
     * non-empty and is tracked.
     */
    private void adjustEvent(String EventKey) {
        LogUtil.debugLog(TAG, "EventKey:" + EventKey);
        if (!TextUtils.isEmpty(EventKey)) {
            Adjust.trackEvent(new AdjustEvent(EventKey));
        }
    }


    /**
     * Tracks a token supplied by the caller directly, without any meta-data lookup.
     */
    public void customAdjust(String ajEventToken) {
        if (mApplication != null) {
            LogUtil.debugLog(TAG, "customAdjust:" + ajEventToken);
            Adjust.trackEvent(new AdjustEvent(ajEventToken));
        }
    }

    /**
     * Keeps Adjust's push token current when Firebase rotates it; before init there is no
     * Application and the token is dropped.
     */
    @Override
    public void onNewToken(String token) {
        LogUtil.debugLog("__FireBase_NewToken__:" + token);
        if (mApplication != null) {
            Adjust.setPushToken(token, mApplication);
        }
    }

    /**
     * Type 1 sets ta_account_id to "MUU" plus userId. Type 2 sets it to "CP" plus cpRoleId,
     * falling back to the session's game info roleId when cpRoleId is null or empty. Any other
     * type sets no account id, but all types add the three common parameters. Within this class it
     * is only called with 1.
     */
    private void setTAAccountId(int operType, String cpRoleId, String userId) {
        //1.用户注册；2.角色登陆
        if (operType == 1) {
            Adjust.addSessionCallbackParameter("ta_account_id", "MUU" + userId);
        } else if (operType == 2) {
            if (cpRoleId != null && !TextUtils.isEmpty(cpRoleId)) {
                Adjust.addSessionCallbackParameter("ta_account_id", "CP" + cpRoleId);
            } else {
                Adjust.addSessionCallbackParameter("ta_account_id", "CP" + SdkSession.getInstance().getGameInfo().roleId);
            }
        }
        Adjust.addSessionCallbackParameter("platform_id", "1");
        Adjust.addSessionCallbackParameter("sdk_version", SdkSession.getInstance().getSdkVersion());
        Adjust.addSessionCallbackParameter("ta_distinct_id", CryptionUtil.encodeMd5(SdkSession.getInstance().getDeviceNo()));
    }

    /**
     * Reads the application meta-data bundle on every call. Returns null when the package lookup
     * fails or there is no meta-data. Otherwise it returns String.valueOf of the stored object, so
     * a missing key yields the text "null" and numeric or boolean values come back in their string
     * form.
     */
    private static String getKey(Context possibleApplication, String keyString) {
        ApplicationInfo info = null;
        try {
            info = possibleApplication.getPackageManager().getApplicationInfo(possibleApplication.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info == null || info.metaData == null) {
            return null;
        }
        return String.valueOf(info.metaData.get(keyString));
    }
}
