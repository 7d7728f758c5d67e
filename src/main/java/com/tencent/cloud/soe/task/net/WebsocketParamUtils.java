/*
 * Builds the signed wss URL for one evaluation session. buildWebsocketParams merges the request's
 * API parameters with credentials, server-adjusted timestamps and the voice id into a TreeMap, so
 * keys stay sorted. buildServerUrl renders that map twice, raw for the signature source text and
 * URL-encoded for the real query, then appends the encoded signature.
 */
package com.tencent.cloud.soe.task.net;

import android.text.TextUtils;

import com.tencent.cloud.soe.auth.AbsCredentialProvider;
import com.tencent.cloud.soe.entity.OralEvaluationRequest;
import com.tencent.cloud.soe.entity.UserInfo;
import com.tencent.cloud.soe.task.net.networktime.QCloudServiceTimeManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class WebsocketParamUtils {

    public static String buildServerUrl(Map<String, String> params, UserInfo userInfo, AbsCredentialProvider provider) throws UnsupportedEncodingException {
        String queryInput = WebsocketParamUtils.paramToQueryString(params, false); //签名原文使用未编码的参数
        String url_string = WebsocketParamUtils.paramToQueryString(params, true);
        String serverUrl = "";
        // paramToQueryString returns null for a null or empty map, which leads to the bare
        // endpoint with no appid or signature.
        if (!TextUtils.isEmpty(url_string)) {
            // The text that is signed has no scheme and uses the raw query; for appid 123 and
            // params {a=1, b=x y} it is "soe.cloud.tencent.com/soe/api/123?a=1&b=x y".
            String sign = provider.getOralEvaluationSign(String.format(Locale.CHINESE, "%s%s%s?%s", "soe.cloud.tencent.com",
                    "/soe/api/",
                    userInfo.getAppid(),
                    queryInput));

            // The signature is encoded so that any reserved characters in it cannot break the
            // query string.
            String encodeSign = URLEncoder.encode(sign, "UTF-8");
            serverUrl = String.format(Locale.CHINESE, "%s%s%s?%s", "wss://soe.cloud.tencent.com",
                    "/soe/api/",
                    userInfo.getAppid(),
                    url_string) + "&signature=" + encodeSign;
        } else {
            serverUrl = "wss://soe.cloud.tencent.com/soe/api/";
        }
        return serverUrl;
    }

    /**
     * 生成websocket参数
     *
     * @param voiceId            生成的voiceId
     * @param recognitionRequest 调用者参数，包含了业务层各种参数
     * @param userInfo           用户信息
     * @return 请求参数的完整集合
     */
    public static Map<String, String> buildWebsocketParams(String voiceId, OralEvaluationRequest recognitionRequest, UserInfo userInfo) {
        // The server time offset is refreshed before the request timestamp, so both are current
        // when the time fields are derived.
        QCloudServiceTimeManager.getInstance().updateServiceTime();
        recognitionRequest.updateTimestamp();
        // Sorted keys give both renderings in buildServerUrl the same order, which keeps the
        // signed text and the sent query consistent.
        Map<String, String> params = new TreeMap<>();
        for (String key : recognitionRequest.getApiParams().keySet()) {
            // String.valueOf turns a null parameter value into the text "null".
            params.put(key, String.valueOf(recognitionRequest.getApiParam(key)));
        }
        // Written after the request parameters, so these keys overwrite any request parameter with
        // the same name.
        params.put("secretid", userInfo.getSecretId());
        params.put("timestamp", String.valueOf(recognitionRequest.getTimestamp() + QCloudServiceTimeManager.getInstance().getDiffTime()));
        params.put("expired", String.valueOf(recognitionRequest.getTimestamp() + 36000L + QCloudServiceTimeManager.getInstance().getDiffTime()));// 过期时间为10小时
        // The nonce is the same value as the timestamp.
        params.put("nonce", String.valueOf(recognitionRequest.getTimestamp() + QCloudServiceTimeManager.getInstance().getDiffTime()));
        params.put("voice_id", voiceId);
        return params;
    }

    private static String paramToQueryString(Map<String, String> params, boolean needEncode) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder url_string = new StringBuilder();
        boolean first_flag = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (!first_flag) {
                url_string.append("&");
            }
            if (needEncode) {
                // URLEncoder encodes a space as "+", so b=x y becomes b=x+y while the signed text
                // keeps the space.
                url_string.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(val, "UTF-8"));
            } else {
                url_string.append(key).append("=").append(val);
            }
            first_flag = false;
        }

        return url_string.toString();
    }

}
