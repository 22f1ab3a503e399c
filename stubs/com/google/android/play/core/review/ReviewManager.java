/**
 * Stand-in for Play in-app review (outside service): hands out a review ticket and "shows" the
 * review card by logging it and counting it (Play decides on its own whether a card appears and
 * tells the app nothing about it).
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    /** How many review flows were shown in this process. */
    public static int flowsShown;

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(context.getPackageName()), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        flowsShown++;
        Log.i("ReviewStandIn", "in-app review shown for " + reviewInfo.packageName + " over " + activity.getClass().getSimpleName());
        return new Task<>(null, null);
    }
}
