/*
 * NavAction variant carrying a single epochDay value; equality, hashCode and the text
 * "Ok(epochDay=<value>)" all derive from that value alone.
 */
package app.briefing;

import app.nav.NavAction;

import app.ui.compose.ViewHelpers;

public final class Ok extends NavAction {
    public final long epochDay;

    public Ok(long epochDay) {
        this.epochDay = epochDay;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also returns false for null, so equals never throws on it.
        if (!(o instanceof Ok)) {
            return false;
        }
        Ok other = (Ok) o;
        return epochDay == other.epochDay;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(epochDay);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Ok(epochDay=");
        return ViewHelpers.appendLongAndString(epochDay, ")", builder);
    }
}
