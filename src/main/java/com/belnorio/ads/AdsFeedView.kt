/*
 * Shows one banner express ad inside a Flutter platform view and reports its state back to Dart.
 * Construction starts the load at once. The load callback takes the first ad, attaches its
 * interaction and dislike listeners, adds its view to frameLayout and renders it. Sizes go to the
 * SDK in pixels and, through getDp, in dp. Measured or estimated heights return to Dart as
 * "loaded" messages tagged with the view's uid, sent through the AdsManager singleton. Flutter
 * dispose, a load error, dismissal and a dislike choice all end in disposeAd, which posts
 * "closed".
 */
package com.belnorio.ads

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

/**
 * The params map is read only for its "uid" entry, which is attached to each "loaded" and "closed"
 * message this view sends.
 */
class AdsFeedView(
    ctx: Context, id: Int, params: Map<String, Any>, messenger: BinaryMessenger,
    binding: ActivityPluginBinding
) : PlatformView {
    /**
     * Container returned by getView. The ad's express view is added into it, and removeAllViews
     * empties it on teardown.
     */
    private val frameLayout: FrameLayout
    private val messenger: BinaryMessenger
    private val pluginBinding: ActivityPluginBinding

    private var ad: TTAdNative? = null
        /**
         * The single loaded ad. It stays null until the load callback gets a non-empty list, and
         * disposeAd destroys it through a null-safe call.
         */
        var data: TTNativeExpressAd? = null
        val TAG: String = "DFFFF"
        /**
         * Creation params from the factory. When Flutter passed no map this is empty, and "uid" is
         * then sent as null.
         */
        var map: Map<String, Any> = emptyMap()
    /**
     * Set by dispose, so a load that completes later destroys its ad instead of adding it to a
     * view Flutter has already dropped.
     */
    private var disposed = false
    override fun getView(): View {
        return frameLayout
    }

    /**
     * Called by Flutter when the platform view is removed. The flag makes late load callbacks
     * destroy their ad, and disposeAd tears down anything already shown.
     */
    override fun dispose() {
        disposed = true
        disposeAd()
    }

    private val context: Context

    /**
     * context is assigned before loadAd runs because loadAd calls getDp, which reads it; calling
     * loadAd earlier would read it unset.
     */
    init {
        this.frameLayout = FrameLayout(ctx)
        this.messenger = messenger
        this.pluginBinding = binding
        this.map = params
        context = ctx
        this.loadAd(ctx)
    }


    /**
     * Converts pixels to dp by dividing by the screen density, e.g. 510 px at density 3.0 gives
     * 170.0 dp.
     */
    fun getDp(px: Int): Float {
        return px.toFloat() / context.applicationContext.resources.displayMetrics.density
    }
    /**
     * Requests one banner sized to the screen width less 20 dp of margin, with a height of half
     * that width.
     */
    fun loadAd(context: Context) {
        // For example, widthPixels 1080 at density 3.0 gives 1080 - 60 = 1020 px and a height of
        // 510 px, so the express size is 340 x 170 dp.
        val width =
            (context.applicationContext.resources.displayMetrics.widthPixels - context.applicationContext.resources.displayMetrics.density * 20).toInt()
        val height = width / 2
        Log.d(
            TAG,
            "loadAd: width:" + width + "----" + getDp(width) + "---" + getDp(height) + "---" +
                    context.applicationContext.resources.displayMetrics.density
        )

        // The image size is given in pixels and the express view size in dp, so the same box is
        // passed twice in two units.
        val adSlot = AdSlot.Builder().setCodeId("103720119").setSupportDeepLink(true).setAdCount(1)
            .setIsAutoPlay(true)
            .setImageAcceptedSize(width, height)
            .setExpressViewAcceptedSize(getDp(width), getDp(height))
            .setAdLoadType(TTAdLoadType.UNKNOWN).build()
        ad = TTAdSdk.getAdManager().createAdNative(pluginBinding.activity)
        // The result arrives in this listener. Nothing is shown until onNativeExpressAdLoad adds
        // the view and calls render.
        ad?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            // A failed load still goes through disposeAd, so Dart gets "closed" even though
            // nothing was shown.
            override fun onError(code: Int, msg: String?) {
                Log.d(TAG, "onError: load ad failed:" + code + "---" + msg)
                disposeAd()
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                Log.d(TAG, "onNativeExpressAdLoad: load ad success")
                // Only the first ad is used; a null or empty list leaves data null and returns
                // before any view is added.
                data = ads?.firstOrNull()
                if (data == null) {
                    Log.d(TAG, "onNativeExpressAdLoad: no ad")
                    return
                }
                // A view that Flutter disposed before the load arrived destroys the ad unshown.
                if (disposed) {
                    data?.destroy()
                    return
                }
                // Registered before the view is added and rendered below.
                data?.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                    // Dismissal tears the ad down and notifies Dart, like the other close paths.
                    override fun onAdDismiss() {
                        Log.d(TAG, "onAdDismiss: ")
                        disposeAd()
                    }

                    override fun onAdClicked(p0: View?, p1: Int) {
                        Log.d(TAG, "onAdClicked: ")
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        Log.d(TAG, "onAdShow: " + view?.height)
                        // The mediation manager is read here, outside the posted block, and is
                        // used only for the eCPM log below.
                        var manager = data?.mediationManager
                        if (view != null) {
                            // Deferred with post so that the children are laid out and report real
                            // heights when measured.
                            view.post {
                                if (view is ViewGroup) {
                                    // 遍历广告容器中的所有子View
                                    val childCount = view.getChildCount()
                                    Log.d(TAG, "Ad container has $childCount children")
                                    // Each direct child that is a non-empty ViewGroup yields its
                                    // own "loaded" message carrying its first child's height in
                                    // dp. One show can therefore post several messages, and these
                                    // come in addition to the one from onRenderSuccess.
                                    for (i in 0 until childCount) {
                                        val childView = view.getChildAt(i)
                                        Log.d(
                                            TAG, "Child[" + i + "]: " +
                                                    childView.javaClass.getName() + "----" + childView.getHeight()
                                        )
                                        // 检查子View是否为容器
                                        if (childView is ViewGroup) {
                                            // 处理包含实际广告内容的容器
                                            Log.d(
                                                TAG,
                                                "child container has " + childView.getChildCount() + " children"
                                            )
                                            // Empty containers are skipped because getChildAt(0)
                                            // below needs at least one child.
                                            if (childView.getChildCount() == 0) {
                                                continue
                                            }
                                            Log.d(
                                                TAG,
                                                "child child container height:" + getDp(
                                                    childView.getChildAt(
                                                        0
                                                    ).height
                                                )
                                            )
                                            val args = mutableMapOf(
                                                "uid" to map.get("uid"),
                                                "height" to getDp(childView.getChildAt(0).height)
                                            )
                                            AdsManager.getInstance().postMessage("loaded", args)
                                        } else {
                                            Log.d(TAG, "child container is not a ViewGroup")
                                        }
                                    }
                                } else {
                                    Log.d(
                                        TAG,
                                        "Ad view is not a ViewGroup"
                                    )
                                }
                            }
                        }
                        if (manager != null) {
                            Log.d(
                                TAG, "banner manager: " + manager.showEcpm.ecpm + "---" +
                                        manager.showEcpm.sdkName + "---" +
                                        manager.showEcpm.slotId
                            )
                        }
                    }

                    override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                        Log.d(TAG, "onRenderFail: ")
                    }

                    // Posts an estimated height taken from the loadAd width. With 1020 px, 1020 /
                    // 6.4 = 159.375 truncates to 159 px, which is 53.0 dp at density 3.0.
                    override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                        Log.d(TAG, "onRenderSuccess")
                        // 按宽度估算广告高度（宽高比 6.4）
                        val args = mutableMapOf(
                            "uid" to map.get("uid"),
                            "height" to getDp((width / 6.4).toInt())
                        )
                        AdsManager.getInstance().postMessage("loaded", args)
                    }

                })
                // Choosing a dislike reason removes the ad; cancelling or merely showing the
                // dialog changes nothing.
                data?.setDislikeCallback(
                    pluginBinding.activity,
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onSelected(p0: Int, p1: String?, p2: Boolean) {
                            disposeAd()
                        }

                        override fun onCancel() {
                        }

                        override fun onShow() {
                        }

                    })
                // The express view is attached to the platform view's container first and then
                // rendered in place.
                frameLayout.addView(data?.expressAdView)
                data?.render()
            }
        })
    }

    /**
     * Destroys the ad if one exists, empties the container and posts "closed" with the uid. It
     * tolerates repeated calls, but each call sends another "closed" message.
     */
    fun disposeAd() {
        Log.d(TAG, "ad view dispose")
        data?.destroy()
        frameLayout.removeAllViews()
        AdsManager.getInstance().postMessage("closed", mutableMapOf(
                "uid" to map.get("uid")
            ))
    }

}
