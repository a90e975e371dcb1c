// Stand-in for the Baidu ad SDK's interstitial (an ad service, not rebuilt): every load answers no ad.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdFailed("no ad");
    }

    public void showAd(Activity activity) {
    }
}
