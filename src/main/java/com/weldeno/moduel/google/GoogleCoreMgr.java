/*
 * Keeps one lazily created, synchronized instance and runs Google Play's in-app review through it:
 * a review ticket is requested asynchronously and, once it arrives, is handed to the review flow
 * over the given activity.
 */
package com.weldeno.moduel.google;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.weldeno.utils.LogUtil;

/**
 * Google Play in-app review.
 */
public class GoogleCoreMgr {
    private static final String TAG = "GoogleCoreMgr";
    private static GoogleCoreMgr instance;

    private GoogleCoreMgr() {
    }

    public static synchronized GoogleCoreMgr getInstance() {
        if (instance == null) {
            instance = new GoogleCoreMgr();
        }
        return instance;
    }

    /**
     * Asks Play for a review ticket, then shows the review flow over the activity.
     */
    public void launchReviewFlow(final Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // A failed request is only logged; there is no retry and nothing tells the caller.
                if (!task.isSuccessful()) {
                    LogUtil.debugLog(TAG, "requestReviewFlow failed:" + task.getException());
                    return;
                }
                // The task this call returns is not observed, so the log below means the flow was
                // requested, not that it was shown.
                manager.launchReviewFlow(activity, task.getResult());
                LogUtil.debugLog(TAG, "launchReviewFlow");
            }
        });
    }
}
