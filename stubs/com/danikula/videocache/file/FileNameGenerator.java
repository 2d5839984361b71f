// Stand-in for the video-cache proxy's cache-file naming hook.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
