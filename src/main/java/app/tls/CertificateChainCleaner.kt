/*
 * Declares an abstract step that turns a server's certificate chain and hostname into a cleaned
 * list, throwing SSLPeerUnverifiedException when it cannot; instances come from the current
 * Platform for a trust manager.
 */
package app.tls

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import platform.Platform

/**
 * 清理证书链。
 */
abstract class CertificateChainCleaner {

    /**
     * 清理从服务器接收的证书链。
     *
     * @param chain 从服务器接收的证书链。
     * @param hostname 服务器名称。
     * @return 清理后的证书列表。
     */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        // 由当前平台为给定的信任管理器创建清理器
        fun create(trustManager: X509TrustManager): CertificateChainCleaner =
            Platform.get().buildCertificateChainCleaner(trustManager)
    }
}
