// Stand-in for the Google Mobile Ads SDK's PublisherAdView (not that library): a plain View that
// shows nothing and loads nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * An empty publisher banner view: it keeps its sizes and unit id, and a load fetches nothing.
 */
public class PublisherAdView extends View {
    AdSize[] adSizes;
    String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Nothing is fetched; the view stays empty.
     */
    public void loadAd(PublisherAdRequest request) {
    }

    /**
     * Destroys the view: it forgets its sizes and unit id.
     */
    public void destroy() {
        adSizes = null;
        adUnitId = null;
    }
}
