/*
 * Defines a byte store for the proxy cache: reads at a given offset, writes of a buffer's first
 * length bytes, a query for available length, plus complete, close and a cached-state check.
 */
package video.proxy;

import com.danikula.videocache.ProxyCacheException;

/**
 * 提供读写操作
 */
public interface ProxySource {
    /**
     * 获取可用的数据长度
     */
    long available() throws ProxyCacheException;

    /**
     * 读取cache数据
     * @return 读取数据长度
     */
    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    /**
     * 保存缓存的数据
     */
    void write(byte[] buffer, int length) throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    void close() throws ProxyCacheException;

    boolean isCached();
}
