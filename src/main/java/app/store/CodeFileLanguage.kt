package app.store

import java.util.Locale

/** The language of a code file with [extension] (e.g. "py"), as a [LanguageAliases] key; null when it is no runnable language. */
internal fun languageForExtension(extension: String): String? =
    extension.trim().removePrefix(".").lowercase(Locale.ROOT).takeIf { LanguageAliases.aliases.containsKey(it) }
