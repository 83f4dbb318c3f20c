/*
 * Tracks a visibility flag across runs. On the step from visible to hidden, it copies the
 * CxrLink's last text into a text state and raises a flag state. wasVisible keeps the value seen
 * on the previous run, while isVisibleNow holds the current one. create copies the link and all
 * four states into a fresh instance per launch.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import app.glasses2.CxrLink;
import app.host.AppSupport;
import app.util.StringUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateTextSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MutableState flagState;
    public final MutableState textState;
    public final MutableState wasVisible;
    public final MutableState isVisibleNow;
    public final CxrLink text;

    public UpdateTextSuspend(CxrLink cxrLink, MutableState mutableState, MutableState isVisibleNow, MutableState mutableState3, MutableState mutableState4, Continuation continuation) {
        super(2, continuation);
        text = cxrLink;
        this.wasVisible = mutableState;
        this.isVisibleNow = isVisibleNow;
        flagState = mutableState3;
        textState = mutableState4;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateTextSuspend(text, wasVisible, isVisibleNow, flagState, textState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateTextSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        // The previous value must be read before the next line overwrites it, or the
        // shown-to-hidden step could never be seen.
        boolean booleanValue = ((Boolean) wasVisible.getValue()).booleanValue();
        MutableState cxrLink = wasVisible;
        MutableState isVisibleNow = this.isVisibleNow;
        cxrLink.setValue(Boolean.valueOf(((Boolean) isVisibleNow.getValue()).booleanValue()));
        // When visibility goes from shown to hidden, publish the link's pending text.
        if (booleanValue && !((Boolean) isVisibleNow.getValue()).booleanValue()) {
            CxrLink link = text;
            // A null link skips publishing. The visibility state has already been updated, so this
            // step is not retried on a later run.
            if (link != null) {
                String content = link.getLastText();
                // Blank text leaves both flagState and textState unchanged.
                if (!StringUtils.isBlank(content)) {
                    flagState.setValue(true);
                    textState.setValue(content);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
