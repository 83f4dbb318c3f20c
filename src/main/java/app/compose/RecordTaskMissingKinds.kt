package app.compose

// Left out of the build (left-out.txt): the page-probe branch (else) of RecordTask. It names
// app.ffmpeg.PreviewResult and AppSupport.loadPageWithTimeout, which no first-commit file has, and
// nothing constructs RecordTask with that kind. Kept as it was.

import android.content.Context
import app.ffmpeg.PreviewResult
import app.host.AppSupport
import app.text.ComposeHelpers
import java.io.Serializable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

fun recordTaskPageProbe(source: Any?, target: Any?, owner: Any?, extras: Serializable?, sessionId: Serializable?) {
        when (2) {
            // 其他 = 页面探测
            else -> {
                val ctx = source as Context
                val pageUrl = target as String
                val latch = owner as CountDownLatch
                val resultRef = extras as AtomicReference<PreviewResult?>
                val detailRef = sessionId as AtomicReference<Any?>
                // Only the failure path writes resultRef and counts down the latch here.
                kotlin.runCatching { AppSupport.loadPageWithTimeout(ctx, pageUrl, latch, resultRef, detailRef) }
                    .exceptionOrNull()?.let { e ->
                        resultRef.set(
                            PreviewResult(
                                false,
                                ComposeHelpers.concatTwo(
                                    "\u63a2\u6d4b\u5f02\u5e38\uff1a",
                                    e.message,
                                ),
                                emptyList(),
                                emptyList(),
                                serverReady = false,
                            )
                        )
                        // This releases whoever waits on the latch, so a failed probe does not
                        // leave them blocked.
                        latch.countDown()
                    }
            }
        }
}
