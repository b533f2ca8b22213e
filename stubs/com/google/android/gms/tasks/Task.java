// Stand-in for play-services-tasks (not served here): holds a result that is already there.
package com.google.android.gms.tasks;

/** A finished, successful task: success listeners are called at once, failure listeners never. */
public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
