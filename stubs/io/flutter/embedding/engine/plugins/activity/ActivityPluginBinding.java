/* Plain stand-in for the Flutter engine (not served here): hands the activity to plugins. */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
