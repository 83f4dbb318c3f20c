// Stand-in for androidx.activity.compose's rememberLauncherForActivityResult (Android-only): a
// launcher registered once on the composing ComponentActivity, whose result goes to the latest
// onResult.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun <I, O> rememberLauncherForActivityResult(contract: ActivityResultContract<I, O>, onResult: (O) -> Unit): ActivityResultLauncher<I> {
    val current = rememberUpdatedState(onResult)
    val activity = LocalContext.current as ComponentActivity
    return remember { activity.registerForActivityResult(contract) { current.value(it) } }
}
