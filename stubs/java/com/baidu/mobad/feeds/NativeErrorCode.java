// Stand-in for the Baidu native ad SDK (an ad service, not rebuilt).
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
