// Stand-in for the Google Mobile Ads SDK's MobileAds (not that library): initialisation that
// completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Entry point of the ads SDK.
 */
public class MobileAds {
    /**
     * There is nothing to set up, so the listener is told on the calling thread that it is done.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
