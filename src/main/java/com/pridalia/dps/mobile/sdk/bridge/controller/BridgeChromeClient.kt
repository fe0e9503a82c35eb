package com.pridalia.dps.mobile.sdk.bridge.controller

import android.webkit.WebChromeClient

// The bridge page's chrome client: the WebView's default handling of dialogs, titles and progress.
class BridgeChromeClient : WebChromeClient()
