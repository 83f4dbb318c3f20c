/*
 * Chooses a charset for a byte array and decodes it. detectCharset checks for UTF-8 and UTF-16
 * byte order marks first, then uses a zero-byte heuristic for unmarked UTF-16, then tries a strict
 * UTF-8 decode. If all of these fail, it uses the fallback charset: GB18030 if available, else
 * GBK, else UTF-8. decodeBytes skips any mark bytes and decodes the rest. The charsets are
 * resolved once at class load.
 */
package app.agent;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import app.host.AppSupport;
import kotlin.Result;
import kotlin.text.Charsets;

public abstract class TextDecoder {

   public static final Charset defaultCharset;

   public static final Charset fallbackCharset;

   static {
      Charset cs = Charsets.UTF_8;
      defaultCharset = cs;
      Charset gbCharset = lookupCharset("GB18030");
      if (gbCharset == null) {
         gbCharset = lookupCharset("GBK");
      }
      fallbackCharset = gbCharset != null ? gbCharset : cs;
   }

   /**
    * Returns null instead of throwing for an unknown or unsupported name; the caught exception is
    * turned into a value by AppSupport.failure, and a Result.Failure value maps to null.
    */
   public static Charset lookupCharset(String name) {
      Object value;
      try {
         value = Charset.forName(name);
      } catch (Throwable t) {
         value = AppSupport.failure(t);
      }
      return value instanceof Result.Failure ? null : (Charset) value;
   }

   /**
    * Returns the chosen charset with the count of leading bytes to skip, which is 3 or 2 for a
    * byte order mark and 0 in every other case.
    */
   public static CharsetDecision detectCharset(byte[] raw) {
      int n = raw.length;
      if (n >= 3 && raw[0] == (byte) 0xEF && raw[1] == (byte) 0xBB && raw[2] == (byte) 0xBF) {
         return new CharsetDecision(defaultCharset, 3);
      }

      // If the UTF-16 lookup returns null, UTF-8 is used but the 2 mark bytes are still skipped.
      if (raw.length >= 2 && raw[0] == (byte) 0xFF && raw[1] == (byte) 0xFE) {
         Charset cs = lookupCharset("UTF-16LE");
         return new CharsetDecision(cs != null ? cs : defaultCharset, 2);
      }

      if (raw.length >= 2 && raw[0] == (byte) 0xFE && raw[1] == (byte) 0xFF) {
         Charset cs = lookupCharset("UTF-16BE");
         return new CharsetDecision(cs != null ? cs : defaultCharset, 2);
      }

      Charset guessed = null;
      int sampleSize = Math.min(raw.length, 4096);
      if (sampleSize >= 4) {
         int nullCount = 0;
         int oddNulls = 0;
         int evenNulls = 0;
         for (int i = 0; i < sampleSize; i++) {
            if (raw[i] == 0) {
               nullCount++;
               if (i % 2 == 1) {
                  oddNulls++;
               } else {
                  evenNulls++;
               }
            }
         }
         // UTF-16 is guessed when at least a fifth of the first 4096 bytes are zero; for example,
         // 100 sampled bytes with 20 zeros qualify. Zeros at odd offsets select little-endian, and
         // a tie also goes to little-endian.
         if (nullCount * 5 >= sampleSize) {
            guessed = oddNulls >= evenNulls ? lookupCharset("UTF-16LE") : lookupCharset("UTF-16BE");
         }
      }
      // A null lookup result from the heuristic falls through to the UTF-8 trial below.
      if (guessed != null) {
         return new CharsetDecision(guessed, 0);
      }

      // Strict decode of the first 64 KB; if the input was cut at 64 KB, a failure is retried up to three times, one trailing byte shorter each time
      int safe = Math.min(raw.length, 65536);
      for (int attempt = 0; attempt < 4; attempt++) {
         // For empty input safe stays 0, so no decode runs and UTF-8 is returned.
         if (safe > 0) {
            try {
               CharsetDecoder decoder = defaultCharset.newDecoder();
               CodingErrorAction action = CodingErrorAction.REPORT;
               decoder.onMalformedInput(action).onUnmappableCharacter(action).decode(ByteBuffer.wrap(raw, 0, safe));
            } catch (CharacterCodingException ex) {
               // Input of at most 64 KB was not cut, so a failure means it is not valid UTF-8;
               // only longer input can have a multi-byte character split at the cut.
               if (raw.length <= 65536) {
                  break;
               }
               safe--;
               continue;
            }
         }
         return new CharsetDecision(defaultCharset, 0);
      }
      // Reached only after a strict decode has failed and no retry is left or allowed.
      return new CharsetDecision(fallbackCharset, 0);
   }

   public static String decodeBytes(byte[] raw) {
      CharsetDecision decision = detectCharset(raw);
      // For a 10-byte array that starts with a UTF-8 mark, decoding starts at offset 3 and covers
      // 7 bytes.
      return new String(raw, decision.bomBytes, raw.length - decision.bomBytes, decision.charset);
   }
}
