package app.util

/** The extension of file [name], lower case, without the dot; "" when it has none. */
fun fileExtension(name: String): String = name.substringAfterLast('/').substringAfterLast('.', "").lowercase()
