/*
 * Keeps a per-thread list of Produced entries, one for each distinct trimmed absolute path.
 */
package app.agent

import java.io.File

internal object LabelRegistry {
    @JvmField
    val labels = ThreadLocal<MutableList<Produced>>()

    /** 按线程收录绝对路径（去重）。空路径、相对路径与重复项静默忽略。label 为空白时取路径文件名。 */
    fun registerAbsolutePath(path: String, label: String) {
        val file = path.trim()
        if (file.isEmpty() || !File(file).isAbsolute) return
        var list = labels.get()
        if (list == null) { list = ArrayList(2); labels.set(list) }
        // Duplicates are matched by path alone, so a later label for an already registered path is
        // dropped.
        for (r in list) if (r.path == file) return
        val disp = label.trim().ifBlank { File(file).name }
        list.add(Produced(file, disp))
    }
}
