/*
 * TimerSchedule value holding a countdown length in seconds, compared and hashed by that number
 * alone. Two countdowns of 30 seconds are therefore equal and share a hash.
 */
package adb.ui;

import app.ui.compose.ViewHelpers;

public final class CountdownValue extends TimerSchedule {
    public final long seconds;

    public CountdownValue(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CountdownValue)) {
            return false;
        }
        CountdownValue other = (CountdownValue) o;
        return this.seconds == other.seconds;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(seconds);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Countdown(seconds=");
        // The prefix builder, the seconds and a closing parenthesis are passed to a shared helper
        // that returns the text.
        return ViewHelpers.appendLongAndString(seconds, ")", sb);
    }
}
