// Stand-in for the Baidu ad SDK (an ad service, not rebuilt).
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdFailed(String reason);
}
