/* Plain stand-in for the Flutter engine (not served here): where plugins register view factories. */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
