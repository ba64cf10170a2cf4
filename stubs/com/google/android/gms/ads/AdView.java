/*
 * Stand-in for the Google Mobile Ads SDK's banner view. It is an empty view that reaches no ad
 * service: a load, pause, resume or destroy changes nothing that it shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * This stub extends View, whereas the SDK's AdView is a ViewGroup through BaseAdView.
 */
public final class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
