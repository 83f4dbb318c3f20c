/*
 * Holds a set of eighteen lowercase file extensions without leading dots, plus a size constant of
 * 1500000. Set lookups match exactly, so case matters.
 */
package aiui;

import java.util.Set;
import kotlin.collections.ArraysKt;

public abstract class TextFileTypes {
    public static final int maxSize = 1500000;
    public static final Set textExtensions = ArraysKt.toSet(new String[]{"json", "js", "ink", "wxml", "wxss", "ts", "css", "md", "txt", "html", "svg", "xml", "yml", "yaml", "tts", "map", "gitignore", "properties"});
}
