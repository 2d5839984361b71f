// Stand-in for the video cache proxy library (com.danikula videocache is not served here):
// the cache eviction policy type video.proxy.ProxyConfig holds.
package eviction;

public interface EvictionPolicy {
}
