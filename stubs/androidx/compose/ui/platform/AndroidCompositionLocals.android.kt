// Stand-in for Compose's Android-only composition locals (not in the Compose Desktop artifacts).
// setContent provides them; LocalLifecycleOwner is the lifecycle library's own.
@file:JvmName("AndroidCompositionLocals_androidKt")

package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }

val LocalLifecycleOwner get() = androidx.lifecycle.compose.LocalLifecycleOwner
