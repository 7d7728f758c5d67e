/* Plain stand-in for the Flutter engine (not served here): the engine's plugin registry. */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
