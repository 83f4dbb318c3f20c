/*
 * Coroutine body that reads a release registry index and turns its entry into a BrewSelfUpdate, or
 * returns null on any exception. invoke builds a fresh instance through create and then runs
 * invokeSuspend at once with Unit. The body makes no suspending call, so it finishes in a single
 * step. A missing string in the entry becomes "", a missing versionCode becomes 0 and missing
 * changes becomes an empty list, so the returned object never holds nulls.
 */
package app.brew;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.collections.EmptyList;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import java.util.List;

public final class RegistryFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Arity 2 matches Function2. The obj argument is not kept, so each call yields an
        // independent lambda tied only to the given continuation.
        return new RegistryFetcher(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RegistryFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        // Any failure while fetching or reading the registry yields null.
        try {
            // Appending the current time in milliseconds makes each request URL differ from the
            // previous one.
            String url = "https://registry.example/app-registry/raw/main/dist/apps.v1.json?t=" + System.currentTimeMillis();
            List sources = SourceOptions.sources;
            RegistryEntry entry = SourceOptions.fetchIndex(SourceOptions.resolveUrl(url));
            String version = entry.version;
            if (version == null) {
                version = "";
            }
            Long versionCodeBoxed = entry.versionCode;
            long versionCode = versionCodeBoxed != null ? versionCodeBoxed.longValue() : 0L;
            String apkUrl = entry.apkUrl;
            if (apkUrl == null) {
                apkUrl = "";
            }
            String releaseUrl = entry.releaseUrl;
            if (releaseUrl == null) {
                releaseUrl = "";
            }
            String notes = entry.notes;
            if (notes == null) {
                notes = "";
            }
            List changes = entry.changes;
            if (changes == null) {
                changes = EmptyList.INSTANCE;
            }
            return new BrewSelfUpdate(version, versionCode, apkUrl, releaseUrl, notes, changes);
        } catch (Exception e) {
            return null;
        }
    }

    public RegistryFetcher(int i, Continuation continuation) {
        super(i, continuation);
    }
}
