// Stand-in for Compose's Android-only AndroidView (androidx.compose.ui.viewinterop; Compose Desktop
// has no Android views): the view that [factory] makes joins the Activity's view tree, where the
// Android host runs it (players, texture views, ...), measured and laid out at the size the
// composable gets on the screen; [update] runs after each composition.
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val context = LocalContext.current
    val view = remember(context) { factory(context) }
    DisposableEffect(view) {
        (context as? Activity)?.addContentView(view, ViewGroup.LayoutParams(0, 0))
        onDispose { (view.parent as? ViewGroup)?.removeView(view) }
    }
    SideEffect { update(view) }
    Box(modifier.onSizeChanged { size ->
        view.layoutParams = (view.layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply { width = size.width; height = size.height }
        view.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, size.width, size.height)
    })
}
