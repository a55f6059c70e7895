// Stand-in for the Play Core library's ReviewManagerFactory (not that library): its manager's
// requests succeed at once.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.tasks.Task;

/**
 * Makes the review manager.
 */
public class ReviewManagerFactory {
    /**
     * A manager whose request is already complete, successfully, with a ReviewInfo.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(new ReviewInfo());
            }
        };
    }
}
