/*
 * Runnable that, when READ_CALENDAR is granted, picks the earliest-starting event from
 * refreshContext.upcomingEvents(timeMillis) and publishes the whole seconds until it under the HUD
 * key "calendar_next". The HUD value is set to an empty string when there is no event or the start
 * is not yet a full second ahead. Any Throwable raised on the way is caught and logged as a
 * warning rather than thrown from run.
 */
package app.briefing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import app.glasses2.HudDataHub;

import app.host.AppSupport;

import app.permission.PermissionChecker;

import app.ui.compose.ViewHelpers;

import kotlin.Result;

import java.util.Iterator;
import java.util.Set;

public final class CalendarRefreshTask implements Runnable {
    public final TimeFormatter refreshContext;
    public final long timeMillis;

    public CalendarRefreshTask(TimeFormatter refreshContext, long timeMillis) {
        this.refreshContext = refreshContext;
        this.timeMillis = timeMillis;
    }

    @Override public final void run() {
        Object result;
        try {
            int permission = PermissionChecker.checkSelfPermission(
                refreshContext.context, Manifest.permission.READ_CALENDAR);
            // Returning here leaves whatever "calendar_next" already holds in the HUD untouched;
            // only the paths below overwrite it.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.i("CalendarBriefing",
                    "hud calendar_next skip: READ_CALENDAR not granted");
                return;
            }
            Iterator iterator = refreshContext.upcomingEvents(timeMillis).iterator();
            Object earliest;
            // Linear scan for the smallest begin; the strict comparison keeps the first of several
            // events with equal begin times.
            if (!iterator.hasNext()) {
                earliest = null;
            } else {
                earliest = iterator.next();
                if (iterator.hasNext()) {
                    long earliestBegin = ((UpcomingEvent) earliest).begin;
                    do {
                        Object next = iterator.next();
                        long nextBegin = ((UpcomingEvent) next).begin;
                        if (earliestBegin > nextBegin) {
                            earliest = next;
                            earliestBegin = nextBegin;
                        }
                    } while (iterator.hasNext());
                }
            }
            UpcomingEvent nextEvent = (UpcomingEvent) earliest;
            if (nextEvent == null) {
                HudDataHub.INSTANCE.setValue$phone_app_release("calendar_next", "");
                result = Log.d("CalendarBriefing", "hud calendar_next cleared: no upcoming event");
            } else {
                // Integer division truncates, so a begin 90,500 ms after timeMillis gives 90; a
                // begin 999 ms ahead gives 0, and an event already started gives a negative
                // number, and both publish "".
                long secondsUntil = (nextEvent.begin - timeMillis) / 1000L;
                HudDataHub.INSTANCE.setValue$phone_app_release("calendar_next",
                    secondsUntil > 0L ? String.valueOf(secondsUntil) : "");
                result = Log.d("CalendarBriefing",
                    "hud calendar_next -> " + secondsUntil + "s (" + nextEvent.title + ")");
            }
        } catch (Throwable t) {
            result = AppSupport.failure(t);
        }
        // Log.d returns an int, so only the value produced in the catch block can be a
        // Result.Failure whose exception message gets logged.
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            ViewHelpers.logWarning("hud calendar refresh failed: ",
                error.getMessage(), "CalendarBriefing");
        }
    }
}
