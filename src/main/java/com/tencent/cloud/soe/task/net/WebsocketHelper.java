/*
 * Opens one WebSocket to the oral evaluation endpoint, streams PCM audio as binary frames, then
 * sends a JSON end marker and passes the server's replies to a TAIListener. websocketConnect
 * builds the signed URL with WebsocketParamUtils and opens the socket with webSocketListener.
 * sendMessage and sendEnd queue their sends on a single-thread executor, so frames leave in the
 * order they were called. isWebsocketClosed is shared by the senders, websocketCloseNow and
 * onFailure; once it is set, further sends are skipped. Set the listener before websocketConnect,
 * because a URL-building error is only reported if a listener is already present.
 */
package com.tencent.cloud.soe.task.net;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.cloud.soe.auth.AbsCredentialProvider;
import com.tencent.cloud.soe.entity.ClientException;
import com.tencent.cloud.soe.entity.ClientExceptionType;
import com.tencent.cloud.soe.entity.HttpConfig;
import com.tencent.cloud.soe.entity.OralEvaluationRequest;
import com.tencent.cloud.soe.entity.ServerException;
import com.tencent.cloud.soe.entity.UserInfo;
import com.tencent.cloud.soe.log.AAILogger;
import com.tencent.cloud.soe.task.AudioMessage;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

/**
 * description： 负责建立websocket连接，并发送语音片段
 */
public class WebsocketHelper {

    private static final String TAG = WebsocketHelper.class.getSimpleName();
    private final HttpConfig httpConfig;
    private final UserInfo userInfo;
    private final AbsCredentialProvider credentialProvider;
    /**
     * Null until websocketConnect runs, and null again after websocketCloseNow; every send path
     * checks it first.
     */
    private WebSocket mSocket;
    private OkHttpClient okHttpClient;
    /**
     * Has one worker thread, so audio chunks and the end marker go out in the order they were
     * submitted. sendEnd, websocketCloseNow and onFailure shut it down; after that, submit throws
     * and no more sends are accepted.
     */
    private final ExecutorService executorService;
    /**
     * Set once the end marker has been attempted, or on user cancel, or on failure; sendMessage
     * and sendEnd do nothing once it is true.
     */
    private final AtomicBoolean isWebsocketClosed;
    private TAIListener taiListener;

    public void setTAIListener(TAIListener taiListener) {
        this.taiListener = taiListener;
    }

    /**
     * Callbacks come from webSocketListener on OkHttp's thread, except the onError raised by a
     * URL-encoding failure in websocketConnect, which runs on the caller's thread.
     */
    public interface TAIListener {

        void onOpen();

        void onServiceCancel();

        void onMessage(String json);

        void onVad();

        void onFinish(String json);

        /**
         * Client-side failures pass a ClientException with the other arguments null; a non-zero
         * server code passes a ServerException and the raw JSON text instead.
         */
        void onError(OralEvaluationRequest recognitionRequest, ClientException clientException, ServerException serverException, String json);

    }

    private volatile boolean isNetworkReqDone = false;
    private volatile boolean isRecordStop = false;
    private boolean websocketClosed;

    /**
     * 构造函数
     *
     * @param userInfo           用户信息
     * @param httpConfig         其他配置
     * @param credentialProvider 签名提供者
     */
    public WebsocketHelper(UserInfo userInfo, HttpConfig httpConfig, AbsCredentialProvider credentialProvider) {
        this.userInfo = userInfo;
        this.httpConfig = httpConfig;
        this.credentialProvider = credentialProvider;
        this.okHttpClient = new OkHttpClient();
        this.executorService = Executors.newSingleThreadExecutor();
        this.isWebsocketClosed = new AtomicBoolean(false);
    }

    /**
     * 建立Websocket连接
     *
     * @param recognitionRequest 识别请求
     */
    public void websocketConnect(OralEvaluationRequest recognitionRequest) {
        AAILogger.d(TAG, "Websocket connection initializing");
        //用于标识折次音频
        String voiceId = VoiceIdFactory.voiceId();
        AAILogger.i(TAG, "voiceId = " + voiceId);


        // Parameters come back sorted by key and include the fresh voice_id, credentials and
        // timestamps used for signing.
        Map<String, String> params = WebsocketParamUtils.buildWebsocketParams(voiceId, recognitionRequest, userInfo);
        String url = "";
        try {
            url = WebsocketParamUtils.buildServerUrl(params, userInfo, credentialProvider);
        } catch (UnsupportedEncodingException e) {
            AAILogger.e(TAG, "Websocket connection error:" + Log.getStackTraceString(e));
            if (taiListener != null) {
                taiListener.onError(null, new ClientException(ClientExceptionType.UNKNOWN_ERROR, e.toString()), null, null);
            }
            // Returns without creating a socket, so mSocket stays null and later sendMessage or
            // sendEnd calls do nothing.
            isNetworkReqDone = true;
            return;
        }

        // 日志中隐去签名
        String maskedUrl = url.replaceAll("signature=[^&]*", "signature=***");
        // Only the masked URL is logged, so the signature value never reaches the log.
        AAILogger.i(TAG, maskedUrl);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The token header is added only when the user info carries a token.
        if (userInfo.getToken() != null)
            builder.header("X-TC-Token", userInfo.getToken());
        String userAgent = String.format("Android-sdk-%s", "v2.0.7_40f6698");
        // Removing first ensures exactly one User-Agent header is sent, the SDK one.
        builder.removeHeader("User-Agent").addHeader("User-Agent", userAgent);
        Request request = builder.build();
        AAILogger.i(TAG, "prepare send websocket connect." + maskedUrl);
        // 发起websocket连接
        mSocket = okHttpClient.newWebSocket(request, webSocketListener);
        //WebSocketListener 可以接受websocket的回调和要发送信息等功能；
    }

    /**
     * 发送pcm音频段给后台
     *
     * @param sendMessage pcm段
     */
    public void sendMessage(AudioMessage sendMessage) {
        // The executor can still be shut down between this check and submit; the resulting
        // rejection is caught below and only logged, so that chunk is dropped.
        if (mSocket != null && !isWebsocketClosed.get() && !executorService.isShutdown()) {
            try {
                executorService.submit(() -> {
                    // Thread.interrupted also clears the flag; a chunk that finds its worker
                    // interrupted is skipped and not sent later.
                    if (!Thread.interrupted()) {
                        ByteString byteString = ByteString.of(sendMessage.getBytePcmData());
                        mSocket.send(byteString);
                        AAILogger.d(TAG, "send message,size:" + byteString.size());
                    }
                });
            } catch (Exception e) {
                AAILogger.e(TAG, "Send message error:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 发送录音结束消息给后台
     */
    public void sendEnd() {
        AAILogger.d(TAG, "send end");
        if (mSocket != null && !isWebsocketClosed.get()) {
            try {
                // The executor is shut down as soon as the end message is queued, so no chunk can
                // follow it; the finally block marks the socket closed. Chunks queued before it
                // still run.
                executorService.submit(() -> {
                    try {
                        // The end marker is a text frame, while audio goes as binary frames; the
                        // server tells them apart by frame type.
                        mSocket.send("{\"type\": \"end\"}");
                    } catch (Exception e) {
                        AAILogger.e(TAG, "Send end message failed: " + e.getMessage());
                        if (!isWebsocketClosed.get()) {
                            // Close code 4102 is used only if nothing else has already marked the
                            // socket closed.
                            mSocket.close(4102, "send end message failed");
                        }
                    } finally {
                        isWebsocketClosed.set(true);
                        executorService.shutdown();
                    }
                });
                executorService.shutdown();
            } catch (Exception e) {
                // Reached when submit is rejected, for example after a failure has shut the
                // executor; the socket is then closed with 4103 without sending the end marker.
                AAILogger.e(TAG, "Send message error:" + Log.getStackTraceString(e));
                isWebsocketClosed.set(true);
                mSocket.close(4103, "submit send end task failed");
                executorService.shutdown(); //杀线程池
            }
        }
    }

    /**
     * 关闭连接
     *
     * @param code   关闭码
     * @param reason String形象表示关闭码
     */
    public void websocketClose(int code, String reason) {
        // Closes the socket only; it does not set isWebsocketClosed or stop the executor, so
        // sendMessage can still queue sends afterwards.
        if (mSocket != null) {
            mSocket.close(code, reason);
        }
    }

    public void websocketCloseNow() {
        AAILogger.d(TAG, "websocket close now");
        // A repeated call, or a call before connecting, returns here and does nothing.
        if (isWebsocketClosed.get() || mSocket == null) {
            return;
        }
        // The flag is set before closing, so a failure callback that follows the cancel returns
        // early and reports no error to the listener.
        isWebsocketClosed.set(true);
        try {
            mSocket.close(4101, "user cancel recognize");
        } finally {
            if (mSocket != null) {
                // Cancel right after the close request drops the connection at once instead of
                // waiting for the server's close reply.
                mSocket.cancel();
            }
            mSocket = null;
            executorService.shutdown();
            if (okHttpClient != null) {
                // Stops the client's dispatcher threads, after which this client cannot run
                // further calls.
                okHttpClient.dispatcher().executorService().shutdown();
            }
        }
    }

    WebSocketListener webSocketListener = new WebSocketListener() {
        /**
         * Invoked when both peers have indicated that no more messages will be transmitted and the
         * connection has been successfully released. No further calls to this listener will be made.
         * 已经彻底关闭连接
         * @param webSocket web socket
         * @param code refer to RFC 6455
         * @param reason reason of close
         */
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            AAILogger.d(TAG, "onClosed");
        }

        /**
         * Invoked when the remote peer has indicated that no more incoming messages will be transmitted.<br/>
         * 回调通知 服务端关闭
         * @param webSocket web socket
         * @param code refer to RFC 6455
         * @param reason reason of close
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            AAILogger.d(TAG, "onClosing");
            // The server's close is answered by cancelling the socket outright; isWebsocketClosed
            // is not changed here.
            webSocket.cancel();
        }

        /**
         * Invoked when a web socket has been closed due to an error.
         * 连接出错
         * @param webSocket web socket
         * @param throwable protocol error
         * @param response may be null
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            super.onFailure(webSocket, throwable, response);
            // After user cancel, or after the end marker has been handled, a later failure is
            // ignored and reported to nobody.
            if (isWebsocketClosed.get()) {
                return;// 已经关闭
            }
            AAILogger.d(TAG, "onFailure" + Log.getStackTraceString(throwable));
            isWebsocketClosed.set(true);
            // Stops new sends from being queued; tasks already queued still run and may fail
            // against the dead socket.
            executorService.shutdown();
            // A response means the server answered the handshake with an error, so its message is
            // reported; otherwise the throwable's text is used.
            if (response != null) {
                AAILogger.e(TAG, "WebSocketListener onFailure" + response.message() + ":" + Log.getStackTraceString(throwable));
                if (taiListener != null) {
                    taiListener.onError(null, new ClientException(ClientExceptionType.WEBSOCKET_NETWORK_FAILED, response.message()),
                            null, null);
                }
            } else {
                AAILogger.e(TAG, "WebSocketListener onFailure throwable" + Log.getStackTraceString(throwable));
                if (taiListener != null) {
                    taiListener.onError(null,
                            new ClientException(ClientExceptionType.WEBSOCKET_NETWORK_FAILED, throwable != null ? throwable.toString() : null),
                            null,
                            null);
                }
            }
            if (response != null) {
                // Closes the failed handshake response, releasing its body.
                response.close();
            }
        }

        /**
         * 返回解析结果
         * @param webSocket web socket
         * @param text string message
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            AAILogger.d(TAG, "WebSocketListener onMessage String" + text);
            try {
                JSONObject json = new JSONObject(text);
                // A reply that lacks code or message throws here and is reported through the catch
                // as a client error.
                int code = json.getInt("code");
                String message = json.getString("message");
                // A reply with a final key counts as finished only when it equals "1", which fires
                // onFinish and then onServiceCancel; its code is not checked, and other final
                // values are ignored.
                if (json.has("final")) {
                    if (TextUtils.equals(json.getString("final"), "1")) {
                        if (taiListener != null) {
                            taiListener.onFinish(text);
                            taiListener.onServiceCancel();
                        }
                    }
                } else {
                    // Without final, code 0 is an intermediate result; any other code, for example
                    // 4001, becomes a ServerException carrying that code and message.
                    if (code == 0) {
                        if (taiListener != null) {
                            taiListener.onMessage(text);
                        }
                    } else {
                        if (taiListener != null) {
                            taiListener.onError(null, null, new ServerException(code, message), text);
                        }
                    }
                }
            } catch (Exception e) {
                AAILogger.e(TAG, "result json Parse json test=" + text + "| error=" + Log.getStackTraceString(e));
                if (taiListener != null) {
                    taiListener.onError(null, new ClientException(ClientExceptionType.WEBSOCKET_NETWORK_FAILED, e.toString()), null, null);
                }
            }
        }

        /**
         * Invoked when a web socket has been accepted by the remote peer and may begin transmitting
         * messages.
         * 连接已建立，可以开始传输
         * @param webSocket web socket
         * @param response handshake response
         */
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            AAILogger.d(TAG, "onOpen");
            if (taiListener != null) {
                // The listener hears about the open connection; audio sent before this is still
                // queued by OkHttp.
                taiListener.onOpen();
            }
        }
    };

}
