/*
 * Pairs the application with a LongLivedChannelHolder created for that same application at
 * construction.
 */
package app.chat;

import com.belvidex.phone.app.LabApplication;

public final class ServiceHolder {
    public final LabApplication app;
    public final LongLivedChannelHolder channelHolder;

    public ServiceHolder(final LabApplication app) {
        this.app = app;
        this.channelHolder = new LongLivedChannelHolder(app);
    }
}
