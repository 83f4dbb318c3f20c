package com.belvidex.phone.browser

import android.content.Context
import android.content.Intent
import app.chat.TaskRunner as EvalTask
import app.tasks.TaskRunner as LoadTask
import registry.ClearAllAction
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/** The in-app browser as the agent's page tool drives it. */
object BrowserSession {
    /** Loads [url] in the open browser, else opens one on it. */
    fun open(context: Context, url: String) {
        val activity = ClearAllAction.activityRef?.get()
        if (activity != null && ClearAllAction.isActive && !activity.isFinishing) {
            activity.runOnUiThread(LoadTask(23, activity, url))
        } else {
            context.startActivity(Intent(context, BrowserActivity::class.java).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** The value of script [js] in the open page (a JSON text), null when none or after [timeoutMs]. */
    fun eval(js: String, timeoutMs: Long): String? {
        val activity = ClearAllAction.activityRef?.get()?.takeIf { ClearAllAction.isActive } ?: return null
        val done = CountDownLatch(1)
        val result = AtomicReference<String?>()
        activity.runOnUiThread(EvalTask(activity, done, result, js, 4))
        return if (done.await(timeoutMs, TimeUnit.MILLISECONDS)) result.get() else null
    }
}
