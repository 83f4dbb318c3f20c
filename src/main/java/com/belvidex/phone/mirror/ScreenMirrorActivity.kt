package com.belvidex.phone.mirror

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.chat.LongLivedChannelHolder
import app.glasses.MirrorRenderer
import app.mirror.MirrorAction
import app.mirror.MirrorActivityRegistry
import app.mirror.ScreenMirrorContent
import java.lang.ref.WeakReference

/**
 * Shows the glasses' screen and drives it (Screen mirror on the main screen): a prompt first, then
 * the live picture with zoom, pan, taps and keys, run by [controller]; Back closes it.
 */
class ScreenMirrorActivity : ComponentActivity() {
    @Suppress("UNCHECKED_CAST")
    val controller: MirrorRenderer by lazy(MirrorAction(this, 0) as () -> MirrorRenderer)

    /** The glasses channel, held while the mirror goes through the Bluetooth tunnel. */
    @Suppress("UNCHECKED_CAST")
    val linkManager: Lazy<LongLivedChannelHolder> = lazy(MirrorAction(this, 1) as () -> LongLivedChannelHolder)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MirrorActivityRegistry.currentActivity.set(WeakReference(this))
        MirrorActivityRegistry.isActive.set(true)
        setContent { (ScreenMirrorContent(this, 1) as @Composable () -> Unit)() }
    }

    override fun onDestroy() {
        controller.stop()
        MirrorActivityRegistry.isActive.set(false)
        super.onDestroy()
    }
}
