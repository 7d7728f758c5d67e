/* Plain stand-in for AliHa's remote log (TLog, not served): the log levels. */
package com.alibaba.ha.adapter.service.tlog;

public enum TLogLevel {
    VERBOSE
}
