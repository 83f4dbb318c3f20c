/*
 * Finishes an AI reply round on the conversation's link. Every case completes the link timer,
 * reports the link as no longer busy, and then calls the optional callback with a success flag and
 * an optional error text. caseIndex chooses the outcome and whether a status line is first sent
 * through the gated sink.
 */
package app.chat;

import app.glasses2.CxrLink;
import kotlin.jvm.functions.Function2;

public final class ReplyResultRunnable implements Runnable {
    public final int caseIndex;
    public final AiConversationService session;
    public final Function2 callback;

    public ReplyResultRunnable(AiConversationService session, AsrSession callback, int caseIndex) {
        this.caseIndex = caseIndex;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            // Cases 0, 2 and 4 behave identically and report failure with no error text.
            case 0:
                this.session.link.timer.completed();
                this.session.link.busyChanged.invoke(Boolean.FALSE);
                if (this.callback != null) {
                    this.callback.invoke(Boolean.valueOf(false), null);
                }
                break;
            // A skipped round counts as success: the silent-skip notice goes through gated before
            // the timer completes, and the callback gets true.
            case 1:
                this.session.link.gated.invoke("本轮无值得说的，已静默跳过");
                CxrLink linkL = this.session.link;
                linkL.timer.completed();
                linkL.busyChanged.invoke(false);
                if (this.callback != null) {
                    this.callback.invoke(true, null);
                }
                break;
            case 2:
                this.session.link.timer.completed();
                this.session.link.busyChanged.invoke(Boolean.FALSE);
                if (this.callback != null) {
                    this.callback.invoke(false, null);
                }
                break;
            // The only failure case that carries an error text, "image rejected".
            case 3:
                this.session.link.timer.completed();
                this.session.link.busyChanged.invoke(Boolean.FALSE);
                if (this.callback != null) {
                    this.callback.invoke(Boolean.valueOf(false), "image rejected");
                }
                break;
            case 4:
                this.session.link.timer.completed();
                this.session.link.busyChanged.invoke(Boolean.FALSE);
                if (this.callback != null) {
                    this.callback.invoke(false, null);
                }
                break;
            // Any index above 4 lands here: it announces a reply generated in phone-only local
            // mode and reports success.
            default:
                this.session.link.gated.invoke("AI 回复已生成（本机模式：仅手机端）");
                CxrLink linkL2 = this.session.link;
                linkL2.timer.completed();
                linkL2.busyChanged.invoke(false);
                if (this.callback != null) {
                    this.callback.invoke(true, null);
                }
                break;
        }
    }
}
