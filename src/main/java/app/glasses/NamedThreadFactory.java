/*
 * ThreadFactory whose kind chooses a fixed thread name, so threads from different executors can be
 * told apart. Most kinds mark the thread as a daemon, so it does not keep the process alive on its
 * own.
 */
package app.glasses;

import com.belvidex.phone.mirror.PhoneMirrorService;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Each call wraps r in a new, unstarted Thread; the factory keeps no counter, so every
        // thread of one kind gets the same name.
        switch (kind) {
            case 0:
                Thread thread0 = new Thread(r, "fm-io");
                thread0.setDaemon(true);
                return thread0;
            case 1:
                Thread thread1 = new Thread(r, "asr-text-consumer");
                thread1.setDaemon(true);
                return thread1;
            case 2:
                Thread thread2 = new Thread(r, "GlassProxyRelay");
                thread2.setDaemon(true);
                return thread2;
            case 3:
                Thread thread3 = new Thread(r, "glasses-process-bridge");
                thread3.setDaemon(true);
                return thread3;
            case 4:
                Thread thread4 = new Thread(r, "hud-data-hub");
                thread4.setDaemon(true);
                return thread4;
            case 5:
                Thread thread5 = new Thread(r, "hud-theme-sched");
                thread5.setDaemon(true);
                return thread5;
            case 6:
                Thread thread6 = new Thread(r, "motion-rule-exec");
                thread6.setDaemon(true);
                return thread6;
            case 7:
                Thread thread7 = new Thread(r, "motion-rule-engine");
                thread7.setDaemon(true);
                return thread7;
            case 8:
                // Kinds 8 and 9 share the name "hid-report", and like kind 10 they leave the
                // daemon flag unset, so those threads inherit daemon status from the thread that
                // creates them.
                return new Thread(r, "hid-report");
            case 9:
                return new Thread(r, "hid-report");
            case 10:
                PhoneMirrorService instance = PhoneMirrorService.instance;
                return new Thread(r, "mirror-reconnect");
            case 11:
                Thread thread8 = new Thread(r, "calendar-hud");
                thread8.setDaemon(true);
                return thread8;
            // The default covers kind 12 and every other value outside 0 to 11, and each produces
            // a daemon "chat-history-writer" thread.
            default:
                Thread thread9 = new Thread(r, "chat-history-writer");
                thread9.setDaemon(true);
                return thread9;
        }
    }
}
