// Stand-in for the Play Core library's Task (not that library): a task that is complete, with a
// result, when it is made.
package com.google.android.play.core.tasks;

/**
 * The outcome of an asynchronous request; here it has already succeeded.
 */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /**
     * The task is complete, so the listener is called at once on the calling thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /**
     * Whether the task succeeded.
     */
    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
