package app.tls

import java.security.cert.X509Certificate

/**
 * Finds the trusted CA certificate that issued a given certificate.
 */
interface CertificateIndex {
    /** Returns the issuer of [cert] among the indexed certificates, or null. */
    fun findIssuer(cert: X509Certificate): X509Certificate?
}
