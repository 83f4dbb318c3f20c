/*
 * Deletes a knowledge document through the shared AgentToolkit, passing the Context and the id of
 * the captured KnowledgeDocInfo. create copies both values into a fresh instance per launch, and
 * invoke runs the body straight away.
 */
package app.store;

import android.content.Context;

import app.agent.AgentToolkit;
import app.agent.KnowledgeDocInfo;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveSettingSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public final KnowledgeDocInfo settings;

    public SaveSettingSuspend(Context context, KnowledgeDocInfo knowledgeDocInfo, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.settings = knowledgeDocInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveSettingSuspend(this.context, this.settings, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveSettingSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        AgentToolkit agentToolkit = AgentToolkit.SHARED;
        Context context = this.context;
        KnowledgeDocInfo knowledgeDocInfo = this.settings;
        // Exceptions from deleteDoc are not caught here. They end the coroutine and go to whatever
        // handles failures in the launching scope.
        agentToolkit.deleteDoc(context, knowledgeDocInfo.id);
        return Unit.INSTANCE;
    }
}
