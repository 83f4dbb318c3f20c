/*
 * One-shot handoff: a single-count latch paired with a volatile answer.
 */
package app.agent;

import java.util.concurrent.CountDownLatch;

public final class ResultLatch {
    public final CountDownLatch latch = new CountDownLatch(1);
    public volatile AskUserAnswer result;
}
