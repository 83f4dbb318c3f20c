/*
 * Coroutine body that returns the skills whose enabled flag is set, read through SkillRepository
 * for a stored Context. With no skills it returns the shared empty list, and a Throwable while
 * loading also ends in that empty list instead of escaping.
 */
package app.store;

import android.content.Context;

import app.agent.SkillMeta;
import app.agent.SkillRepository;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

public final class FilterEnabledItemsSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pending;
    public final Context context;

    public FilterEnabledItemsSuspend(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope passed in is kept in pending on the new instance, where invokeSuspend reads
        // it.
        FilterEnabledItemsSuspend filterEnabledItemsSuspend = new FilterEnabledItemsSuspend(this.context, continuation);
        filterEnabledItemsSuspend.pending = obj;
        return filterEnabledItemsSuspend;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((FilterEnabledItemsSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object list = EmptyList.INSTANCE;
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.pending;
        Context context = this.context;
        Object result;
        try {
            // loadSkills is only called after hasSkills reports true.
            if (SkillRepository.hasSkills(context)) {
                Iterable iterable = SkillRepository.loadSkills(context);
                ArrayList enabledItems = new ArrayList();
                result = enabledItems;
                // Keeps source order: with three skills where the first and third are enabled, the
                // result holds those two in that order.
                for (Object item : iterable) {
                    if (((SkillMeta) item).enabled) {
                        enabledItems.add(item);
                    }
                }
            } else {
                result = list;
            }
        } catch (Throwable e) {
            result = AppSupport.failure(e);
        }
        // A caught Throwable goes to AppSupport.failure, and any Result.Failure here is replaced
        // by the empty list, so a failed load reads as no enabled skills.
        return !(result instanceof Result.Failure) ? result : list;
    }
}
