// Stand-in for trinea's ListUtils (android-common is not served by a registry): the one member the app calls.
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {
    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
