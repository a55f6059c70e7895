// Stand-in for Google Play services' ConnectionResult (not that library).
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect; it carries nothing here.
 */
public class ConnectionResult {
}
