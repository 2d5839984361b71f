/*
 * Wraps OkHttp's internal platform and adapts its certificate chain cleaner to the app's
 * CertificateChainCleaner type by delegating every clean call. get() builds a fresh wrapper around
 * whatever platform OkHttp reports.
 */
package platform

import app.tls.CertificateChainCleaner
import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager

/**
 * The running platform's TLS helpers, taken from OkHttp's platform.
 */
class Platform private constructor(private val okPlatform: okhttp3.internal.platform.Platform) {

    /** A cleaner built by OkHttp's platform for [trustManager]. */
    fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // The cleaner is built once per call and captured, so every clean on the returned object
        // reuses it.
        val cleaner = okPlatform.buildCertificateChainCleaner(trustManager)
        return object : CertificateChainCleaner() {
            override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> =
                cleaner.clean(chain, hostname)
        }
    }

    companion object {
        @JvmStatic
        fun get(): Platform = Platform(okhttp3.internal.platform.Platform.get())
    }
}
