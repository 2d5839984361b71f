// Stand-in for the video cache proxy library (com.danikula videocache is not served here):
// the disk usage policy type video.proxy.ProxyConfig holds.
package storage;

public interface SpaceUsage {
}
