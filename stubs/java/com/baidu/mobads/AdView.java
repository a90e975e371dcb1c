// Stand-in for the Baidu ad SDK's banner view (an ad service, not rebuilt): it gets no ad and stays empty.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context, String adPlaceId) {
        super(context);
    }
}
