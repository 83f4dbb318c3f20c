/*
 * Immutable pair of a key string and its value string.
 */
package app.agent;

public final class LabelValue {
    public final String key;
    public final String value;

    public LabelValue(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
