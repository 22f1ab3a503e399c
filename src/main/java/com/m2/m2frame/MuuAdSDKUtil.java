/*
 * Wraps the MuuAdSDK rewarded video in one lazily created instance that tracks load and show state
 * in boolean flags and reports outcomes through ChannelUtils.onExtenInterRespone. init resets the
 * flags, starts the SDK and registers a listener whose callbacks update them; showVideo reads them
 * to play the ad, wait for a load, or report a load failure. Results go out as a "showVideo"
 * response and the loading indicator as a "showLoading" response. init must run before showVideo,
 * because only its listener ever marks an ad available.
 */
package com.m2.m2frame;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.m2.sdk.ChannelUtils;
import com.lanvarel.muuadsdk.MuuAdSDK;
import com.lanvarel.muuadsdk.MuuVideoListener;

import java.util.ArrayList;
import java.util.List;

public class MuuAdSDKUtil {
    private static final String TAG = "MuuAdSDKUtil";

    private static MuuAdSDKUtil mMuuAdSDKUtil = null;

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static MuuAdSDKUtil getInstance() {
        if (mMuuAdSDKUtil == null) {
            mMuuAdSDKUtil = new MuuAdSDKUtil();
        }

        return mMuuAdSDKUtil;
    }

    /**
     * Set only by videoEarnedReward and cleared on each load; it decides between END and NOTEND
     * when the ad closes or fails to show.
     */
    boolean isWatchVideoEnd = false;
    boolean isVideoloading = false;
    boolean isVideoLoadFail = false;
    /**
     * Set when showVideo arrives mid-load; the next load callback clears it and either plays the
     * ad or reports the failure.
     */
    boolean isWaitShowVideo = false;
    private boolean isAdAvailable = false;

    /**
     * onShowVideoResult maps these to "true", "false" and "loadfail".
     */
    public static final int WATCH_STATUS_END = 0;
    public static final int WATCH_STATUS_NOTEND = 1;
    public static final int WATCH_STATUS_LOADFAIL = 2;

    public void init(Application app, Activity activity) {
        isVideoLoadFail = false;
        // Marking a load as under way before the SDK starts lets a showVideo that comes before the
        // first callback wait instead of failing.
        loadRewardedVideoAd();
        MuuAdSDK.appStartUp(app);
        MuuAdSDK.init(activity);
        MuuAdSDK.SetAdVideoListener(new MuuVideoListener() {
            @Override
            public void videoLoadSuccess() {
                Log.i(TAG, "videoLoadSuccess");
                isAdAvailable = true;
                isVideoLoadFail = false;
                isVideoloading = false;
                // A show asked for while the ad was loading plays now.
                if (isWaitShowVideo) {
                    isWaitShowVideo = false;
                    // isAdAvailable was just set, so this call takes the play branch.
                    showVideo("");
                }
            }

            @Override
            public void videoLoadFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "videoLoadFailed:" + errorCode + " Msg:" + errorMsg);
                isAdAvailable = false;
                isVideoLoadFail = true;
                // A show asked for while the ad was loading ends here.
                if (isWaitShowVideo) {
                    isWaitShowVideo = false;
                    showScriptLoading(false);
                    onShowVideoResult(WATCH_STATUS_LOADFAIL);
                }
            }

            @Override
            public void videoShowed() {
                Log.i(TAG, "videoShowed");
            }

            @Override
            public void videoShowFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "videoShowFailed:" + errorCode + " Msg:" + errorMsg);
                // A failure after the reward still counts as watched.
                onShowVideoResult(isWatchVideoEnd ? WATCH_STATUS_END : WATCH_STATUS_NOTEND);
            }

            @Override
            public void videoEarnedReward(int rewardAmount, String rewardType) {
                Log.i(TAG, "videoEarnedReward");
                isWatchVideoEnd = true;
            }

            @Override
            public void videoClosed() {
                Log.i(TAG, "videoClosed");
                // The result is sent before the reload because loadRewardedVideoAd clears
                // isWatchVideoEnd.
                onShowVideoResult(isWatchVideoEnd ? WATCH_STATUS_END : WATCH_STATUS_NOTEND);
                loadRewardedVideoAd();
            }
        });
    }

    /**
     * Only clears the per-ad flags and marks the ad SDK's next load as under way. Availability
     * comes back only when videoLoadSuccess fires.
     */
    private void loadRewardedVideoAd() {
        System.out.println("--loadRewardedVideoAd");
        isWatchVideoEnd = false;
        isVideoLoadFail = false;
        isAdAvailable = false;
        isVideoloading = true;
    }

    public void showVideo(String placeName) {
        Log.d(TAG, "showVideo");
        // A failed load wins over every other state: nothing is retried here, and the flag is
        // cleared only by videoLoadSuccess or loadRewardedVideoAd.
        if (isVideoLoadFail) {
            Log.d(TAG, "重新加载(先缓存等待下一次轮训到可以显示广告");
            onShowVideoResult(WATCH_STATUS_LOADFAIL);
            return;
        }
        if (isAdAvailable) {
            Log.d(TAG, "showVideo --1111111111");
            MuuAdSDK.playAdVideo(AppActivity.getActivity());
            // Hides an indicator that may have been shown while this request waited on a load.
            showScriptLoading(false);

        } else {
            Log.d(TAG, "showVideo --222222222");
            // While a load is in progress, the loading indicator is shown and the result waits
            // for the load to end.
            if (isVideoloading) {
                isWaitShowVideo = true;
                showScriptLoading(true);
                Log.d(TAG, "showVideo --333333333333");
            } else {
                // Reached when no load has been started, as before init runs, so the caller gets
                // an immediate failure.
                onShowVideoResult(WATCH_STATUS_LOADFAIL);
                Log.d(TAG, "showVideo --44444444444");
            }
        }
    }

    public void onShowVideoResult(int watchStatus) {
        // Any status other than 0 or 1 is also sent as "loadfail".
        String param = watchStatus == WATCH_STATUS_END ? "true" : (watchStatus == WATCH_STATUS_NOTEND ? "false":"loadfail");
        ChannelUtils.onExtenInterRespone("showVideo", param);
    }
    /*
    显示/隐藏 loading
     */
    public void showScriptLoading(boolean show){
        ChannelUtils.onExtenInterRespone("showLoading",show?"true":"false");
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void testLaunch(Activity activity){
        String appId = "YOUR_APP_ID";
        List<String> appIdList = new ArrayList<>();
        appIdList.add(appId);
        // The SDK receives a one-element list holding this app id.
        MuuAdSDK.TestLaunch(activity, appIdList);
    }

}
