/*
 * A synchronized map from URL to CacheEntry. Looking up an unknown URL returns null, and removing
 * an absent URL has no effect.
 */
package com.qualator.hybrid.cache;

import java.util.HashMap;
import java.util.Map;

public class EntryStore {

    private Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    public synchronized CacheEntry getEntry(final String url) {
        final CacheEntry entry = this.entries.get(url);
        CacheEntry localCacheEntry = null;
        if (entry != null) {
            localCacheEntry = entry;
        }
        return localCacheEntry;
    }

    public synchronized void removeEntry(final String url) {
        if (this.entries.remove(url) != null) {
        }
    }
}
