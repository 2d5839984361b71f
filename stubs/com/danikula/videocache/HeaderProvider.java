// Stand-in for the video-cache proxy's request-header hook for proxied requests. The project's ProxyConfig only holds one.
package com.danikula.videocache;

public interface HeaderProvider {
}
