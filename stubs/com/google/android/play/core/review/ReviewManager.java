// Stand-in for the Play Core library's ReviewManager (not that library).
package com.google.android.play.core.review;

import com.google.android.play.core.tasks.Task;

/**
 * Asks for an in-app review flow.
 */
public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();
}
