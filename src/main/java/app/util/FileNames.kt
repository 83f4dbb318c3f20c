package app.util

/** The extension of [fileName] in lower case ("mp4" for "clip.MP4"), or "" when it has none. */
fun fileExtension(fileName: String): String = fileName.substringAfterLast('.', "").lowercase()
