/*
 * Stand-in for the host app runtime's device facts.
 */
package com.uzmap.pkg.uzcore.external;

import android.os.Build;

public class DeviceInfo {
    public static int sdkInt = Build.VERSION.SDK_INT;
}
