// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener (not that library).
package com.google.android.gms.ads.initialization;

/**
 * Told when MobileAds.initialize is done.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
