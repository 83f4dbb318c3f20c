// Stand-in for androidx.activity.result (Android-only, not served as a jar): the launcher and
// callback types that ComponentActivity.registerForActivityResult hands out.
package androidx.activity.result

/** Starts the contract's activity for a result. */
abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
}

/** Receives a parsed result. */
fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}
