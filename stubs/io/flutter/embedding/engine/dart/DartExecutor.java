/* Plain stand-in for the Flutter engine (not served here): there is no Dart VM. It routes the
 * method channels by name. The Dart side (the start, the tests) calls native handlers through
 * callNative and hears the calls that native code makes through its listeners. */
package io.flutter.embedding.engine.dart;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    public interface DartListener {
        void onMethodCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final List<DartListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call) {
        for (DartListener listener : listeners) {
            listener.onMethodCall(channel, call);
        }
    }

    public void addDartListener(DartListener listener) {
        listeners.add(listener);
    }

    /** A call from the Dart side; a channel with no handler answers not implemented. */
    public void callNative(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
