package app.chat

import com.belvidex.phone.aiui.AiuiDemoActivity

/** Kind 20: the mini-app screen starts afresh. */
class ActivityRunnable(private val activity: AiuiDemoActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 20) activity.recreate()
    }
}
