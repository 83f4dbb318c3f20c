package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Kind 29 (the local model page on a phone without Termux): opens Termux's store page. */
class IndexedAction(private val kind: Int, private val scope: Any?, private val context: Context) : () -> Unit {
    override fun invoke() {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://f-droid.org/packages/com.termux/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
