/*
 * Bridges a Flutter method channel named "soe" to the Tencent Cloud oral evaluation controller:
 * "begin" starts an evaluation against reference text from Dart, and "stop" ends it. While
 * recording, each audio buffer from the SDK is posted to a dedicated writer thread, which appends
 * 16-bit little-endian samples to a .pcm file in the cache directory. When the evaluation finishes
 * or fails, that same thread closes the file and wraps it into a .wav with SavePcm2Wav at 16000
 * Hz, mono, 16-bit. The report and the wav path then go back to Dart as "onFinish". Every call
 * into Dart is posted to the main looper.
 */
package com.belnorio.soe

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.annotation.NonNull
import com.tencent.cloud.soe.TAIOralController
import com.tencent.cloud.soe.audio.data.TAIDataSource
import com.tencent.cloud.soe.entity.ClientException
import com.tencent.cloud.soe.entity.OralEvaluationRequest
import com.tencent.cloud.soe.entity.ServerException
import com.tencent.cloud.soe.entity.TAIConfig
import com.tencent.cloud.soe.listener.OralEvaluationStateListener
import com.tencent.cloud.soe.listener.TAIListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.io.RandomAccessFile
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicInteger

/** SoePlugin */
class SoePlugin : FlutterPlugin, MethodCallHandler {
    private val TAG = "soe"

    private lateinit var channel: MethodChannel
    private lateinit var ctx: Context
    private var controller: TAIOralController? = null
    /**
     * Start time of the last "begin" in milliseconds; "stop" compares against it.
     */
    private var time: Long = 0
    /**
     * Set in onStartRecord and read later on the writer thread when the wav is built.
     */
    private var pcmPath = ""
    private var pcmFile: RandomAccessFile? = null

    private var writerThread: HandlerThread? = null
    private var writerHandler: Handler? = null
    /**
     * Decremented after each queued write; the finish task waits while it is above zero.
     */
    private val pendingWrites = AtomicInteger(0)

    override fun onAttachedToEngine(
            @NonNull flutterPluginBinding: FlutterPluginBinding
    ) {
        ctx = flutterPluginBinding.applicationContext
        // The Dart side must open a channel with the same name to reach this handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "soe")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(
            @NonNull call: MethodCall,
            @NonNull result: Result
    ) {
        if (call.method == "begin") {

            time = System.currentTimeMillis()

            // Passed whole to apiParams; a TreeMap keeps the keys in sorted order.
            val params = TreeMap<String, Any?>().apply {
                this["server_engine_type"] = "16k_en"
                this["eval_mode"] = 1
                this["text_mode"] = 0
                this["score_coeff"] = 1.0
                this["sentence_info_enabled"] = 1
                // Comes from the "string" argument and is null if Dart did not send one.
                this["ref_text"] = call.argument<String>("string")
            }
            // init
            controller = TAIOralController(
                TAIConfig.Builder()
                    .appID(0)
                    .secretID("YOUR_SECRET_ID")
                    .secretKey("YOUR_SECRET_KEY")
                    .apiParams(params)
                    .enableVAD(true)
                    .vadInterval(3000)
                    .vadDBThreshold(20)
                    .stopOnVadDetected(false)
                    .dataSource(TAIDataSource(true))
                    .build()
            )

            // start
            controller?.startOralEvaluation(object : TAIListener {
                override fun onFinish(reportContent: String?) {
                    val file = File(ctx.cacheDir, "${System.currentTimeMillis()}.wav")
                    // Handler tasks run in posting order, so this task runs after every write
                    // already queued by onAudioData.
                    writerHandler?.post {
                        //等待所有 PCM 写完
                        while (pendingWrites.get() > 0) Thread.sleep(5)
                        pcmFile?.close()
                        // quitSafely lets the running task finish, then stops the looper; tasks
                        // posted afterwards are not run.
                        writerThread?.quitSafely()
                        // These values match the 16k engine and the one short per sample written
                        // in onAudioData.
                        SavePcm2Wav().pcmToWav(File(pcmPath), file, 16000, 1, 16)
                        Log.d(TAG, "onFinish: ${file.path}")
                        // MethodChannel calls must be made on the main thread, so results are posted
                        // to the main looper, once the .wav is written.
                        Handler(Looper.getMainLooper()).post {
                            val map: MutableMap<String, Any?> = LinkedHashMap()
                            map["result"] = reportContent
                            map["audio"] = file.path
                            channel.invokeMethod("onFinish", map)
                        }
                    }
                    // Called right away on the listener's thread, without waiting for the posted
                    // conversion.
                    controller?.release()
                }

                override fun onError(
                    evaluationRequest: OralEvaluationRequest?,
                    clientException: ClientException?,
                    serverException: ServerException?,
                    reportContent: String?
                ) {
                    Log.d(
                        TAG,
                        "onError: ${evaluationRequest}-${clientException}-${serverException}-${reportContent}"
                    )
                    // A failed evaluation ends as a finished one does: the recording is saved and
                    // released, and Dart gets "onFinish" with the report that came with the error,
                    // if any.
                    onFinish(reportContent)
                }


                override fun onMessage(messageContent: String?) {
                    Handler(Looper.getMainLooper()).post {
                        channel.invokeMethod("onMessage", messageContent)
                    }
                }

                override fun onVad() {}

                override fun onVolumeDb(volume: Float) {}

            }, object : OralEvaluationStateListener {
                override fun onStartRecord(evaluationRequest: OralEvaluationRequest?) {
                    Log.d(TAG, "onStartRecord: ")
                    Handler(Looper.getMainLooper()).post {
                        channel.invokeMethod("onStart", "start")
                    }
                    // A fresh writer thread and .pcm file are made for each recording.
                    writerThread = HandlerThread("pcm_writer").also { it.start() }
                    writerHandler = Handler(writerThread!!.looper)
                    val pcm = File(ctx.cacheDir, "${System.currentTimeMillis()}.pcm")
                    pcmPath = pcm.path
                    // Mode "rw" creates the file if it does not exist.
                    pcmFile = RandomAccessFile(pcm, "rw")
                }

                // readBufferLength counts samples, so 1600 samples become 3200 bytes in the file.
                override fun onAudioData(audioData: ShortArray, readBufferLength: Int) {
                    Log.d(TAG, "onAudioData: $readBufferLength")
                    writerHandler?.post {
                        try {
                            pcmFile?.apply {
                                // 小端写入：低位在前
                                for (i in 0 until readBufferLength) {
                                    // For a sample of -2, s is 0xFFFFFFFE, so the bytes written
                                    // are 0xFE and then 0xFF.
                                    val s = audioData[i].toInt()
                                    write(s and 0xFF)          // low byte
                                    write((s shr 8) and 0xFF)  // high byte
                                }
                            }
                        } finally {
                            // Done in finally, so a failed write still lowers the count that
                            // onFinish waits on.
                            pendingWrites.decrementAndGet()
                        }
                    }
                }

                override fun onStopRecord(evaluationRequest: OralEvaluationRequest?) {}

            })
            // Replies as soon as evaluation is started; the outcome reaches Dart later through
            // onStart and onFinish.
            result.success(true)
        } else if (call.method == "stop") {
            // A stop within 2000 ms of "begin" also sends "cancel" to Dart, but the evaluation is
            // still stopped below. For example, a stop after 1500 ms gets both.
            if (System.currentTimeMillis() - time < 2000) {
                Handler(Looper.getMainLooper()).post {
                    channel.invokeMethod("cancel", "cancel")
                }
            }
            controller?.stopOralEvaluation()
            result.success(true)
        } else {
            // Any method other than "begin" or "stop" is reported as not implemented.
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        // After this, calls on the channel no longer reach this plugin.
        channel.setMethodCallHandler(null)
    }
}
