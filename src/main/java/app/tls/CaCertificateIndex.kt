/*
 * Groups CA certificates by subject name. For a given certificate it returns the first CA whose
 * subject equals the certificate's issuer and whose public key verifies the certificate's
 * signature, or null. Equality and hash code follow the grouped map.
 */
package app.tls

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * 基于 CA 证书索引的证书索引实现。
 *
 * @param caCerts 作为索引源的 CA 证书；每个证书的 subjectX500Principal 作为索引键。
 */
class CaCertificateIndex(vararg caCerts: X509Certificate) : CertificateIndex {

    private val certsByIssuer: Map<X500Principal, Set<X509Certificate>>

    init {
        val result = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()
        for (caCert in caCerts) {
            // CAs that share a subject go into one set, kept in insertion order.
            result.getOrPut(caCert.subjectX500Principal) { mutableSetOf() }.add(caCert)
        }
        certsByIssuer = result
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val candidates = certsByIssuer[cert.issuerX500Principal] ?: return null
        return candidates.firstOrNull { ca ->
            // 验证证书签名，确保候选 CA 确实是该证书的颁发者
            try {
                cert.verify(ca.publicKey)
                true
            } catch (e: Exception) {
                // Any failure of verify rejects this candidate, and the next one is tried.
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        other === this || (other is CaCertificateIndex && other.certsByIssuer == certsByIssuer)

    override fun hashCode(): Int = certsByIssuer.hashCode()
}
