// Stand-in for the video-cache proxy (com.danikula.videocache.HttpProxyCacheServer). No local
// caching proxy runs here: a URL whose cache file (named by the generator, in the app's cache
// folder) already exists is played from that file, any other is played directly from its source.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;

    HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = new File(builder.context.getCacheDir(), "video-cache");
        this.fileNameGenerator = builder.fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        if (url != null && fileNameGenerator != null) {
            File cached = new File(cacheRoot, fileNameGenerator.generate(url));
            if (cached.isFile()) {
                return Uri.fromFile(cached).toString();
            }
        }
        return url;
    }

    public void shutdown() {
    }

    public static final class Builder {
        private final Context context;
        /**
         * If unset, this stays null and getProxyUrl always returns the source URL, whereas the
         * library's builder defaults to an MD5-based name generator.
         */
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
