// Stand-in for the Baidu auto-update SDK (an app-store service, not rebuilt).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
