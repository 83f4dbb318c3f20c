/*
 * Accumulates a streamed reply. Text and thinking go into separate builders, and three
 * insertion-ordered maps index entries by name, id and key. The index, currentName, currentBlock
 * and finished fields carry progress between calls. The two readers and the options function are
 * fixed at construction.
 */
package app.agent;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ReplyBuffer {

   public final Function1 primaryReader;

   public final Function1 secondaryReader;

   public final Function2 options;

   public final StringBuilder textBuffer;

   public int index;
   public String currentName;

   public TokenUsage currentBlock;

   public final LinkedHashMap byName;

   public final LinkedHashMap byId;

   public final LinkedHashMap byKey;

   public boolean finished;

   public final StringBuilder thinkBuffer;

   public ReplyBuffer(Function1 primaryReader, Function1 secondaryReader, Function2 options) {
      this.primaryReader = primaryReader;
      this.secondaryReader = secondaryReader;
      this.options = options;
      this.textBuffer = new StringBuilder();
      this.byName = new LinkedHashMap<>();
      this.byId = new LinkedHashMap<>();
      this.byKey = new LinkedHashMap<>();
      this.thinkBuffer = new StringBuilder();
   }

   /**
    * True once any reply text has been appended, including whitespace alone.
    */
   public final boolean hasText() {
      return this.textBuffer.length() > 0;
   }
}
