/*
 * Shared, precompiled text rules for Chinese commands. They are music filler words, whole-string
 * regexes for play, stop and song-request phrases, a list-separator class and connector words.
 * Everything is built once in the static initializer, and nothing here applies them.
 */
package app.agent;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.text.Regex;

public abstract class CommandPatterns {

   public static final Set musicWords;

   public static final Regex playPattern;

   public static final Regex stopPattern;

   public static final Regex stopListenPattern;

   public static final Regex requestPattern;

   public static final Regex separatorPattern;

   public static final List connectorWords;

   static {
      String[] musicWordArray = new String[]{"音乐", "歌", "歌曲", "一首歌", "首歌", "啥", "什么", "一下", "些"};
      musicWords = ArraysKt.toSet(musicWordArray);
      // Matches only whole strings that begin with a negating word before a play verb, so a match
      // means a refusal to play rather than a request.
      playPattern = new Regex("^(别|不要|不用|甭|别再|不要再)(再)?(放|播放|播)(歌|歌曲|音乐|一首歌|一首)?(了|吧|呀)?$");
      stopPattern = new Regex("^(停止|停下|关掉|关闭)(播放|音乐|歌曲|歌)$");
      stopListenPattern = new Regex("^(不听了|不想听了)$");
      // Group 4 lazily captures the requested title; surrounding whitespace and an optional
      // trailing particle stay outside it.
      requestPattern = new Regex("^(请|帮我|给我|帮忙)?(播放|放一首|放首|放个|来一首|来首|来个|来点|我想听|想听|点播|点歌)(一首|一个|一首歌|首|个|一下|些)?\\s*(.+?)\\s*(吧|呀|哦|啦|听听|试试)?$");
      separatorPattern = new Regex("[、，,]");
      String[] connectorArray = new String[]{"然后", "接着", "顺便", "还有", "再帮", "再查", "再设", "以及", "对了"};
      connectorWords = CollectionsKt.listOf(connectorArray);
   }
}
