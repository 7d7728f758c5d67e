/* Plain stand-in for AliHa's remote log (TLog, not served): logs the log level it is given. */
package com.alibaba.ha.adapter.service.tlog;

import android.util.Log;

public class TLogService {
    public static void updateLogLevel(TLogLevel level) {
        Log.i("TLog", "log level: " + level);
    }
}
