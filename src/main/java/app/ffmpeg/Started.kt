/*
 * Successful preview start result with its info, an optional note and a log tail text.
 */
package app.ffmpeg

import app.preview.PreviewStartResult

data class Started(
    val info: PreviewInfo,
    val note: String?,
    val logTail: String,
) : PreviewStartResult()
