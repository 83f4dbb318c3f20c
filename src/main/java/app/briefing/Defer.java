/*
 * PushDecision variant carrying a single deferUntil timestamp; equality and hashCode depend on
 * that value alone, so two Defer objects with the same time compare equal.
 */
package app.briefing;


import app.ui.compose.ViewHelpers;

public final class Defer extends PushDecision {
    public final long deferUntil;

    public Defer(long deferUntil) {
        this.deferUntil = deferUntil;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also returns false for null.
        if (!(o instanceof Defer)) {
            return false;
        }
        Defer other = (Defer) o;
        return deferUntil == other.deferUntil;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(deferUntil);
    }

    @Override
    public final String toString() {
        // Renders as "Defer(deferUntil=" followed by the value and a closing parenthesis.
        StringBuilder builder = new StringBuilder("Defer(deferUntil=");
        return ViewHelpers.appendLongAndString(deferUntil, ")", builder);
    }
}
