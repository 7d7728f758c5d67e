/*
 * Entry activity that turns whatever launched the app into a JSON map, passes it to MainActivity
 * as the "data" extra, then finishes itself. A deep-link URI yields its path plus every query
 * parameter. Without a URI, the intent goes to PopupNotifyClick, whose callback builds the map
 * from the notification title, summary and extras.
 */
package com.belnorio.xiaodaka

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.sdk.android.push.popup.PopupNotifyClick
import com.google.gson.Gson

class LaunchActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, MainActivity::class.java)
        val data = this.intent.data;
        if (data != null) {
            val param = data.queryParameterNames;
            val uri = HashMap<String, Any?>()
            val urlPath = this.intent.data?.path;
            //移除口子标示从而得到正确的路由
            uri["path"] = urlPath?.replace("/scheme", "");
            if (param != null) {
                for (key in param) {
                    // Query values are written after "path", so a query parameter named path
                    // overwrites the stripped path.
                    uri[key] = this.intent.data?.getQueryParameter(key);
                }
            }
            uri["type"] = uri["type"] ?: "launch"
            intent.putExtra("data", Gson().toJson(uri));
            startActivity(intent)
            finish()
        } else {//匹配是否有系统消息的意图
            PopupNotifyClick { title, summary, extMap ->
                val uri = LinkedHashMap<Any, Any?>()
                uri["type"] = "push";
                uri["title"] = title;
                uri["content"] = summary;
                // Extras are copied after the fixed keys, so an extra named type, title or content
                // overrides them. LinkedHashMap keeps that insertion order in the JSON.
                extMap.forEach {
                    uri[it.key] = it.value;
                }
                intent.putExtra("data", Gson().toJson(uri));
                startActivity(intent)
                finish()
            }.onCreate(this, this.intent);
        }
    }
}
