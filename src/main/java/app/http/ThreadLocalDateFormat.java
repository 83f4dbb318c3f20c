/*
 * Gives each thread its own lazily created value, since a SimpleDateFormat must not be shared
 * across threads.
 */
package app.http;

import app.netutil.NetUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

// Variant 0 supplies an HTTP date format per thread, any other variant a Random.
public final class ThreadLocalDateFormat extends ThreadLocal {
    public final int variant;

    public ThreadLocalDateFormat(int i) {
        this.variant = i;
    }

    @Override
    public final Object initialValue() {
        switch (this.variant) {
            case 0: {
                DateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Strict parsing rejects out-of-range fields such as day 32 instead of rolling
                // them into the next month.
                simpleDateFormat.setLenient(false);
                simpleDateFormat.setTimeZone(NetUtils.timeZone);
                return simpleDateFormat;
            }
            default:
                // Each thread gets its own Random, so threads never contend on one shared
                // instance.
                return new Random();
        }
    }
}
