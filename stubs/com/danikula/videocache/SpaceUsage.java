// Stand-in for the video-cache proxy's disk-space accounting of the cache folder. The project's ProxyConfig only holds one.
package com.danikula.videocache;

public interface SpaceUsage {
}
