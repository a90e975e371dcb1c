// Stand-in for the Baidu ad SDK (an ad service, not rebuilt).
package com.baidu.mobads;

public class AdSettings {
    public static void setKey(String[] keys) {
    }
}
