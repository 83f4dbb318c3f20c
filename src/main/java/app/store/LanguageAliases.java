package app.store;

import java.util.Map;

/**
 * Maps a language name or alias to a [CodeLanguage].
 */
public abstract class LanguageAliases {

   public static final Map aliases;

   static {
      // Keys are all lowercase, so "Bash" finds no entry unless lowercased first. Several aliases
      // share a language, e.g. "py" and "python3" both give PYTHON.
      aliases = W0.L_2.U(new V0.f_2[]{new V0.f_2("bash", CodeLanguage.SHELL), new V0.f_2("sh", CodeLanguage.SHELL), new V0.f_2("shell", CodeLanguage.SHELL), new V0.f_2("zsh", CodeLanguage.SHELL), new V0.f_2("python", CodeLanguage.PYTHON), new V0.f_2("python3", CodeLanguage.PYTHON), new V0.f_2("py", CodeLanguage.PYTHON), new V0.f_2("javascript", CodeLanguage.NODE), new V0.f_2("js", CodeLanguage.NODE), new V0.f_2("node", CodeLanguage.NODE), new V0.f_2("java", CodeLanguage.JAVA), new V0.f_2("html", CodeLanguage.HTML), new V0.f_2("htm", CodeLanguage.HTML)});
   }
}
