/*
 * Turns a captured whole-number percent into a fraction returned as a boxed Float, for example 75
 * to 0.75 and 150 to 1.5. Both variants compute the same value.
 */
package app.store;

import kotlin.jvm.functions.Function0;

public final class PercentFormatter implements Function0 {
    public final int variant;
    public final Integer percent;

    public PercentFormatter(Integer percent, int variant) {
        this.variant = variant;
        this.percent = percent;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // A null percent throws NullPointerException when it is unboxed.
                return percent.intValue() / 100.0F;
            default:
                return percent.intValue() / 100.0F;
        }
    }
}
