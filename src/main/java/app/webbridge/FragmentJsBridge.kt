/*
 * Answers session calls from web content in one of three ways: creating a persistent fragment
 * through a new BridgeController, opening a URL in another activity, or posting a permission
 * dialog. Each path needs the fragment to be attached, since requireActivity and startActivity
 * throw otherwise.
 */
package app.webbridge

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeController
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

class FragmentJsBridge(val fragment: BridgeFragment) : SessionInterface {

    override fun fetchTag(tag: String) {
        BridgeController(fragment.requireActivity(), fragment.config.bridgeConfig).createPersistentFragment()
    }

    override fun fetchTag(tag: String, url: String) {
        // An empty url falls back to the persistent fragment, and any other value goes to
        // Uri.parse unchecked.
        if (url.isEmpty()) {
            BridgeController(fragment.requireActivity(), fragment.config.bridgeConfig).createPersistentFragment()
        } else {
            val intent = Intent(TextObfuscator.decode("", -69), Uri.parse(url))
            this.fragment.startActivity(intent)
        }
    }

    @JavascriptInterface
    override fun sessionTimeout(messageTitle: String) {
        BridgeController(fragment.requireActivity(), fragment.config.bridgeConfig).createPersistentFragment()
    }

    override fun sessionTimeout() {
        PermissionHelper.postPermissionDialog(this.fragment, StringObfuscator.decode(-59, ""), StringObfuscator.decode(35, ""), StringObfuscator.decode(-29, ""), StringObfuscator.decode(45, ""), 2)
    }
}
