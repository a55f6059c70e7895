// Stand-in for the Google Mobile Ads SDK's PublisherAdRequest (not that library): an empty request
// that the stand-in PublisherAdView accepts and never sends.
package com.google.android.gms.ads.doubleclick;

/**
 * One publisher banner request; it carries nothing.
 */
public class PublisherAdRequest {
    PublisherAdRequest() {
    }

    /**
     * Builds a request.
     */
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
