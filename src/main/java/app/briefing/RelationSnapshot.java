/*
 * Immutable pair of counts with value semantics; two snapshots are equal only when both streakDays
 * and interactionsToday match.
 */
package app.briefing;

// Relationship state: current streak length and today's interaction count.
public final class RelationSnapshot {
    public final int streakDays;
    public final int interactionsToday;

    public RelationSnapshot(int streakDays, int interactionsToday) {
        this.streakDays = streakDays;
        this.interactionsToday = interactionsToday;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RelationSnapshot)) {
            return false;
        }
        RelationSnapshot other = (RelationSnapshot) o;
        int otherStreakDays = other.streakDays;
        if (this.streakDays != otherStreakDays) {
            return false;
        }
        return interactionsToday == other.interactionsToday;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times streakDays plus interactionsToday, as Integer.hashCode returns the
        // int itself; for example, (3, 2) gives 93 + 2 = 95.
        int hash = Integer.hashCode(streakDays) * 31;
        return Integer.hashCode(interactionsToday) + hash;
    }

    @Override
    public final String toString() {
        // Produces, for example, "RelationSnapshot(streakDays=3, interactionsToday=2)".
        return new StringBuilder("RelationSnapshot(streakDays=").append(streakDays)
                .append(", interactionsToday=").append(interactionsToday).append(")").toString();
    }
}
