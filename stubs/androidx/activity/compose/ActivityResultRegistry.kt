// Stand-in for androidx.activity.compose's result launchers (Android-only, not served as a jar):
// registers with the ComponentActivity of LocalContext while the caller is composed.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val launcher: ActivityResultLauncher<I>,
    override val contract: ActivityResultContract<I, O>,
) : ActivityResultLauncher<I>() {
    override fun launch(input: I) = launcher.launch(input)

    override fun unregister() = throw UnsupportedOperationException("registered while composed; it goes away with the composition")
}

@Composable
fun <I, O> rememberLauncherForActivityResult(contract: ActivityResultContract<I, O>, onResult: (O) -> Unit): ManagedActivityResultLauncher<I, O> {
    val activity = LocalContext.current as ComponentActivity
    val current = rememberUpdatedState(onResult)
    // Keyed on the contract's class, not the instance: callers make a new contract at each
    // composition (`GetContent()`), and a result must still find the launcher that started it, as
    // androidx keeps a launched key's request code across recompositions.
    val launcher = remember(activity, contract::class) { activity.registerForActivityResult(contract) { current.value(it) } }
    DisposableEffect(launcher) { onDispose { launcher.unregister() } }
    return remember(launcher) { ManagedActivityResultLauncher(launcher, contract) }
}
