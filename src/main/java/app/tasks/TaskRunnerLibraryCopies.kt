package app.tasks

// Left out of the build (left-out.txt, library copies): kinds of TaskRunner that are library code
// merged in: 0 androidx.core's font callback (ResourcesCompat.FontCallback), 13 profileinstaller's
// delayed profile write (ProfileInstallerInitializer, 5-6 s), 14 androidx.activity's back-invoker
// observer, 15 the glasses SDK's synthetic close accessor, 16 a serial executor's run-then-next step. Nothing in the app constructs them. Kept as
// they were.

import android.content.Context
import android.graphics.Typeface
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import app.glasses2.ContextRunnable
import app.handlers.HandlerFactory
import com.qualerix.cxr.session.CloseReason
import com.qualerix.cxr.session.CxrSessionImpl
import java.util.Random
import app.glasses.ReduceFunction

fun taskRunnerLibraryKinds(kind: Int, target: Any?, payload: Any?) {
    when (kind) {
      0 -> with (target as FontHolder) {
        onFontRetrieved(payload as Typeface)
      }
      13 -> {
        val handler = HandlerFactory.createAsync(Looper.getMainLooper())
        // nextInt(1000) plus 5000, so the delay is 5000 to 5999 ms.
        handler.postDelayed(ContextRunnable(payload as Context, 5), Random().nextInt(Math.max(1000, 1)) + 5000L)
      }
      14 -> with (target as ComponentActivity) {
        addObserverForBackInvoker(payload as OnBackPressedDispatcher)
      }
      15 -> CxrSessionImpl.a(target as CxrSessionImpl, payload as CloseReason)
      16 -> with (target as ReduceFunction) {
        try {
          (payload as Runnable).run()
        } finally {
          // The next step is scheduled even if the runnable throws.
          scheduleNext()
        }
      }
    }
}
