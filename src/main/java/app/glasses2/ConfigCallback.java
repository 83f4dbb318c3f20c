/*
 * Adapts a one-argument callback into an enable call on the session's bridge: kind 0 goes to
 * applyEnabled and any other kind to applyAltEnabled, each passing the stored flag, false and the
 * incoming argument.
 */
package app.glasses2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfigCallback implements Function1 {
    public final int kind;
    public final CxrLink session;
    public final boolean enabled;

    public ConfigCallback(CxrLink s, boolean e, int i) {
        this.kind = i;
        this.session = s;
        this.enabled = e;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be a Function1, or the cast throws ClassCastException.
                this.session.bridge.applyEnabled(this.enabled, false, (Function1) obj);
                return Unit.INSTANCE;
            default:
                this.session.bridge.applyAltEnabled(this.enabled, false, (Function1) obj);
                return Unit.INSTANCE;
        }
    }
}
