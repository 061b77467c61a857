package com.melnodex.xgplayer.cache;

import java.io.File;
import java.io.Serializable;

/**
 * 描述 : 定义磁盘缓存类
 */

public interface ISdDiskCache<V extends Serializable> {
    /**
     * 保存一个磁盘缓存
     *
     * @param v    将要被缓存的数据
     * @param file 缓存文件
     */
    void save(V v, File file);

    /**
     * 根据文件路径，读取序列化文件中的数据
     *
     * @param file 磁盘缓存文件
     * @return 保存的序列化数据
     */
    V get(File file);

    /**
     * 根据文件路径，删除序列化文件中的数据
     *
     * @param file 磁盘缓存文件
     */
    void remove(File file);

    /**
     * 清空磁盘缓存
     */
    void clear();
}
