/*
 * Reads the connection link's configuration through a CxrLink cast: kind 0 returns getConfig() and
 * any other kind returns currentConfig(), so one no-argument function can stand for either read.
 */
package app.chat;

import app.connection.ConnectionHolder;
import kotlin.jvm.functions.Function0;
import app.glasses2.CxrLink;

public final class AiConfigGetter implements Function0 {
    public final ConnectionHolder holder;
    public final int kind;

    public AiConfigGetter(ConnectionHolder connectionHolder, int i) {
        this.kind = i;
        this.holder = connectionHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((CxrLink) this.holder.link).getConfig();
            default:
                return ((CxrLink) this.holder.link).currentConfig();
        }
    }
}
