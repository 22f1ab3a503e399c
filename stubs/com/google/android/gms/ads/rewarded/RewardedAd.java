/**
 * Stand-in for Google Mobile Ads (AdMob, outside ad service): a rewarded ad. A load fills at once
 * (reported on the main thread) unless the ad unit id is missing. show() puts the "video" full
 * screen over the activity and reports it shown; it then plays to the end: the user earns the
 * reward (amount 1, type "reward") and the ad closes, which reports the dismissal. An ad shows
 * once; a second show() fails as the real one does.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String TAG = "AdMobStandIn";
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_TYPE = "reward";
    private static final int ERROR_CODE_AD_REUSED = 1;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, final AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId) || "null".equals(adUnitId)) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: no ad unit id"));
                    return;
                }
                Log.i(TAG, "loaded " + adUnitId + " for " + adRequest);
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED,
                        "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        TextView video = new TextView(activity);
        video.setText("Rewarded video\n" + adUnitId);
        video.setGravity(Gravity.CENTER);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(120, 40, 160));
        final Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        screen.setContentView(video);
        screen.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i(TAG, "closed " + adUnitId);
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        screen.show();
        Log.i(TAG, "showing " + adUnitId);
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT, REWARD_TYPE));
                screen.dismiss();
            }
        });
    }
}
