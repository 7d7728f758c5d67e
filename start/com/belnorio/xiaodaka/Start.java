/* The start: Robolectric plays Android, which creates MainApplication; then this plays the Dart
 * side from a calls file (-Dcalls=FILE, one command a line, see README) and prints every reply,
 * every call that native code makes to Dart, the intents that LaunchActivity starts and, with
 * -Drobolectric.logging=stdout, the app's log lines. */
package com.belnorio.xiaodaka;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.replacement.AmapServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * Runs as a JUnit test so that Robolectric has set up the application before run() reads the
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Nulls stay in printed JSON and characters such as < and > are not escaped, so a reply like
     * <no reply> prints as it is.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    @Test
    public void run() throws Exception {
        AmapServer.start();
        // Without -Dcalls the file examples/app.calls is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/app.calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // At most four words, so the JSON argument of call or view stays whole despite spaces:
            // call soe begin {"string": "good morning"} gives w[3] = {"string": "good morning"}.
            String[] w = line.split("\\s+", 4);
            // Remembers how many calls to Dart were heard so that only those made by this command
            // are printed below.
            int heard = Host.toDart.size();
            switch (w[0]) {
                case "manufacturer": Host.manufacturer(w[1]); break;
                case "install": Host.install(w[1]); break;
                case "mic": Host.mic(Files.readAllBytes(Paths.get(w[1]))); break;
                case "wait": Host.idle(Long.parseLong(w[1])); break;
                case "launch": launch(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1]))); break;
                // The notification's extras are the JSON that follows the command word.
                case "notification": launch(notification(line.substring(w[0].length()))); break;
                case "call":
                    // A missing fourth word sends null arguments; Gson reads JSON numbers as
                    // doubles, so 7 arrives as 7.0.
                    Object reply = Host.call(w[1], w[2], w.length > 3 ? gson.fromJson(w[3], Object.class) : null);
                    System.out.println("< " + gson.toJson(reply));
                    break;
                case "view":
                    Host.createView(w[1], Integer.parseInt(w[2]), w.length > 3 ? gson.fromJson(w[3], Object.class) : null);
                    break;
                case "dispose": Host.disposeView(Integer.parseInt(w[1])); break;
                // Host.engine() first starts MainActivity when none runs in this application, so
                // findViewById has a screen to search.
                case "screen": Host.engine(); print(Host.main.findViewById(android.R.id.content), ""); break;
                default: throw new IllegalArgumentException("unknown command: " + line);
            }
            for (Object[] c : Host.toDart.subList(heard, Host.toDart.size())) {
                MethodCall call = (MethodCall) c[1];
                System.out.println("<< " + c[0] + " " + call.method + " " + gson.toJson(call.arguments));
            }
        }
    }

    private Intent notification(String json) {
        Intent intent = new Intent();
        // String values go in as they are and any other value as its JSON text:
        // {"extParam":{"page":"/checkin"}} puts the extra {"page":"/checkin"}.
        for (Map.Entry<String, Object> e : gson.<Map<String, Object>>fromJson(json, Map.class).entrySet()) {
            Object v = e.getValue();
            intent.putExtra(e.getKey(), v instanceof String ? (String) v : gson.toJson(v));
        }
        return intent;
    }

    private void launch(Intent intent) {
        intent.setClass(Host.app(), LaunchActivity.class);
        Intent started = Host.launch(intent);
        System.out.println("started " + (started == null ? "nothing" : started.getComponent().getShortClassName()
                + " data=" + started.getStringExtra("data")));
        // MainActivity is started only from the first intent LaunchActivity produces; later
        // launches just print what they would start.
        if (started != null && Host.main == null) {
            Host.startMain(started);
        }
    }

    private void print(View view, String indent) {
        // One line per view, two spaces deeper per level: class, size, a ColorDrawable background
        // as #AARRGGBB and an ImageView's drawable.
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getBackground() instanceof ColorDrawable
                ? String.format(" background=#%08X", ((ColorDrawable) view.getBackground()).getColor()) : "")
                + (view instanceof ImageView ? " image=" + ((ImageView) view).getDrawable() : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
