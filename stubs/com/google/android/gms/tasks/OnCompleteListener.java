package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services Tasks (outside service): told when a task has finished.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
