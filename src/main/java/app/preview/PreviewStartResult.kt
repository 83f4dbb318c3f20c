package app.preview

/** How starting a web preview ended: [app.ffmpeg.Started] or [app.ffmpeg.Failed]. */
abstract class PreviewStartResult
