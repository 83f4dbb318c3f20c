/*
 * Mutable holder that pairs a text with a time value and an action. The no-argument constructor
 * leaves the references null and time zero.
 */
package app.store;

public final class TimedRequest {

    public Object text;

    public long time;

    public Object action;

    public TimedRequest(String text, long time, kotlin.jvm.functions.Function0 action) {
        this.text = text;
        this.time = time;
        this.action = action;
    }

    public TimedRequest() {}
}
