/*
 * Thread-safe key-value store backed by one HashMap, with every read and write guarded by a single
 * ReentrantLock. Entries have no expiry or size limit and stay until removed or cleared.
 */
package com.melnodex.xgplayer.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述 : 缓存cache
 */

public class MediaMemoryCache<V> implements IMediaMemoryCache<V> {


    /**
     * All seven methods share this lock and release it in a finally block, so an exception inside
     * a map call cannot leave it held.
     */
    private ReentrantLock lock = new ReentrantLock();


    private final HashMap<Object, V> cacheMap = new HashMap<>();

    @Override
    public V get(Object key) {
        try {
            lock.lock();
            // A missing key and a key stored with a null value both come back as null.
            if (cacheMap.containsKey(key)) {
                return cacheMap.get(key);
            }
        } finally {
            lock.unlock();
        }
        return null;
    }

    @Override
    public void put(Object key, V v) {
        try {
            lock.lock();
            cacheMap.put(key, v);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        try {
            lock.lock();
            cacheMap.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove(Object key) {
        try {
            lock.lock();
            // Removing a key that is absent does nothing.
            if (cacheMap.containsKey(key)) {
                cacheMap.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        try {
            lock.lock();
            return cacheMap.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        try {
            lock.lock();
            return cacheMap.containsKey(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Set<Object> getKeys() {
        try {
            lock.lock();
            // A copy, so a caller iterates it outside the lock safely.
            return new HashSet<>(cacheMap.keySet());
        } finally {
            lock.unlock();
        }
    }
}
