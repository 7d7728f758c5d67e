/* Plain stand-in for the Flutter engine (not served here): keeps the registered view factories and,
 * for the Dart side, creates a platform view by type, id and arguments, adding its view to the
 * activity's content as Flutter shows it, and disposes it. */
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public PlatformView createView(int id, String viewType, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        PlatformView view = factory.create(activity, id, args);
        views.put(id, view);
        content().addView(view.getView());
        return view;
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        content().removeView(view.getView());
        view.dispose();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }
}
