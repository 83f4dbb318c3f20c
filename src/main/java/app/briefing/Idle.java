package app.briefing;

import app.host.BelviDexUtils;

public final class Idle extends BelviDexUtils {
    /**
     * A stateless singleton; reuse INSTANCE instead of creating new ones.
     */
    public static final Idle INSTANCE = new Idle();
}
