// Stand-in for the Google Mobile Ads SDK's AdRequest (not that library): an empty request that
// the stand-in AdView accepts and never sends.
package com.google.android.gms.ads;

/**
 * One banner request; it carries nothing.
 */
public class AdRequest {
    AdRequest() {
    }

    /**
     * Builds a request.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
