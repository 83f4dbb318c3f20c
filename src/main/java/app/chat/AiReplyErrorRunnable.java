/*
 * Winds down a failed AI reply on the conversation's link: run completes the link timer, reports
 * the link as no longer busy, and passes false plus "AI send error: " and the exception message to
 * the callback when one is given. The constructor's argument order picks the variant. Callback
 * before error sets case 1, and error before callback sets case 0. Only case 0 first sends a
 * reply-failed notice with the message through the link's gated sink.
 */
package app.chat;

import app.glasses2.CxrLink;
import kotlin.jvm.functions.Function2;

public final class AiReplyErrorRunnable implements Runnable {
    public final int caseIndex;
    public final AiConversationService session;
    public final Function2 callback;
    public final Exception error;

    public AiReplyErrorRunnable(final AiConversationService session, final AsrSession callback, final Exception error) {
        this.caseIndex = 1;
        this.session = session;
        this.callback = callback;
        this.error = error;
    }
    public AiReplyErrorRunnable(final AiConversationService session, final Exception error, final AsrSession callback) {
        this.caseIndex = 0;
        this.session = session;
        this.error = error;
        this.callback = callback;
    }
    @Override
    public final void run() {
        switch (caseIndex) {
            case 0:
                final CxrLink linkL = this.session.link;
                linkL.gated.invoke(new StringBuilder().append("AI 回复失败: ").append(this.error.getMessage()).toString());
                final CxrLink link0 = this.session.link;
                link0.timer.completed();
                link0.busyChanged.invoke(false);
                if (this.callback != null) {
                    // A null exception message becomes the text null through the string
                    // concatenation.
                    this.callback.invoke(false, "AI send error: " + this.error.getMessage());
                }
                break;
            default:
                this.session.link.timer.completed();
                this.session.link.busyChanged.invoke(Boolean.FALSE);
                if (this.callback != null) {
                    this.callback.invoke(Boolean.valueOf(false), "AI send error: " + this.error.getMessage());
                }
                break;
        }
    }
}
