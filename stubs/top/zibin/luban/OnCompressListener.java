/* Small working replacement for Luban (top.zibin.luban, not served): the listener launch() answers on the main thread. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
