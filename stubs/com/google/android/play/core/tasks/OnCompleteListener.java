/** Stand-in for Play Core tasks (outside library): hears that a task has finished. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
