package app.host

import app.cache.LruCache

/** A map that keeps the [maxSize] most recently used entries. */
fun <K, V> createLruCache(maxSize: Int): LruCache<K, V> = LruCache(maxSize)
