package app.store

/** 文件类型：文件名前缀、扩展名与 MIME 类型。 */
data class FileKind(val namePrefix: String, val ext: String, val mime: String)
