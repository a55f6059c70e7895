// Stand-in for the Google Mobile Ads SDK's AdSize (not that library): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Width and height of a banner, in dp.
 */
public class AdSize {
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The anchored banner size for the given width in dp; the height is the standard banner's 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
