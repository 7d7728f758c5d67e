/*
 * Covers the activity's content with a full-screen white layer that shows a background image and a
 * centred logo, and plays a splash ad on top of it. show hides the system bars and builds the
 * layer, then on the main looper attaches it. It then loads a splash ad or, when the SDK is not
 * ready, removes the layer at once. A splash load failure, a render failure, a null ad and the
 * ad's close all lead to dismiss, which restores the bars and detaches the layer. maskRoot is the
 * only state: while it is non-null, extra show calls do nothing.
 */
package com.belnorio.ads

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.ImageView

import androidx.core.view.WindowCompat

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk

class MaskLayerHelper(private val activity: Activity) {
    private var maskRoot: FrameLayout? = null
    /**
     * Uses the system display density, not the activity's. For example, 235 dp at density 3.0 is
     * 705 px and 75 dp is 225 px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun show(displayMetrics: DisplayMetrics) {
        if (maskRoot != null) {
            return
        }
        enterFullScreen()
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)

        maskRoot = FrameLayout(activity).apply {
            setBackgroundColor(Color.WHITE)
            // Clickable, so touches stop at the layer and do not reach the views beneath it.
            isClickable = true
            layoutParams = FrameLayout.LayoutParams(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            )
        }
        val maskLogo = ImageView(activity).apply {
            setImageResource(R.mipmap.logo)
        }

        val maskBackground = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.mipmap.background)
        }

        var backgroundLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        // The background is added before the logo, so the logo draws above it.
        maskRoot!!.addView(maskBackground, backgroundLayoutParams)
        val logoLayoutParams = LayoutParams(
            dpToPx(235),
            dpToPx(75)
        ).apply {
            gravity = Gravity.CENTER
        }
        maskRoot!!.addView(maskLogo, logoLayoutParams)

        // Attaching the layer and starting the ad are posted to the main looper, so they run later
        // even when show is called on the main thread. maskRoot is already set meanwhile, so a
        // second show is still rejected.
        Handler(Looper.getMainLooper()).post {
            rootView?.addView(
                maskRoot,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Without a ready SDK, the layer is removed as soon as it is added.
            if (TTAdSdk.isSdkReady()) {
                splashView(activity, displayMetrics)
            } else {
                dismiss()
            }
        }
    }

    /**
     * The null check turns repeat calls into no-ops, and clearing maskRoot at the end lets a later
     * show build a new layer.
     */
    fun dismiss() {
        if (maskRoot == null) {
            return
        }
        exitFullScreen()
        maskRoot!!.removeAllViews()
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        rootView?.removeView(maskRoot!!)
        maskRoot = null
    }

    /**
     * Asks for a splash ad 200 px taller than the screen, with the express size being the same box
     * in dp. For a 1080 x 2400 screen at density 3.0, that is 1080 x 2600 px and 360 x about 866.7
     * dp.
     */
    private fun splashView(context: Context, displayMetrics: DisplayMetrics) {
        val TAG = "DFFF"
        val ad: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val density = displayMetrics.density
        val adSlot = AdSlot.Builder().setImageAcceptedSize(width, height + 200)
            .setExpressViewAcceptedSize(width / density, (height + 200) / density)
            .setCodeId("103719779").build()
        // Only load outcomes are acted on here; showing starts from onSplashLoadSuccess, so a
        // successful render needs no step.
        ad.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                Log.d(TAG, "onSplashLoadSuccess: ")
                if (ad == null) {
                    dismiss()
                    return
                }
                showSplashAd(ad)
            }

            override fun onSplashRenderFail(ad: CSJSplashAd?, adError: CSJAdError?) {
                dismiss()
            }

            override fun onSplashLoadFail(adError: CSJAdError?) {
                Log.d(TAG, "onSplashLoadFail: ${adError?.code}:${adError?.msg}")
                dismiss()
            }

            override fun onSplashRenderSuccess(p0: CSJSplashAd?) {
            }

        }, 3500)
    }


    /**
     * A null ad is ignored. The splash view is placed into maskRoot, and its close callback
     * removes the whole layer, which also ends full screen.
     */
    public fun showSplashAd(ad: CSJSplashAd?) {
        if (ad != null) {
            ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                }

                override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                    val manager = ad?.mediationManager
                    // The eCPM is logged only when both the manager and its showEcpm record exist.
                    if (manager != null && manager.showEcpm != null) {
                        Log.d(
                            "DFFF", "onSplashAdShow: " + manager.showEcpm.ecpm + "---" +
                                    manager.showEcpm.sdkName + "---" +
                                    manager.showEcpm.slotId
                        )
                    }
                }

                override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
                    dismiss()
                }
            })
            ad.showSplashView(maskRoot)
        }
    }

    private fun enterFullScreen() {
        // Set from API 28, where the cutout mode exists; exitFullScreen leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes = activity.window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // From API 30, the insets controller hides the navigation bar and lets a swipe bring it
        // back briefly. Older versions set immersive-sticky flags that hide both the status bar
        // and the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            activity.window.insetsController?.apply {
                hide(WindowInsets.Type.navigationBars())
                systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    /**
     * Undoes the bar hiding. API 30 and up show the navigation bar and let the decor fit system
     * windows again; older versions clear every system UI flag.
     */
    private fun exitFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.setDecorFitsSystemWindows(true)
            activity.window.insetsController?.show(WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }
}
