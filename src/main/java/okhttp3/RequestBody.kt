package okhttp3

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okio.BufferedSink
import se.ByteRanges
import java.io.IOException
import kotlin.text.Charsets.UTF_8

/**
 * Base for HTTP request bodies. contentLength() must match the number of bytes writeTo() writes,
 * or -1 if that count is unknown.
 */
abstract class RequestBody {
    /**
     * Returns the Content-Type header for this body.
     */
    abstract fun contentType(): MediaType?

    /**
     * Returns the number of bytes that will be written to `sink` in a call to [writeTo],
     * or -1 if that count is unknown.
     */
    @Throws(IOException::class)
    open fun contentLength(): Long = -1L

    /** Writes the content of this request to `sink`.  */
    @Throws(IOException::class)
    abstract fun writeTo(sink: BufferedSink)

    /**
     * Returns true if this body can be written only once; false by default.
     */
    open fun isOneShot(): Boolean = false

    /**
     * Returns true if this body is full duplex; false by default.
     */
    open fun isDuplex(): Boolean = false

    companion object {
        /** Returns a new request body that transmits this string.  */
        @JvmStatic
        @JvmName("create")
        fun String.toRequestBody(contentType: MediaType?): RequestBody {
            var charset = UTF_8
            var finalContentType = contentType
            // A null contentType is passed through unchanged and the text is encoded as UTF-8.
            if (contentType != null) {
                val resolvedCharset = contentType.charset()
                if (resolvedCharset == null) {
                    charset = UTF_8
                    // With no charset declared, UTF-8 is used and added to the header, so the
                    // server decodes the same bytes that are sent. If the extended string does not
                    // parse, the type becomes null.
                    finalContentType = "$contentType; charset=utf-8".toMediaTypeOrNull()
                } else {
                    charset = resolvedCharset
                }
            }
            // The string is encoded once, when the body is created, so its length is known before
            // writing.
            val bytes = toByteArray(charset)
            return bytes.toRequestBody(finalContentType, 0, bytes.size)
        }

        /** Returns a new request body that transmits this string.  */
        @Deprecated(
            message = "Moved to extension function. Put the 'content' argument first to fix Java",
            replaceWith = ReplaceWith(
                expression = "content.toRequestBody(contentType)",
                imports = ["okhttp3.RequestBody.Companion.toRequestBody"]
            ),
            level = DeprecationLevel.WARNING
        )
        @JvmStatic
        fun create(contentType: MediaType?, content: String): RequestBody = content.toRequestBody(contentType)

        /** Returns a new request body that transmits this byte array.  */
        @JvmOverloads
        @Deprecated(
            message = "Moved to extension function. Put the 'content' argument first to fix Java",
            replaceWith = ReplaceWith(
                expression = "content.toRequestBody(contentType, offset, byteCount)",
                imports = ["okhttp3.RequestBody.Companion.toRequestBody"]
            ),
            level = DeprecationLevel.WARNING
        )
        @JvmStatic
        fun create(
            contentType: MediaType?,
            content: ByteArray,
            offset: Int = 0,
            byteCount: Int = content.size,
        ): RequestBody = content.toRequestBody(contentType, offset, byteCount)

        /** Returns a new request body that transmits this byte array.  */
        @JvmStatic
        @JvmName("create")
        @JvmOverloads
        fun ByteArray.toRequestBody(
            contentType: MediaType? = null,
            offset: Int = 0,
            byteCount: Int = size,
        ): RequestBody {
            // The range is checked when the body is created, not later when it is written.
            ByteRanges.checkOffsetAndCount(size.toLong(), offset.toLong(), byteCount.toLong())
            return object : RequestBody() {
                override fun contentType(): MediaType? = contentType

                // Only the byte range counts. For example, offset 2 and byteCount 3 on a 10-byte
                // array give a length of 3.
                override fun contentLength(): Long = byteCount.toLong()

                override fun writeTo(sink: BufferedSink) {
                    // The array is not copied here, so changes made before sending are
                    // transmitted. The body can be written again because isOneShot() stays false.
                    sink.write(this@toRequestBody, offset, byteCount)
                }
            }
        }
    }
}
