package app.compose;

import android.media.projection.MediaProjection;

/**
 * Overrides nothing, so every MediaProjection callback keeps its default no-op behavior.
 */
public final class ProjectionCallback extends MediaProjection.Callback {}
