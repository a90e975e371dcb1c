// Stand-in for the Baidu native ad SDK (an ad service, not rebuilt): every request answers no ad.
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
    }
}
