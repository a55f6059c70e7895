// Stand-in for the Play Core library's OnCompleteListener (not that library).
package com.google.android.play.core.tasks;

/**
 * Told when a task completes.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
