/*
 * Immutable record of a link title and URL with a time in milliseconds.
 */
package app.agent;

public final class TimestampedLink {
    public final long timeMs;
    public final String title;
    public final String url;

    public TimestampedLink(long timeMs, String title, String url) {
        this.timeMs = timeMs;
        this.title = title;
        this.url = url;
    }
}
