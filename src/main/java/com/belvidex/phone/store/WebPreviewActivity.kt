package com.belvidex.phone.store

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.store.FinishOnClickListener
import app.store.R
import app.store.WebPreviewCollectJob
import kotlinx.coroutines.launch

/**
 * The web preview screen: the page a preview server of the Linux environment serves on loopback
 * ([EXTRA_URL]), under a bar with its address and a close button. It closes itself once the preview
 * [EXTRA_ID] stops ([WebPreviewCollectJob]).
 */
class WebPreviewActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra(EXTRA_ID).orEmpty()
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val bar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(TextView(this@WebPreviewActivity).apply { text = getString(R.string.web_preview_title) + "  " + url },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(this@WebPreviewActivity).apply {
                text = getString(R.string.close)
                setOnClickListener(FinishOnClickListener(this@WebPreviewActivity))
            })
        }
        val web = WebView(this).apply {
            settings.javaScriptEnabled = true
            // Links stay in this screen.
            webViewClient = WebViewClient()
            loadUrl(url)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(web, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        lifecycleScope.launch { WebPreviewCollectJob(this@WebPreviewActivity, id).run() }
    }

    companion object {
        const val requestCode = 4102
        const val EXTRA_ID = "preview_id"
        const val EXTRA_URL = "preview_url"
    }
}
