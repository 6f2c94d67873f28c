/*
 * Keeps a bounded set of ids with timestamps in a TreeMap ordered oldest first, and evicts the
 * oldest entry when a new id arrives at capacity. Entries are equal by key alone, so lookups and
 * duplicate removal scan the map's values instead of searching the tree. saveIds and loadIds turn
 * the whole map into a "key|timestamp" list joined by "@" and back. All public methods of IdCache
 * lock the cache, and loadIds reenters addId under that lock.
 */
package com.ss.android.common.util;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 容量有限的 id 缓存，按时间戳排序，满时移除最早的一项
 */
public class IdCache {
    /**
     * IdEntry is an inner class, so each entry is bound to a cache, and outside code creates one
     * with cache.new IdEntry().
     */
    public class IdEntry {
        public Long key;
        public long timestamp;

        /**
         * Two entries with equal keys are equal whatever their timestamps. A non-IdEntry argument
         * falls back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof IdEntry) {
                return key.equals(((IdEntry)o).key);
            }
            return super.equals(o);
        }
        @Override public int hashCode() {
            return key.hashCode();
        }

        /**
         * Key 5 with timestamp 100 gives "5|100", the form parse reads back.
         */
        @Override
        public String toString() {
            return String.valueOf(key) + "|" + String.valueOf(timestamp);
        }

        /**
         * Sets both fields only when splitting on "|" gives exactly two parts, and otherwise
         * leaves the entry unchanged. A non-numeric part throws NumberFormatException.
         */
        public void parse(String value) {
            if(value == null) {
                return;
            }
            String[] group = value.split("\\|");
            if(group != null && group.length == 2) {
                key = Long.valueOf(group[0]);
                timestamp = Long.valueOf(group[1]);
            }
        }
    }

    private final int capacity;
    /**
     * Entries with equal keys compare as 0. Otherwise they are ordered by ascending timestamp, and
     * equal timestamps never return 0, so firstKey() is the oldest entry. The tree is searched by
     * timestamp, so a key is looked up by going through the values, which compare by key.
     */
    private final TreeMap<IdEntry, IdEntry> ids =
            new TreeMap<IdEntry, IdEntry>(new Comparator<IdEntry>() {
                public int compare(IdEntry obj1, IdEntry obj2) {
                    if(obj1 == null) {
                        return 1;
                    }
                    if(obj2 == null) {
                        return -1;
                    }

                    if(obj1.equals(obj2)) {
                        return 0;
                    }

                    if(obj1.timestamp > obj2.timestamp) {
                        return 1;
                    }

                    return -1;
                }
            }
    );

    public IdCache(int capacity) {
        // capacity is the most entries kept before the oldest is evicted.
        this.capacity = capacity;
    }

    /**
     * Matches by key only, through IdEntry.equals, so the argument's timestamp is ignored.
     */
    public synchronized boolean containsId(IdEntry entry) {
        if(entry == null) {
            return false;
        }

        boolean ret = ids.containsValue(entry);
        if(Logger.debug()) {
            Logger.d("IdCache", "isidExist : " + ret);
        }
        return ret;
    }

    /**
     * Returns the stored entry with that key, which carries the stored timestamp. The result is
     * null when the key is absent or when the scan throws.
     */
    public synchronized IdEntry getId(IdEntry entry) {
        if(entry == null) {
            return null;
        }

        IdEntry ret = null;
        try {
            for(IdEntry item : ids.values()) {
                if(item.equals(entry)) {
                    ret = item;
                }
            }
            if(Logger.debug() && ret != null) {
                Logger.d("IdCache", "getId : " + ret.toString());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized void addId(IdEntry entry) {
        if(entry == null) {
            return;
        }

        try {
            if(Logger.debug()) {
                Logger.d("IdCache", "addId : " + entry.toString());
            }

            if(Logger.debug()) {
                Logger.d("IdCache", "before removeIds");
                saveIds();
            }

            // Evicts only when the cache is full and the key is new, because a key already present
            // is replaced below without growing the cache. With a capacity of zero or less,
            // firstKey throws on the empty tree and the catch leaves the entry unstored.
            if(ids.size() >= capacity && !containsId(entry)) {
                if(Logger.debug()) {
                    Logger.d("IdCache", "removeId : " + ids.get(ids.firstKey()).toString());
                }

                ids.remove(ids.firstKey());
            }

            if(containsId(entry)) {
                if(Logger.debug()) {
                    Logger.d("IdCache", "removeId : " + getId(entry).toString());
                }

                // The old entry is removed through values() because ids.remove searches by
                // timestamp. That search could miss an entry with the same key but another
                // timestamp, which would leave the key stored twice.
                ids.values().remove(entry);
            }

            // The entry is placed by its new timestamp, so a refreshed key moves by that timestamp
            // rather than keeping its old place.
            ids.put(entry, entry);

            if(Logger.debug()) {
                Logger.d("IdCache", "after removeIds");
                saveIds();
            }

            if(Logger.debug()) {
                Logger.d("IdCache", "Ids size : " + ids.size());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries come out in ascending timestamp order, e.g. "5|100@7|200". An empty cache gives an
     * empty string.
     */
    public synchronized String saveIds() {
        String ret = "";
        try {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<IdEntry, IdEntry>> set = ids.entrySet();

            int idx = 0;
            for(Map.Entry<IdEntry, IdEntry> item : set) {
                IdEntry value = item.getValue();
                if(value == null) {
                    continue;
                }

                if(idx != set.size() - 1) {
                    sb.append(value.toString()).append("@");
                } else {
                    sb.append(value.toString());
                }
                idx++;
            }

            ret = sb.toString();
            if(Logger.debug()) {
                Logger.d("IdCache", "saveIds : " + ret);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A null or empty string leaves the cache as it is. Otherwise the cache is cleared and rebuilt
     * through addId, so capacity and eviction still apply.
     */
    public synchronized void loadIds(String savedIds) {
        if(StringUtils.isEmpty(savedIds)) {
            return;
        }

        if(Logger.debug()) {
            Logger.d("IdCache", "loadIds : " + savedIds);
        }

        try {
            ids.clear();

            String[] group = savedIds.split("@");

            if(group != null) {
                for(String item : group) {
                    IdEntry entry = new IdEntry();
                    // A non-numeric part throws out of the loop, which skips the remaining parts
                    // and keeps the entries already added.
                    entry.parse(item);
                    addId(entry);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
