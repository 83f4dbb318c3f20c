package app.ffmpeg;

import app.host.BelviDexUtils;

import app.mcp.registry.ServerConnection;

import java.util.Comparator;

// Orders by a nullable key; the mode picks which element type is compared.
public final class KeyComparator implements Comparator {
    public final int mode;

    public KeyComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Mode 0 compares PreviewInfo.startedAtMs; every other mode compares ServerConnection
        // config.id. Elements of the wrong type throw ClassCastException.
        switch (mode) {
            case 0:
                return BelviDexUtils.compareNullable(((PreviewInfo) left).getStartedAtMs(), ((PreviewInfo) right).getStartedAtMs());
            case 1:
                return BelviDexUtils.compareNullable(
                    ((ServerConnection) left).config.getId(), ((ServerConnection) right).config.getId());
            default:
                return BelviDexUtils.compareNullable(
                    ((ServerConnection) left).config.getId(), ((ServerConnection) right).config.getId());
        }
    }
}
