package com.pridalia.dps.mobile.sdk.bridge.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.webbridge.BridgeMarker
import app.webbridge.ListenerRegistry
import app.webbridge.PermissionHelper
import app.webbridge.RandomUtil
import app.webbridge.SessionState
import app.webbridge.SettingsStore
import app.webbridge.Strings
import app.webbridge.StringsHolder
import app.webbridge.WebBridge
import com.pridalia.dps.mobile.sdk.BridgeLayoutBinding
import config.BridgeController
import v3.DeviceCheck
import v3.FeatureCheck
import java.io.ByteArrayOutputStream

open class BridgeFragment : DialogFragment {
    inner class BridgeLifecycleListener: BridgeMarker

    private val lifecycleListener = BridgeLifecycleListener()

    private var _binding: BridgeLayoutBinding? = null

    private lateinit var _config: BridgeController
    var sessionId: String = ""
        private set
    private var timestampMillis: Long = 0
    private var startTimeMillis: Long = 0

    val config: BridgeController get() = _config
    private var sharedPreferences: android.content.SharedPreferences? = null

    fun setConfig(config: BridgeController) {
        _config = config
    }

    fun setTimestampMillis(millis: Long) {
        timestampMillis = millis
    }

    companion object {
        fun loadBridgeUrl(fragment: BridgeFragment, webView: WebView) {
            if (fragment.isClassAvailable(Strings.decode("", 3))) {
                try {
                    if (FeatureCheck.isEnabled(Strings.decode("", 61))) {
                        // The check runs against the host activity's application context
                        val ctx = fragment.hostActivity?.applicationContext ?: return
                        DeviceCheck.check(ctx) { isPlayProtected ->
                            if (isPlayProtected) {
                                val url =
                                    fragment.config.url + RandomUtil.xorString(741, "") + SessionState.webViewHeight + RandomUtil.xorString(65, "") + SessionState.webViewWidth
                                webView.loadUrl(url.trim())
                            }
                        }
                    }
                } catch (_: Exception) {}
            } else {
                val url = fragment.config.url + Strings.decode("", 49) + SessionState.webViewHeight + Strings.decode("", 23) + SessionState.webViewWidth
                webView.loadUrl(url.trim())
            }
        }

        fun scheduleUrlLoad(webView: WebView, fragment: BridgeFragment) {
            webView.post {
                loadBridgeUrl(fragment, webView)
            }
            fragment.startTimeMillis = System.currentTimeMillis()

        }

        fun onBridgeLayoutChanged(
            fragment: BridgeFragment,
            webView: View,
            left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            SessionState.webViewWidth = fragment._binding?.webView!!.width
            SessionState.webViewHeight = fragment._binding?.webView!!.height
        }
    }

    fun isClassAvailable(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    private var hostActivity: Activity? = null
    private var isModal = false

    constructor() : super() {
        // no-op
    }

    constructor(activity: Activity, config: BridgeController, isModal: Boolean) : super() {
        hostActivity = activity
        setConfig(config)
        this.isModal = isModal
        if (isModal) {
            isCancelable = true
        }
    }

    fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun encodeBitmapToBase64(bitmap: Bitmap): String {
        ByteArrayOutputStream().apply {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
            return android.util.Base64.encodeToString(toByteArray(), android.util.Base64.NO_WRAP)
        }
    }

    fun overwriteStoredValue(key: String) {
        if (SettingsStore.readValue(requireContext(), key).isNotEmpty()) {
            SettingsStore.saveValue(key, RandomUtil.xorString(779, ""), requireContext())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View? {
        _binding = BridgeLayoutBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onStart() {
        super.onStart()
        if (isModal) {
            dialog?.window?.apply {
                val dm = resources.displayMetrics
                setLayout(dm.widthPixels, (dm.heightPixels * 0.8).toInt())
                setGravity(Gravity.BOTTOM)
            }
        }
        ListenerRegistry.instance.addListener(lifecycleListener)
    }

    override fun onStop() {
        super.onStop()
        ListenerRegistry.instance.removeListener(lifecycleListener)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sessionId = StringsHolder.sessionId()
        if (hostActivity == null) return
        _binding?.webView ?: run {

            overwriteStoredValue(Strings.decode("", 7))
            overwriteStoredValue(Strings.decode("", 40))
            overwriteStoredValue(Strings.decode("", 915))
            overwriteStoredValue(Strings.decode("", 1755))
            return
        }

        val evaluateJs: (String) -> Unit = { script ->
            _binding?.webView!!.evaluateJavascript(script, null)
        }
        SessionState.errorListener = evaluateJs
        _binding?.webView!!.setBackgroundColor(Color.parseColor(config.color()))

        sharedPreferences = hostActivity?.getSharedPreferences(Strings.decode("", 4), Context.MODE_PRIVATE)

        _binding?.webView!!.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onBridgeLayoutChanged(
                this,
                v,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        }
        _binding?.let { bind ->
            val webView = bind.webView ?: return@let
            // Tint the progress bar with the configured color
            bind.progressBar?.let {
                val color = Color.parseColor(config.progressColor())
                it.indeterminateTintList = android.content.res.ColorStateList.valueOf(color)
                it.visibility = View.VISIBLE
            }

            webView.settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
                setSupportZoom(true)
                displayZoomControls = false
                cacheMode = WebSettings.LOAD_NO_CACHE
            }

            webView.addJavascriptInterface(WebBridge(hostActivity, this, evaluateJs), Strings.decode("", 5))
            webView.webChromeClient = BridgeChromeClient()
            webView.webViewClient = BridgeWebViewClient(webView, this)

            if (PermissionHelper.hasPermissions(hostActivity?.applicationContext)) {
                Handler(Looper.getMainLooper()).post {
                    scheduleUrlLoad(webView, this)
                }
            } else {
                PermissionHelper.requestPermissions(
                    requireActivity(), "", Strings.decode("", 841), Strings.decode("", 1539)
                )
            }
        }
    }

}
