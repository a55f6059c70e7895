// Stand-in for the Google Mobile Ads SDK's AdView (not that library): a plain View that shows
// nothing and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view: it keeps its size and unit id, and a load fetches nothing.
 */
public class AdView extends View {
    AdSize adSize;
    String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Nothing is fetched; the view stays empty.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Destroys the view: it forgets its size and unit id.
     */
    public void destroy() {
        adSize = null;
        adUnitId = null;
    }
}
