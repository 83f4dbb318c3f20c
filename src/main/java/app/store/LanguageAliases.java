/*
 * Looks up a code language from its lowercase name or short alias, using one fixed map built at
 * class load.
 */
package app.store;

import java.util.Map;

/**
 * Maps a language name or alias to a [CodeLanguage].
 */
public abstract class LanguageAliases {

   public static final Map<String, CodeLanguage> aliases;

   static {
      // Thirteen aliases map to five languages. Keys must match exactly: get("py") gives PYTHON,
      // while get("Py") or an unknown key gives null, so callers must lowercase the name first.
      aliases = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair("bash", CodeLanguage.SHELL), new kotlin.Pair("sh", CodeLanguage.SHELL), new kotlin.Pair("shell", CodeLanguage.SHELL), new kotlin.Pair("zsh", CodeLanguage.SHELL), new kotlin.Pair("python", CodeLanguage.PYTHON), new kotlin.Pair("python3", CodeLanguage.PYTHON), new kotlin.Pair("py", CodeLanguage.PYTHON), new kotlin.Pair("javascript", CodeLanguage.NODE), new kotlin.Pair("js", CodeLanguage.NODE), new kotlin.Pair("node", CodeLanguage.NODE), new kotlin.Pair("java", CodeLanguage.JAVA), new kotlin.Pair("html", CodeLanguage.HTML), new kotlin.Pair("htm", CodeLanguage.HTML)});
   }
}
