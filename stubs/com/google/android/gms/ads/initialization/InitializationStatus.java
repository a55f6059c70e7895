// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not that library): carries no
// adapter states.
package com.google.android.gms.ads.initialization;

/**
 * What initialisation reports; there are no adapters to report on.
 */
public class InitializationStatus {
}
