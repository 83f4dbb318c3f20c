// Stand-in for androidx.activity.result (Android-only, not served as a jar): the result types,
// callback and launcher that the code registers through ComponentActivity.registerForActivityResult
// or rememberLauncherForActivityResult.
package androidx.activity.result

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/** A result code and the data an Activity finished with. */
class ActivityResult(val resultCode: Int, val data: Intent?) {
    override fun toString() = "ActivityResult{resultCode=" + (if (resultCode == Activity.RESULT_OK) "RESULT_OK" else resultCode.toString()) + ", data=" + data + "}"
}

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}

/** Starts what its contract describes for an input; the result goes to the registered callback. */
abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)

    abstract fun unregister()

    abstract val contract: ActivityResultContract<I, *>
}
