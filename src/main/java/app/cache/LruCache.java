/*
 * Map bounded to maxSize entries. Access order plus removeEldestEntry evicts the least recently
 * read or written entry after any insertion that pushes the size past maxSize.
 */
package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache<K, V> extends LinkedHashMap<K, V> {
    public final int maxSize;

    public LruCache(int i) {
        super(i, 0.75f, true);
        this.maxSize = i;
    }

    @Override // java.util.LinkedHashMap
    public final boolean removeEldestEntry(Map.Entry<K, V> entry) {
        return super.size() > this.maxSize;
    }
}
