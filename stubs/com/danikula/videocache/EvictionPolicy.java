// Stand-in for the video-cache proxy's eviction policy (which cached files to drop). The project's ProxyConfig only holds one.
package com.danikula.videocache;

public interface EvictionPolicy {
}
