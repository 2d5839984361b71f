// Stand-in for the video cache proxy library (com.danikula videocache is not served here):
// the request header source type video.proxy.ProxyConfig holds.
package headers;

public interface HeaderProvider {
}
