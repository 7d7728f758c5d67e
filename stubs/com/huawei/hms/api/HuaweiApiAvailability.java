/* Plain stand-in for the Huawei mobile services SDK (not served): the services are there only
 * on HUAWEI phones (0 = available, 1 = missing). */
package com.huawei.hms.api;

import android.content.Context;
import android.os.Build;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ? 0 : 1;
    }
}
