// Stand-in for the video cache proxy library (com.danikula videocache is not served here):
// names the cache file of a URL (implemented by PrivateVideoFragment and VideoPlayActivity).
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
