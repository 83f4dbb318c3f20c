package app.ffmpeg;

import app.collections.ListFactory;

import java.util.List;

// Candidate field names for the media stream service, its permission list and its authorization flag.
public final class MediaServiceNames implements FieldLookup {
    /**
     * Each list gathers alternative names for one field; listOf keeps them in the order written.
     */
    public static final List serviceFieldNames = ListFactory.listOf("b", "mediaStreamService", "mMediaStreamService",
        "iMediaStreamService");
    public static final List permissionFieldNames = ListFactory.listOf("b", "permissions", "mPermissions");
    public static final List authorizedFieldNames = ListFactory.listOf("c", "authorized", "isAuthorized", "mAuthorized");
}
