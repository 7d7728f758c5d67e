/* Plain stand-in for the Flutter engine (not served here): the messenger that carries the method
 * channels between the native side and the Dart side. There is no Dart VM and no encoding: calls
 * travel as MethodCall objects. */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call that native code makes to the Dart side. */
    void invokeMethod(String channel, MethodCall call);
}
