/* Plain stand-in for the Aliyun push SDK's notification-click helper (not served): the push
 * service opens the app with the notification in the intent's extras "title", "summary" and
 * "extParam" (a JSON object string of the extras); onCreate hands them to the listener. */
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupNotifyClick {
    public interface PopupNotifyClickListener {
        void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
    }

    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    public void onCreate(Activity activity, Intent intent) {
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String ext = intent.getStringExtra("extParam");
        if (title == null && summary == null && ext == null) {
            Log.d("PopupNotifyClick", "no notification in the intent");
            return;
        }
        Map<String, String> extMap = new LinkedHashMap<>();
        if (ext != null) {
            try {
                JSONObject json = new JSONObject(ext);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extMap.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                Log.w("PopupNotifyClick", "bad extParam: " + ext);
            }
        }
        Log.d("PopupNotifyClick", "notification opened: title=" + title + ", summary=" + summary + ", extras=" + extMap);
        listener.onSysNoticeOpened(title, summary, extMap);
    }
}
