// Stand-in for the Baidu native ad SDK (an ad service, not rebuilt).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getImageUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
