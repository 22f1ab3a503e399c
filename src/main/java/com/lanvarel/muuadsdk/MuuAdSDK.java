/*
 * Wraps a single rewarded video ad for the host app. appStartUp starts AppLovin with a key read
 * from manifest meta-data, and init starts the Mobile Ads SDK and, once it is ready, loads the
 * first rewarded ad. Each load builds a request with AppLovin, Facebook, AdColony and Tapjoy
 * mediation extras and stores the loaded ad in the static mRewardedAd. playAdVideo shows that ad,
 * and a close or a show failure clears it and loads the next one. Every outcome goes to one static
 * MuuVideoListener, which may be null, so it must be set before init to hear the first load.
 */
package com.lanvarel.muuadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ScreenUtil;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.ads.mediation.tapjoy.TapjoyAdapter;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.util.List;
import java.util.Map;

/**
 * All state lives in static fields, so every caller shares one ad and one listener, and the
 * private constructor blocks instances.
 */
public class MuuAdSDK {
    private MuuAdSDK() {
    }

    private static final String TAG = MuuAdSDK.class.getSimpleName();
    //激励广告实例
    private static RewardedAd mRewardedAd;
    /**
     * This is the only receiver of load, show, close and reward events. Setting a new listener
     * drops the old one, and every callback checks for null before calling it.
     */
    private static MuuVideoListener videoListener;
    /**
     * playAdVideo passes these negative codes to videoShowFailed, the same method that also
     * receives the ad network's AdError codes.
     */
    private static final int AD_NOT_READY = -1002;       //广告未准备
    private static final int USER_NOT_LOGIN = -1003;
    // pause before a failed load is tried again
    private static final long RELOAD_DELAY_MS = 10000;

    /**
     * Takes an Application rather than an Activity, so it can run before any screen exists. It is
     * separate from init and does not trigger an ad load.
     */
    public static void appStartUp(Application context) {
        String appLovinKey = getAppLovinKey(context);
        LogUtil.debugLog(TAG, "AppLovin_SDK_Key:" + appLovinKey);
        AppLovinSdk.getInstance(appLovinKey,
                new AppLovinSdkSettings(context), context).initializeSdk();
    }

    /**
     * 初始化sdk激励广告
     *
     * @param activity
     */
    public static void init(final Activity activity) {
        //初始化admob sdk
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The first load waits for initialization to finish. Later loads come from the
                // load-failure retry and from the show callbacks.
                rewardVideoLoad(activity);
            }
        });
    }

    /**
     * load激励广告，失败时重新load
     *
     * @param context
     */
    private static void rewardVideoLoad(final Context context) {
        //适配欧盟的GDPR法律
        AppLovinPrivacySettings.setHasUserConsent(true, context);

        // AppLovin
        final Bundle extras = new AppLovinExtras.Builder()
                .setMuteAudio(true)// Set mute audio by default
                .build();
        //Facebook
        Bundle facebookExtras = new FacebookExtras()
                .setNativeBanner(true)
                .build();

        final Bundle tapjoyExtras = new TapjoyAdapter.TapjoyExtrasBundleBuilder()
                .setDebug(false)
                .build();

        AdColonyMediationAdapter.getAppOptions();
        // AdColonyBundleBuilder is configured through static calls, so the static build() in the
        // request below picks up this flag.
        AdColonyBundleBuilder.setShowPostPopup(true);

        // Each extras bundle is keyed by its adapter class, so only that network's adapter
        // receives it.
        final AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(ApplovinAdapter.class, extras)
                .addNetworkExtrasBundle(FacebookAdapter.class, facebookExtras)
                .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                .addNetworkExtrasBundle(TapjoyAdapter.class, tapjoyExtras)
                .build();

        // The unit id comes from the Mg_Ad_Unit_Id manifest meta-data, and getKey returns null
        // when the package info or meta-data is missing.
        String unit_id = getKey(context);
        LogUtil.debugLog(TAG, "Unit_id:" + unit_id);
        // The load runs asynchronously, and one of the two callbacks below runs when it completes.
        RewardedAd.load(context, unit_id, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The logged flag is true when no listener is set, so a load that finishes before
                // SetAdVideoListener still shows up in the log.
                LogUtil.debugLog(TAG, "onAdLoaded:" + (videoListener == null));

                // Ad successfully loaded.
                FileUtil.saveLogToDevice(context, "Muu_Ad_加载成功:" + (videoListener == null));
                // mRewardedAd is assigned before the listener is told, so a playAdVideo called
                // from inside videoLoadSuccess finds the new ad.
                mRewardedAd = rewardedAd;
                if (videoListener != null) {
                    videoListener.videoLoadSuccess();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                FileUtil.saveLogToDevice(context, "Muu_Ad_加载失败:" + (videoListener == null));
                LogUtil.debugLog(TAG, "onAdFailedToLoad:" + (videoListener == null));

                // Ad failed to load.
                if (videoListener != null) {
                    // The listener hears every failed attempt, including each automatic retry, so
                    // while loads keep failing it gets about one call every ten seconds.
                    videoListener.videoLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
                }
                // Clearing the ad makes playAdVideo report AD_NOT_READY. The reload starts after
                // RELOAD_DELAY_MS, with no attempt limit, and keeps repeating while loads fail.
                mRewardedAd = null;
                // Posting to the main looper runs the retry on the UI thread, whichever thread
                // delivered this callback.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardVideoLoad(context);
                    }
                }, RELOAD_DELAY_MS);
            }
        });
    }

    /**
     * 设置广告视频播放监听
     */
    public static void SetAdVideoListener(final MuuVideoListener muuVideoListener) {
        // Replaces any earlier listener. Passing null silences all callbacks, while loading and
        // retries go on.
        videoListener = muuVideoListener;
    }

    /**
     * 播放广告视频
     *
     * @param activity
     */
    public static void playAdVideo(final Activity activity) {
        // A null or empty session token blocks showing even when an ad is loaded, and that ad
        // stays stored for a later call.
        if (TextUtils.isEmpty(SdkSession.getInstance().getToken())) {
            FileUtil.saveLogToDevice(activity, "Muu_Ad_未登录:" + (videoListener == null));
            LogUtil.debugLog(TAG, "USER_NOT_LOGIN");
            if (videoListener != null) {
                videoListener.videoShowFailed(USER_NOT_LOGIN, "Please login first");
            }
        } else {
            // Null here means no load has finished yet, the last load failed, or the previous ad
            // was already dismissed or failed to show.
            if (mRewardedAd != null) {
                // The callback is attached before show so its events use this call's activity, and
                // each playAdVideo call replaces the previous callback.
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    /**
                     * Called when the ad failed to show full screen content.
                     *
                     * @param adError
                     */
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Paired with the resetMetrics call made before show; both exit callbacks
                        // call modifyDensity, while onAdShowedFullScreenContent does not.
                        ScreenUtil.modifyDensity(activity.getApplication(), activity);
                        FileUtil.saveLogToDevice(activity, "Muu_Ad_播放失败:" + (videoListener == null));
                        LogUtil.debugLog(TAG, "onAdFailedToShowFullScreenContent:" + (videoListener == null) + "__" + adError.getCode() + "__" + adError.getMessage());
                        if (videoListener != null) {
                            videoListener.videoShowFailed(adError.getCode(), adError.getMessage());
                        }
                        // An ad that failed to show is not shown again, so it is dropped and a
                        // new one is loaded.
                        mRewardedAd = null;
                        // This reload starts at once, unlike the ten-second delay after a load
                        // failure.
                        rewardVideoLoad(activity);
                    }

                    /**
                     * Called when ad showed the full screen content.
                     */
                    @Override
                    public void onAdShowedFullScreenContent() {
                        FileUtil.saveLogToDevice(activity, "Muu_Ad_播放成功:" + (videoListener == null));
                        LogUtil.debugLog(TAG, "onAdShowedFullScreenContent:" + (videoListener == null));
                        if (videoListener != null) {
                            videoListener.videoShowed();
                        }
                    }

                    /**
                     * Called when ad dismissed full screen content.
                     */
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        ScreenUtil.modifyDensity(activity.getApplication(), activity);
                        FileUtil.saveLogToDevice(activity, "Muu_Ad_广告关闭:" + (videoListener == null));
                        LogUtil.debugLog(TAG, "onAdDismissedFullScreenContent:" + (videoListener == null));
                        if (videoListener != null) {
                            videoListener.videoClosed();
                        }
                        // Clearing before the reload means a playAdVideo during the new load
                        // reports AD_NOT_READY instead of reusing the dismissed ad.
                        mRewardedAd = null;
                        rewardVideoLoad(activity);
                    }
                });
                ScreenUtil.resetMetrics(activity.getApplication(), activity);

                // The reward listener is separate from the full-screen callback, so a close can
                // reach videoClosed without any videoEarnedReward call.
                mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                        // The report sends the unit id, read again from meta-data, as its adid.
                        // Its result is only logged and does not change the listener calls below.
                        UserRequestApi.upVideoInfo(getKey(activity), new IRequestListener<Map<String, String>>() {
                            @Override
                            public void success(Map<String, String> map) {
                                LogUtil.debugLog(TAG, "upVideoInfo:sucess");
                            }

                            @Override
                            public void failed(int code, String msg) {
                                LogUtil.debugLog(TAG, "upVideoInfo:failed");
                            }
                        });

                        int rewardAmount = rewardItem.getAmount();
                        String rewardType = rewardItem.getType();
                        LogUtil.debugLog(TAG, "onUserEarnedReward:" + (videoListener == null) + "___" + rewardAmount + "___" + rewardType);
                        FileUtil.saveLogToDevice(activity, "Muu_Ad_广告获取奖励:" + (videoListener == null));
                        if (videoListener != null) {
                            videoListener.videoEarnedReward(rewardAmount, rewardType);
                        }
                    }
                });
            } else {
                FileUtil.saveLogToDevice(activity, "Muu_Ad_广告未准备:" + (videoListener == null));
                LogUtil.debugLog(TAG, "AD_NOT_READY");
                if (videoListener != null) {
                    videoListener.videoShowFailed(AD_NOT_READY, "The rewarded ad wasn't ready yet.");
                }
            }
        }
    }

    /**
     * 启动广告中介测试套件
     * @param activity 上下文
     * @param testDeviceHashedIds 测试模式广告设备ID 例如：HASSED_DEVICE_ID
     */
    public static void TestLaunch(Activity activity, List<String> testDeviceHashedIds) {
        // The test device ids are set globally on MobileAds, so they also apply to every later ad
        // request, not just the test suite.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceHashedIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        MediationTestSuite.launch(activity);
    }

    /**
     * Returns null when the package is not found or has no meta-data. When the key itself is
     * absent, String.valueOf turns the null value into the text "null".
     */
    private static String getKey(Context context) {
        ApplicationInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (info == null || info.metaData == null) {
            return null;
        }
        return String.valueOf(info.metaData.get("Mg_Ad_Unit_Id"));
    }

    /**
     * Same lookup as getKey, but for Ad_AppLovin_SDK_Key. Both read the manifest on every call,
     * with no caching.
     */
    private static String getAppLovinKey(Context context) {
        ApplicationInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (info == null || info.metaData == null) {
            return null;
        }
        return String.valueOf(info.metaData.get("Ad_AppLovin_SDK_Key"));
    }
}
