package com.pridalia.dps.mobile.sdk.bridge.controller

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pridalia.dps.mobile.sdk.R

// Keeps the bridge page in its WebView and hides the fragment's progress bar once the page has loaded.
class BridgeWebViewClient(private val webView: WebView, private val fragment: BridgeFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
    }
}
