package app.ffmpeg;

import kotlin.collections.CollectionsKt;

import java.util.List;

// Candidate field names for the media stream service, its permission list and its authorization flag.
public final class MediaServiceNames implements FieldLookup {
    /**
     * Each list gathers alternative names for one field; listOf keeps them in the order written.
     */
    public static final List serviceFieldNames = CollectionsKt.listOf("b", "mediaStreamService", "mMediaStreamService",
        "iMediaStreamService");
    public static final List permissionFieldNames = CollectionsKt.listOf("b", "permissions", "mPermissions");
    public static final List authorizedFieldNames = CollectionsKt.listOf("c", "authorized", "isAuthorized", "mAuthorized");
}
