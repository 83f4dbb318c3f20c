/*
 * Coroutine body that passes the stored context and server configuration to McpRegistry.syncServer
 * once and then finishes. It has no suspension point of its own, so each run starts and ends
 * within the invoke call.
 */
package app.store;

import android.content.Context;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import app.mcp.registry.McpRegistry;
import app.mcp.registry.McpServerConfig;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class WidgetUpdateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context context;
   public final McpServerConfig repository;

   public WidgetUpdateContinuation(Context context, McpServerConfig repository, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.repository = repository;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new WidgetUpdateContinuation(this.context, this.repository, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((WidgetUpdateContinuation)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      AppSupport.throwIfFailure(result);
      McpRegistry registry = McpRegistry.INSTANCE;
      McpRegistry.syncServer(this.context, this.repository);
      return Unit.INSTANCE;
   }
}
