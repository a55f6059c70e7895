/*
 * Wraps one Google Mobile Ads banner for an activity. The constructor picks a publisher or
 * standard banner view and sizes it as an anchored adaptive banner for the screen width. loadAd
 * then initializes the ads SDK, sets the ad unit id and requests an ad. getView detaches the
 * banner so it can be placed in a new container, and destroy tears it down for good.
 */
package com.alnorel.wordfindlib;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdBanner {
    Activity activity;

    /**
     * Static ad unit ids shared by every banner; set them before constructing one, since the
     * constructor reads publisherAdUnitId to choose the view type.
     */
    public static String publisherAdUnitId = "";
    public static String adUnitId = "";

    /**
     * Holds either an AdView or a PublisherAdView; the instanceof checks below dispatch on which
     * one it is.
     */
    View adView;

    AdBanner(Activity activity) {
        this.activity = activity;
        // Any non-empty publisherAdUnitId selects a PublisherAdView; with the default empty
        // literal a standard AdView is built.
        if(publisherAdUnitId!=""){
            adView = new PublisherAdView(activity);
        }
        else{
            adView = new AdView(activity);
        }

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        adView.setLayoutParams(params);
        AdSize as = createAdSize();
        if(adView instanceof AdView) {
            ((AdView) adView).setAdSize(as);
        }
        else if(adView instanceof PublisherAdView){
            ((PublisherAdView)adView).setAdSizes(as);
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive size
     * call expects; 1080 px at density 2.625 gives 411.4, truncated to 411 by the cast.
     */
    private AdSize createAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int)(widthPixels/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Removes the banner from its parent and releases it; adView is null afterwards, so no other
     * method of this banner may be called after destroy.
     */
    public void destroy() {
        if(adView.getParent() != null) {
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        if(adView instanceof AdView) {
            ((AdView) adView).destroy();
        }
        if(adView instanceof PublisherAdView) {
            ((PublisherAdView) adView).destroy();
        }
        adView = null;
    }

    /**
     * A view can have only one parent, so detaching it here lets the caller add the returned view
     * to a different container.
     */
    public View getView() {
        if(adView.getParent() != null) {
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        return adView;
    }

    public void loadAd() {
        try {
            if(adView instanceof AdView) {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                AdRequest request;
                request = new AdRequest.Builder().build();
                // Falls back to the banner id string resource when no static adUnitId was set.
                if (adUnitId != null && adUnitId != "") {
                    ((AdView) adView).setAdUnitId(adUnitId);
                }
                else {
                    ((AdView) adView).setAdUnitId(activity.getString(StringIds.bannerAdUnitId));
                }
                ((AdView) adView).loadAd(request);
            }
            else if(adView instanceof PublisherAdView) {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                PublisherAdRequest request;

                request = new PublisherAdRequest.Builder()
                        .build();

                ((PublisherAdView)adView).setAdUnitId(publisherAdUnitId);
                ((PublisherAdView)adView).loadAd(request);
            }
        }
        catch(Exception e) {
            // Any failure while setting up or requesting the ad is only printed, so a failed load
            // leaves the banner empty without reaching the caller.
            e.printStackTrace();
        }
    }
}
