package app.agent

// Left out of the build (left-out.txt): the kinds of TransformFunction that name classes or
// members no first-commit file has, and that nothing constructs (the only construction is
// TransformFunction(17), in ToolMarkersKt.compactText): 14 (DiffHunk), 20 (excludedDirNames) and
// 24 (imageExtensions, mediaExtensions, isTextFileName; its FileKind and FileEntry have the shape
// of ContentKind and ProducedFile, and fileExtension is app.util.fileExtension). Kept as they were.

import java.io.File

class TransformFunctionMissingKinds(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            14 -> { val hunk = p1 as DiffHunk; return "第 " + hunk.startLine + " 行起 +" + hunk.added + "/-" + hunk.removed }
            20 -> { val dir = p1 as File; return !excludedDirNames.contains(dir.name) }
            24 -> {
                val f = p1 as File
                val name = f.name
                val ext = fileExtension(name)
                // Image is checked before media, and media before text. Files with no extension or
                // an unknown one give null.
                val fileKind = if (ext.isNotEmpty()) {
                    if (imageExtensions.contains(ext)) {
                        FileKind.IMAGE
                    } else if (mediaExtensions.contains(ext)) {
                        FileKind.MEDIA
                    } else if (isTextFileName(name, null)) {
                        FileKind.TEXT
                    } else {
                        null
                    }
                } else {
                    null
                }
                if (fileKind == null) return null
                // character count only for text files up to 2 MB
                val charCount = if (fileKind == FileKind.TEXT && f.length() <= 2097152L) {
                    // A read failure leaves the count null. The count is in UTF-16 chars.
                    runCatching { f.readText(Charsets.UTF_8).length }.getOrNull()
                } else {
                    null
                }
                return FileEntry(f.absolutePath, f.name, f.length(), charCount, fileKind)
            }
            else -> return null
        }
    }
}
