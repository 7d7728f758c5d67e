/* Plain stand-in for the vivo push SDK (not served): reports a push switch's state (0 = on). */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
