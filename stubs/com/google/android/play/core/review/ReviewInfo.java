// Stand-in for the Play Core library's ReviewInfo (not that library).
package com.google.android.play.core.review;

/**
 * The token of one review flow; it carries nothing here.
 */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
