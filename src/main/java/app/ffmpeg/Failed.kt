/*
 * Preview start result that carries the failure message for the caller.
 */
package app.ffmpeg

import app.preview.PreviewStartResult

data class Failed(val message: String) : PreviewStartResult()
