/*
 * Packs several unrelated three-argument callbacks into one Function3: kind picks the branch, and
 * each branch casts the captured target to the type it needs. Only kind 1 returns a value other
 * than Unit.
 */
package app.callbacks

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.agent.AskUser
import app.agent.AskUserAnswer
import app.agent.ResultLatch
import app.connection.ConnectionHolder
import app.glasses.GlassesWifiConfigTask
import app.glasses2.CxrLink
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import com.belvidex.phone.R
import com.belvidex.phone.ai.AskUserActivity
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.mirror.ScreenMirrorActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

/**
 * Lambda shape `(P1, P2, P3) -> R`. [kind] selects the captured behaviour.
 */
class SwitchFunction3(@JvmField val target: Any?, @JvmField val kind: Int) :
    Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any kind outside 0 to 4 falls to the else branch and is treated as a throwable callback.
        when (kind) {
            0 -> {
                // The argument values are unused, but these casts still throw ClassCastException
                // on other types, before the semaphore is released.
                val completionCallback = p1 as Throwable
                val unit = p2 as Unit
                (target as Semaphore).release()
            }
            1 -> {
                val cxrLink = p1 as CXRLink
                val str = p2 as String
                val caps = p3 as Caps
                val cxrLink2 = ((target as ConnectionHolder).cxrLink) as CxrLink
                // The result of sendCommand is returned directly, unlike every other branch.
                return cxrLink2.sendCommand(cxrLink, str, caps)
            }
            2 -> {
                val str = p1 as String
                val str2 = p2 as String
                val function2 = (p3 as Function2<Any?, Any?, Any?>) as Function2<Boolean, String, Unit>
                val mainActivity = target as MainActivity
                val coroutineScope: CoroutineScope = mainActivity.lifecycleScope
                // Running in lifecycleScope ties the IO work to the activity's lifecycle, so it is
                // cancelled when that lifecycle is destroyed.
                coroutineScope.launch(Dispatchers.IO, block = GlassesWifiConfigTask(mainActivity, str, str2, function2))
            }
            3 -> { // ScreenMirrorActivity: zoom and pan
                val zoom = p1 as Float
                val dX = p2 as Float
                val dY = p3 as Float
                val controller = (target as ScreenMirrorActivity).controller
                // Zoom is clamped, e.g. 6.0 becomes 4.0 and 0.2 becomes 0.5; the pan offsets are
                // stored unclamped.
                val coerced = zoom.coerceIn(0.5f, 4.0f)
                val dx = dX
                val dy = dY
                controller.zoom.value = coerced
                controller.offsetX.value = dx
                controller.offsetY.value = dy
            }
            4 -> { // AskUser: onChoice(declined, labels, free)
                val activity = target as AskUserActivity
                val declined = p1 as Boolean
                @Suppress("UNCHECKED_CAST") val labels = p2 as List<String>
                val free = p3 as String
                // The finished flag lets only the first choice through, so repeated callbacks
                // cannot answer twice.
                if (!activity.finished) {
                    activity.finished = true
                    val id = activity.requestId
                    // Removing the entry, rather than only reading it, means a late second
                    // delivery for the same id finds no latch.
                    val latch = AskUser.pendingAnswers.remove(id) as ResultLatch?
                    if (latch === null) {
                        Log.w("AskUser", "ask result for unknown/expired id=$id")
                        Toast.makeText(activity, activity.getString(R.string.ask_user_expired), Toast.LENGTH_SHORT).show()
                    } else {
                        // The result is set before countDown so that the thread waiting on the
                        // latch can read the answer once it wakes.
                        latch.result = AskUserAnswer(declined, labels, free)
                        latch.latch.countDown()
                        Log.i("AskUser", "ask result (id=$id declined=$declined selected=${labels.size} free=${free.isNotEmpty()})")
                    }
                    // The activity closes whether or not a waiting latch was found.
                    activity.finish()
                }
            }
            else -> {
                val callback = (p1 as Throwable) as Throwable
                (target as Function1<Any?, Unit>)(callback)
            }
        }
        return Unit
    }
}
