/*
 * Provides one shared flow collector that accepts every value and drops it, returning Unit at once
 * without ever suspending.
 */
package w1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ActivityClickHandler implements FlowCollector {
    public static final ActivityClickHandler INSTANCE = new ActivityClickHandler();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
