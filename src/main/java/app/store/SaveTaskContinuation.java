/*
 * Coroutine body that saves text under a session id through ChatStore and then sets a MutableState
 * to TRUE. With no session it does nothing and leaves the state as it was.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.ffmpeg.SessionResult;
import app.host.AppSupport;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class SaveTaskContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final SessionResult session;
   public final String content;
   public final MutableState state;

   public SaveTaskContinuation(SessionResult target, String input, MutableState text, Continuation continuation) {
      super(2, continuation);
      this.session = target;
      this.content = input;
      this.state = text;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      String input = this.content;
      MutableState text = this.state;
      return new SaveTaskContinuation(this.session, input, text, continuation);
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      return ((SaveTaskContinuation)this.create((CoroutineScope)value, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object value) {
      AppSupport.throwIfFailure(value);
      SessionResult target = this.session;
      if (target != null) {
         ChatStore store = ChatStore.INSTANCE;
         String id = target.id;
         String input = this.content;
         // The save runs before the state is set, so the state becomes TRUE only after
         // ChatStore.save returns. If save throws, the state is left unchanged.
         ChatStore.save(id, input);
         MutableState saved = this.state;
         Boolean done = Boolean.TRUE;
         saved.setValue(done);
      }

      return Unit.INSTANCE;
   }
}
