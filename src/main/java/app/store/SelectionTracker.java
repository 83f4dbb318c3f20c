/*
 * Coroutine body that compares the chat message list's current size with the size saved in
 * indexState. When the list has grown from a non-empty start, it selects the newest message. It
 * then saves the new size for the next run.
 */
package app.store;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

public final class SelectionTracker extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final SnapshotStateList items;
   public final MutableState indexState;
   public final MutableState selectedIdState;

   public SelectionTracker(SnapshotStateList snapshotStateList, MutableState mutableState, MutableState mutableState2, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);

      this.items = snapshotStateList;
      this.indexState = mutableState;
      this.selectedIdState = mutableState2;
   }

   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new SelectionTracker(this.items, this.indexState, this.selectedIdState, continuation);
   }

   public final Object invoke(Object obj, Object obj2) {
      SelectionTracker tracker = (SelectionTracker) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      tracker.invokeSuspend(unit);
      return unit;
   }

   public final Object invokeSuspend(Object obj) {
      kotlin.ResultKt.throwOnFailure(obj);
      SnapshotStateList snapshotStateList = this.items;
      int size = snapshotStateList.size();
      MutableState mutableState = this.indexState;
      int intValue = ((Number) mutableState.getValue()).intValue();
      // Example: saved 3 and size 5 selects the last message's id. Saved 0, or saved 5 with size
      // 5, leaves the selection alone, as does any saved value at or above the size.
      if (1 <= intValue && intValue < size) {
         ChatMessage lastMessage = (ChatMessage) kotlin.collections.CollectionsKt.lastOrNull(snapshotStateList);
         if (lastMessage != null) {
            this.selectedIdState.setValue(lastMessage.getId());
         }
      }
      // The size is stored on every run, whether the list grew or not, so the next comparison
      // starts from this length.
      mutableState.setValue(this.items.size());
      return kotlin.Unit.INSTANCE;
   }
}
