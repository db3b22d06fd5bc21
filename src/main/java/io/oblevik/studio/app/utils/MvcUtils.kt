/*
 * Builds Spring download responses that send a byte array as an octet-stream attachment, setting
 * the Content-Disposition filename and the content length from the resource. Two overloads take
 * either a ready ByteArrayResource or raw bytes.
 */
package io.oblevik.studio.app.utils

import java.nio.file.Paths
import org.springframework.core.io.ByteArrayResource
import org.springframework.core.io.Resource
import org.springframework.http.HttpHeaders
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity

object MvcUtils {

    private const val ATTACHMENT_FILENAME = "attachment;filename="

    fun ResponseEntity.BodyBuilder.byteArrayResource(
        fileName: String, resource: ByteArrayResource
    ): ResponseEntity<Resource> =
        this.header(HttpHeaders.CONTENT_DISPOSITION, "${ATTACHMENT_FILENAME}${Paths.get(fileName).fileName}")
            .contentType(MediaType.APPLICATION_OCTET_STREAM)
            .contentLength(resource.contentLength())
            .body(resource)

    fun ResponseEntity.BodyBuilder.byteArrayResource(
        fileName: String, content: ByteArray
    ): ResponseEntity<Resource> {
        val resource = ByteArrayResource(content)
        // Unlike the overload above, fileName is placed into the header exactly as given.
        return this.header(HttpHeaders.CONTENT_DISPOSITION, "${ATTACHMENT_FILENAME}${fileName}")
            .contentType(MediaType.APPLICATION_OCTET_STREAM)
            .contentLength(resource.contentLength())
            .body(resource)
    }

    /**
     * The extension above compiles to the same JVM signature (builder, String, byte[]), so this
     * non-extension form needs a distinct JVM name.
     */
    @JvmName("byteArrayResourceOf")
    fun byteArrayResource(builder: ResponseEntity.BodyBuilder, fileName: String, content: ByteArray) =
        builder.byteArrayResource(fileName, content)
}
