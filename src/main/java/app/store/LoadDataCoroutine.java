package app.store;

import androidx.compose.runtime.MutableState;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Result;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.host.AppSupport;
import app.model.ModelRegistry;
import app.model.ProviderConfig;
import kotlinx.coroutines.CoroutineScope;

/**
 * Loads the model list for one provider and stores it in a map keyed by provider name.
 */
public final class LoadDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState listState;
    public final ProviderConfig repository;
    public Object value;

    public LoadDataCoroutine(ProviderConfig providerConfig, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.repository = providerConfig;
        this.listState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadDataCoroutine loadDataCoroutine = new LoadDataCoroutine(this.repository, this.listState, continuation);
        // The scope is kept in value so invokeSuspend can read it.
        loadDataCoroutine.value = obj;
        return loadDataCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadDataCoroutine loadDataCoroutine = (LoadDataCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loadDataCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ProviderConfig providerConfig = this.repository;
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.value;
        Object failure;
        try {
            // listModels is called directly, with no suspension point, on whichever thread runs
            // this body.
            failure = ModelRegistry.INSTANCE.listModels(providerConfig.baseUrl, providerConfig.apiKey, providerConfig.model);
        } catch (Throwable th) {
            failure = AppSupport.failure(th);
        }
        // Any thrown error becomes null. A failed or empty result leaves the map, and any list
        // already stored for this provider, unchanged.
        if (failure instanceof Result.Failure) {
            failure = null;
        }
        List list = (List) failure;
        if (list != null && !list.isEmpty()) {
            MutableState mutableState = this.listState;
            Map map = (Map) mutableState.getValue();
            String str = providerConfig.id;
            // Keeps at most 100 models. For example, 250 returned gives the first 100. A provider
            // with the same name replaces the earlier entry.
            mutableState.setValue(MapsKt.plus(map, new Pair(str, CollectionsKt.take(list, 100))));
        }
        return Unit.INSTANCE;
    }
}
