package com.melnodex.xgplayer.cache;

import java.util.Set;

/**
 * 描述 : 定义内存缓存类
 */

public interface IMediaMemoryCache<V> {
    /**
     * 根据key获取对应的缓存
     *
     * @param key 用于标识的key
     * @return 返回对应存储的缓存V
     */
    V get(Object key);

    /**
     * 保存一个缓存
     *
     * @param key 所存缓存V对应的key
     * @param v   所存的缓存V
     */
    void put(Object key, V v);

    /**
     * 清空内存缓存
     */
    void clear();

    /**
     * 根据key删除对应的缓存
     *
     * @param key 用于标识的key
     */
    void remove(Object key);

    /**
     * 查询当前缓存总个数
     *
     * @return 当前缓存总个数
     */
    int size();

    /**
     * 查询是否有对应key值的缓存
     *
     * @param key 用于标识的key
     * @return 是否存在
     */
    boolean containsKey(Object key);

    /**
     * 获取所有缓存的key值
     *
     * @return 所有缓存的key值
     */
    Set<Object> getKeys();
}
