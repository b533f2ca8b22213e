// Stand-in for play-services-tasks (not served here).
package com.google.android.gms.tasks;

/** Told a task's result. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
