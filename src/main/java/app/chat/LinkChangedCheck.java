package app.chat;

import com.qualerix.cxr.link.CXRLink;

import kotlin.jvm.functions.Function0;

public final class LinkChangedCheck implements Function0 {
    public final long sinceTimestamp;
    public final AiSessionState session;
    public final CXRLink link;

    public LinkChangedCheck(final long sinceTimestamp, final AiSessionState session, final CXRLink link) {
        this.sinceTimestamp = sinceTimestamp;
        this.session = session;
        this.link = link;
    }

    // True when the session's link id moved on or a different CXRLink is now bound.
    @Override
    public final Object invoke() {
        // The long is compared directly with linkId despite its timestamp name. A null link leaves
        // only the id test.
        return this.sinceTimestamp != this.session.linkId || (this.link != null && this.session.link.cxrLink != this.link);
    }
}
