package app.glasses2

import android.content.Context

/** A queued render request: the source to render and the callback that receives the result. */
data class RenderJob(
    val context: Context,
    val source: String,
    val onDone: (String) -> Unit,
)
