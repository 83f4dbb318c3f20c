// Stand-in for androidx.activity.compose (Android-only, not served as a jar). setContent composes
// into a Compose (Desktop) ImageComposeScene, with LocalContext and LocalLifecycleOwner provided,
// so the screen can be rendered to an image and driven by the host (with the stand-in permission
// dialog over it); its coroutines (rememberCoroutineScope, effects) run on the main thread, as on
// Android. BackHandler joins the Activity's back dispatcher; dialogs take Back through the
// Activity's navigation-event dispatcher.
package androidx.activity.compose

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PermissionRequestDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import java.util.WeakHashMap

/** The scene each Activity composed into, for the host that renders and drives it. */
val scenes = WeakHashMap<Activity, ImageComposeScene>()

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    scenes.remove(this)?.close()
    scenes[this] = ImageComposeScene(720, 1560, Density(2f), Dispatchers.Main) {
        CompositionLocalProvider(LocalContext provides this, LocalLifecycleOwner provides (this as LifecycleOwner), LocalNavigationEventDispatcherOwner provides this) {
            content()
            PermissionRequestDialog(this)
        }
    }
    // The composition ends with the Activity, as a ComposeView's does.
    lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) scenes.remove(this)?.close() })
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val currentOnBack = rememberUpdatedState(onBack)
    val callback = remember {
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() = currentOnBack.value()
        }
    }
    SideEffect { callback.isEnabled = enabled }
    val activity = LocalContext.current as? ComponentActivity
    DisposableEffect(activity) {
        activity?.onBackPressedDispatcher?.addCallback(callback)
        onDispose { callback.remove() }
    }
}
