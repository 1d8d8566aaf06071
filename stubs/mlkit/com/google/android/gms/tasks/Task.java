// Stand-in for the unavailable Play services class com.google.android.gms.tasks.Task: only the
// members the SDK calls, plus setResult, through which the stand-in detector completes it. A
// stand-in task never fails.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();

    /**
     * Called at once when the task is already complete, else when it completes.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!this.complete) {
                this.successListeners.add(listener);
                return this;
            }
        }
        listener.onSuccess(this.result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public void setResult(TResult result) {
        List<OnSuccessListener<? super TResult>> listeners;
        synchronized (this) {
            this.result = result;
            this.complete = true;
            listeners = new ArrayList<>(this.successListeners);
            this.successListeners.clear();
        }
        for (OnSuccessListener<? super TResult> listener : listeners) {
            listener.onSuccess(result);
        }
    }
}
