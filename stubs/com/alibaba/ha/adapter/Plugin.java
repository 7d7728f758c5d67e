/* Plain stand-in for the AliHa crash reporter (not served): the plugins an app can add. */
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter,
    tlog
}
