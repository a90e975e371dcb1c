// Stand-in for umeng push (a push service, not rebuilt): registers nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    public static PushAgent getInstance(Context context) {
        return new PushAgent();
    }

    public void onAppStart() {
    }
}
