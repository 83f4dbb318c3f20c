/*
 * One comparator class serves two sorts, chosen by variant: scan results by signal level, or
 * themes by update time.
 */
package app.glasses2;

import android.net.wifi.ScanResult;

import app.host.BelviDexUtils;

import java.util.Comparator;

// Sorts in descending order: variant 0 by signal level, otherwise by theme update time.
public final class SignalComparator implements Comparator {
    public final int variant;

    public SignalComparator(int i) {
        this.variant = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // Arguments are swapped, second before first, so higher values sort first; for
                // example, level -40 comes before -70.
                return BelviDexUtils.compareNullable(((ScanResult) obj2).level, ((ScanResult) obj).level);
            default:
                return BelviDexUtils.compareNullable(((Theme) obj2).updatedAt, ((Theme) obj).updatedAt);
        }
    }
}
