/*
 * Turns raw tool output into short display text. summarize keeps short text that does not look
 * like code. Otherwise it returns the given fallback, or, when that is blank, builds one from the
 * output with code fences and backticks stripped. looksLikeCode flags fenced text or long lines
 * that begin like source code, and truncateToolOutput cuts long output down to its head plus a
 * note.
 */
package app.agent;

import java.util.ArrayList;
import java.util.List;

import app.ui.compose.ViewHelpers;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

public abstract class ToolOutputFormatter {

   /**
    * Matches a whole fenced block of triple backticks or triple tildes; the negated character
    * classes already span line breaks.
    */
   public static final Regex codeBlockPattern = new Regex("```[^`]*```|~~~[^~]*~~~", RegexOption.DOT_MATCHES_ALL);

   public static final Regex generatedFilesPattern = new Regex("已生成\\s*\\d+\\s*个文件[^。]*。?");

   /**
    * Anchored at the start of a trimmed line; it matches markup tags, common keywords followed by
    * whitespace, a lone brace, or a few JSON keys.
    */
   public static final Regex codeLinePattern = new Regex("^(<[a-zA-Z!/]|</[a-zA-Z]|function\\s|const\\s|let\\s|var\\s|import\\s|export\\s|class\\s|def\\s|return\\s|public\\s|private\\s|protected\\s|interface\\s|enum\\s|struct\\s|package\\s|#include|\\{|\\}|\"name\"\\s*:|\"pages\"\\s*:|\"window\"\\s*:)");

   // Short plain text is returned as is; otherwise the fallback is used, or a code-free summary when the fallback is blank
   public static final String summarize(String raw, String fallback) {
      String text = ViewHelpers.checkedText(raw, "raw", raw);
      // Empty text returns the fallback unchanged, even when the fallback is blank.
      if (text.length() == 0) {
         return fallback;
      }
      // Code-like text of 120 characters or fewer falls through to the fallback path.
      if (text.length() <= 120 && !looksLikeCode(text)) {
         return text;
      }
      // Whole fenced blocks are replaced first; then leftover unmatched fence markers and single
      // backticks become spaces, and the result is split into lines.
      Iterable lines = StringsKt.lines(StringsKt.replace(StringsKt.replace(StringsKt.replace(codeBlockPattern.replace(text, " "), "```", " ", false), "~~~", " ", false), '`', ' ', false));
      ArrayList trimmedLines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lines, 10));
      for (String line : (Iterable<String>) lines) {
         trimmedLines.add(StringsKt.trim(line).toString());
      }
      ArrayList nonEmptyLines = new ArrayList<>();
      for (Object line : trimmedLines) {
         if (((String) line).length() > 0) {
            nonEmptyLines.add(line);
         }
      }
      // A limit of -1 joins every line, so the ellipsis marker is never added.
      String joined = CollectionsKt.joinToString(nonEmptyLines, " ", "", "", -1, "...", null);
      if (StringsKt.isBlank(fallback)) {
         int length = joined.length();
         // A built summary must be 4 to 120 characters long and not look like code; for example, a
         // 3-character or a 200-character join gets the fixed file-saved message instead.
         if (4 <= length && length < 121 && !looksLikeCode(joined)) {
            fallback = joined;
         } else {
            fallback = "文件已生成完毕，保存在手机下载目录。";
         }
      }
      return fallback;
   }

   public static final boolean looksLikeCode(String text) {
      if (StringsKt.contains(text, "```", false) || StringsKt.contains(text, "~~~", false)) {
         return true;
      }
      List lines = StringsKt.lines(text);
      for (Object line : lines) {
         String trimmed = StringsKt.trim((String) line).toString();
         // only lines longer than 40 characters are checked against the code pattern
         if (trimmed.length() > 40 && codeLinePattern.containsMatchIn(trimmed)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Output longer than 4000 characters keeps its first 1500 characters plus a note with the
    * original length; for example, 5000 characters become 1500 plus the note, while exactly 4000
    * stays whole.
    */
   public static String truncateToolOutput(String output) {
      return output.length() > 4000
            ? StringsKt.take(output, 1500)
            + "\n…（工具输出过长已截断，仅保留开头 1500 字符，原始 "
            + output.length() + " 字符）" : output;
   }
}
