/*
 * TimerSchedule value for a repeating interval, holding a number of seconds and a count, compared
 * field by field.
 */
package adb.ui;


public final class IntervalValue extends TimerSchedule {
    public final long seconds;
    public final int count;

    public IntervalValue(long seconds, int count) {
        this.seconds = seconds;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof IntervalValue)) return false;
        IntervalValue o = (IntervalValue) other;
        return this.seconds == o.seconds && this.count == o.count;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(seconds);
        // The hash is 31 times the seconds hash plus the count; for example, 10 seconds with count
        // 3 gives 313.
        return Integer.hashCode(count) + (result * 31);
    }

    @Override
    public final String toString() {
        return "Interval(seconds=" + seconds + ", count=" + count + ")";
    }
}
