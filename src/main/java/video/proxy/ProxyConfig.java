package video.proxy;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import com.danikula.videocache.EvictionPolicy;
import com.danikula.videocache.HeaderProvider;
import com.danikula.videocache.SpaceUsage;
import com.danikula.videocache.file.FileNameGenerator;

/**
 * 配置代理缓存系统所有的配置参数
 */
class ProxyConfig {
    /** 代理系统缓存文件的目录*/
    public final File cacheDir;
    /** 系统所使用的文件名生成器*/
    public final FileNameGenerator fileNameGenerator;
    public final SpaceUsage diskUsage;
    public final EvictionPolicy evictor;
    public final HeaderProvider headerInjector;
    public final HostnameVerifier hostnameVerifier;
    /** HTTPs证书校验*/
    public final TrustManager[] trustManagers;

    /**
     * Parameter order puts headerInjector before evictor, unlike the field order. Positional
     * callers must follow this order.
     */
    ProxyConfig(File cacheDir,
                FileNameGenerator fileNameGenerator,
                SpaceUsage diskUsage,
                HeaderProvider headerInjector,
                EvictionPolicy evictor,
                HostnameVerifier hostnameVerifier,
                TrustManager[] trustManagers) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.headerInjector = headerInjector;
        this.evictor = evictor;
        this.hostnameVerifier = hostnameVerifier;
        this.trustManagers = trustManagers;
    }

    /**
     * The name depends only on the generator, so URLs that map to the same name share one file.
     * The File is only built here, not created on disk.
     */
    File getCacheFile(String url) {
        String fileName = fileNameGenerator.generate(url);
        return new File(cacheDir, fileName);
    }
}
