/*
 * Maps an image URL or data URL to a known format with its file extension and MIME type. Anything
 * unrecognised becomes UNKNOWN, which reuses JPEG's extension and MIME type.
 */
package app.store;

public enum ImageType {
    JPEG("JPEG", "jpg", "image/jpeg"),
    PNG("PNG", "png", "image/png"),
    WEBP("WEBP", "webp", "image/webp"),
    GIF("GIF", "gif", "image/gif"),
    BMP("BMP", "bmp", "image/bmp"),
    UNKNOWN("IMAGE", "jpg", "image/jpeg");

    /** The type a data URL names, else the one of the path's extension; UNKNOWN when neither says. */
    public static ImageType fromUrl(String url) {
        String lower = url.toLowerCase(java.util.Locale.ROOT);
        // Example: "data:image/png;base64,..." gives "png". For "pics/cat.JPEG?w=2" the string is
        // lowercased, loses the query and keeps the text after the last dot, "jpeg", which matches
        // JPEG.
        String ext = lower.startsWith("data:image/") ? lower.substring(11, Math.max(11, lower.indexOf(';'))) : lower.replaceAll("[?#].*$", "").replaceAll("^.*\\.", "");
        for (ImageType type : values()) {
            if (type != UNKNOWN && (type.extension.equals(ext) || type.label.equalsIgnoreCase(ext) || (type == JPEG && ext.equals("jpeg")))) return type;
        }
        return UNKNOWN;
    }
    public final String extension;
    public final String label;
    public final String mimeType;

    ImageType(String str, String str2, String str3) {
        this.label = str;
        this.extension = str2;
        this.mimeType = str3;
    }
}
