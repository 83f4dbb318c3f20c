/*
 * Orders Goal objects by getCreatedAtMs via BelviDexUtils.compareNullable; any non-Goal element
 * throws ClassCastException.
 */
package app.briefing;

import app.host.BelviDexUtils;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return BelviDexUtils.compareNullable(((Goal) a).getCreatedAtMs(), ((Goal) b).getCreatedAtMs());
    }
}
