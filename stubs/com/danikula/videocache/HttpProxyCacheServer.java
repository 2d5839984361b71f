// Stand-in for the video cache proxy library (com.danikula videocache is not served here):
// only what PrivateVideoFragment and VideoPlayActivity call. No local proxy runs: a proxy URL is
// the URL itself, so players read the source directly.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

public class HttpProxyCacheServer {

    private final FileNameGenerator fileNameGenerator;

    private HttpProxyCacheServer(Builder builder) {
        this.fileNameGenerator = builder.fileNameGenerator;
    }

    /** The address a player should read [url] from. */
    public String getProxyUrl(String url) {
        return url;
    }

    public void shutdown() {
    }

    public static class Builder {
        private final Context context;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
