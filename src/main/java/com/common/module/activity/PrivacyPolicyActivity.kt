/*
 * Builds a WebView in code as the whole screen and loads the page address passed in the url extra.
 */
package com.common.module.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Shows the privacy policy page given as the String extra "url". */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // Links open inside this screen instead of handing off to a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without that extra nothing is loaded and the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
