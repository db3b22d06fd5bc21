/*
 * Builds a Spring HttpHeaders copy of a cached servlet response's headers and fills in
 * Content-Type details that the servlet API keeps apart from the header list. A missing
 * Content-Type header is taken from the response's content type. A Content-Type header without a
 * charset gets the response's character encoding added.
 */
package io.oblevik.studio.app.logging

import io.github.oshai.kotlinlogging.KotlinLogging
import java.nio.charset.Charset
import org.springframework.http.HttpHeaders
import org.springframework.http.InvalidMediaTypeException
import org.springframework.http.MediaType
import org.springframework.util.LinkedCaseInsensitiveMap
import org.springframework.util.StringUtils
import org.springframework.web.util.ContentCachingResponseWrapper

internal object HeaderParser {
    private val logger = KotlinLogging.logger {}

    fun getHeaders(servletResponse: ContentCachingResponseWrapper): HttpHeaders {
        val headers = HttpHeaders()
        // Names are deduplicated first, so each header's values are copied once, keeping all of
        // its values in order.
        servletResponse.headerNames.toSet().forEach { headerName ->
            servletResponse
                .getHeaders(headerName)
                .forEach { headerValue ->
                    headers.add(headerName, headerValue)
                }
        }
        try {
            val contentType = headers.contentType
            if (contentType == null) {
                val responseContentType = servletResponse.contentType
                if (StringUtils.hasLength(responseContentType)) {
                    val type = MediaType.parseMediaType(responseContentType)
                    if (type.isConcrete) {
                        headers.contentType = type
                    }
                }
            }

            // This uses the Content-Type read before the fallback above, so a type filled in from
            // the response does not get a charset added here. For example, "application/json" with
            // encoding "UTF-8" becomes "application/json;charset=UTF-8", and its other parameters
            // are kept.
            if (contentType != null && contentType.charset == null) {
                val responseEncoding = servletResponse.characterEncoding
                if (StringUtils.hasLength(responseEncoding)) {
                    val charSet = Charset.forName(responseEncoding)
                    val params = LinkedCaseInsensitiveMap<String>()
                    params.putAll(contentType.parameters)
                    params["charset"] = charSet.toString()
                    headers.contentType = MediaType(contentType.type, contentType.subtype, params)
                }
            }
        } catch (ex: InvalidMediaTypeException) {
            logger.error(ex) {}
        }
        return headers
    }
}
