/*
 * Logs each servlet request and its response under one random trace id, except for URIs containing
 * "/chat/stream" or "/mcp/sse". For each request, a separate random request id goes into the MDC
 * and the request is logged, with its body read first unless it is multipart. The rest of the
 * chain then runs with a ContentCachingResponseWrapper and is timed. The buffered body is read,
 * copied back to the real response, and the response is logged. The MDC entry is removed in a
 * finally block, so a pooled thread does not keep a stale id.
 */
package io.oblevik.studio.app.logging

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.logging.RequestResponseLogger.RequestLoggingContext
import io.oblevik.studio.app.logging.RequestResponseLogger.ResponseLoggingContext
import jakarta.servlet.FilterChain
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import java.nio.charset.Charset
import java.util.UUID
import org.slf4j.MDC
import org.springframework.core.Ordered
import org.springframework.core.annotation.Order
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod
import org.springframework.http.MediaType
import org.springframework.http.server.ServletServerHttpRequest
import org.springframework.stereotype.Component
import org.springframework.web.filter.OncePerRequestFilter
import org.springframework.web.util.ContentCachingResponseWrapper

@Order(Ordered.HIGHEST_PRECEDENCE + 150)
@Component
class RequestResponseLoggingFilter : OncePerRequestFilter() {

    /**
     * This is a substring match, so any URI containing these fragments is skipped. The caching
     * wrapper would otherwise hold a streamed body until the chain ends.
     */
    override fun shouldNotFilter(request: HttpServletRequest): Boolean {
        val uri = request.requestURI
        return uri.contains("/chat/stream") || uri.contains("/mcp/sse")
    }

    override fun doFilterInternal(
        request: HttpServletRequest,
        response: HttpServletResponse,
        filterChain: FilterChain
    ) {
        try {
            addRequestIdToMdc()
            // Reading parameterMap makes the container parse form fields before getPayload
            // consumes the input stream; read afterwards, the parameters could come back empty.
            preserveRequestParametersIfUrlEncodedType(request)
            val traceId = generateTraceId()
            val sensitive = SensitivePaths.isSensitivePath(request)
            // Used only as a view that supplies method, URI and headers.
            val wrappedRequest = ServletServerHttpRequest(request)
            val isMultipart = isMultipartContentType(request.contentType)
            // Skip body caching for multipart requests to preserve file uploads
            val preparedRequest: HttpServletRequest = if (isMultipart) request else CachedBodyHttpServletRequest(request)
            // The request is logged before the chain runs, so its body is read first. The chain
            // then receives the same preparedRequest.
            logRequest(wrappedRequest, preparedRequest, traceId, isMultipart, sensitive)
            logResponse(response, preparedRequest, traceId, filterChain, sensitive)
        } finally {
            MDC.remove(MDC_REQUEST_ID)
        }
    }

    private fun addRequestIdToMdc() {
        val requestId = UUID.randomUUID().toString()
        MDC.put(MDC_REQUEST_ID, requestId)
    }

    private fun preserveRequestParametersIfUrlEncodedType(request: HttpServletRequest) {
        if (isFormUrlEncoded(request)) {
            request.parameterMap
        }
    }

    private fun isFormUrlEncoded(request: HttpServletRequest): Boolean =
        request.contentType?.lowercase()?.startsWith(MediaType.APPLICATION_FORM_URLENCODED_VALUE) == true


    private fun logRequest(
        wrappedRequest: ServletServerHttpRequest,
        preparedRequest: HttpServletRequest,
        traceId: String,
        isMultipart: Boolean,
        sensitive: Boolean
    ) {
        RequestResponseLogger.logRequest(
            log,
            requestLoggingContext(traceId, wrappedRequest, isMultipart, preparedRequest, sensitive)
        )
    }

    private fun requestLoggingContext(
        traceId: String,
        wrappedRequest: ServletServerHttpRequest,
        isMultipart: Boolean,
        preparedRequest: HttpServletRequest,
        sensitive: Boolean
    ): RequestLoggingContext {
        val method: HttpMethod = wrappedRequest.method
        val path = resolvePath(wrappedRequest)
        val headers: HttpHeaders = wrappedRequest.headers
        return RequestLoggingContext(
            traceId,
            method,
            path,
            headers,
            log.isTraceEnabled(),
            getPayload(isMultipart, preparedRequest),
            sensitive
        )
    }

    /**
     * Multipart bodies are never read here and log as "<FILE>". Other bodies are read in full and
     * decoded with the request's character encoding.
     */
    private fun getPayload(multipartContentType: Boolean, req: HttpServletRequest): String? {
        if (multipartContentType) {
            return FILE_PAYLOAD
        }

        return getBody(req.inputStream.readAllBytes(), req.characterEncoding)
    }

    private fun logResponse(
        response: HttpServletResponse,
        request: HttpServletRequest,
        traceId: String,
        filterChain: FilterChain,
        sensitive: Boolean
    ) {
        // The wrapper buffers everything downstream writes, so the body can be read after the
        // chain returns.
        val cachedResponse = ContentCachingResponseWrapper(response)
        val duration: Long = doFilterWithTimeMeasure(filterChain, request, cachedResponse)
        val status = cachedResponse.status
        // Read before copyBodyToResponse, because copying empties the wrapper's cache and a later
        // read would see no bytes.
        val responseBody = getResponseBody(cachedResponse)
        // important! here and not after log<Response/> - org.springframework.web.util.ContentCachingResponseWrapper
        cachedResponse.copyBodyToResponse()
        RequestResponseLogger.logResponse(
            log,
            responseLoggingContext(traceId, status, duration, cachedResponse, responseBody, sensitive)
        )
    }

    private fun responseLoggingContext(
        traceId: String,
        status: Int,
        duration: Long,
        cachedResponse: ContentCachingResponseWrapper,
        responseBody: String?,
        sensitive: Boolean
    ): ResponseLoggingContext {
        val headers: HttpHeaders = HeaderParser.getHeaders(cachedResponse)
        val traceEnabled = log.isTraceEnabled()
        // A body that failed to decode (null) is logged as an empty string.
        return ResponseLoggingContext(traceId, status, duration, headers, traceEnabled, responseBody ?: "", sensitive)
    }

    private fun getResponseBody(cachedResponse: ContentCachingResponseWrapper): String? {
        // Octet-stream responses log as "<FILE>", but their bytes still reach the client through
        // copyBodyToResponse.
        return if (isOctetStreamContentType(cachedResponse.contentType)) FILE_PAYLOAD
        else {
            val body = cachedResponse.contentAsByteArray
            cachedResponse.characterEncoding.let { getBody(body, it) }
        }
    }

    private fun isOctetStreamContentType(contentType: String?): Boolean =
        contentType?.lowercase()?.startsWith(MediaType.APPLICATION_OCTET_STREAM_VALUE) == true

    /**
     * Uses contains rather than startsWith, so "multipart/form-data; boundary=x" matches.
     */
    private fun isMultipartContentType(contentType: String?): Boolean =
        contentType?.lowercase()?.contains(MediaType.MULTIPART_FORM_DATA_VALUE) == true

    private fun doFilterWithTimeMeasure(
        filterChain: FilterChain,
        request: HttpServletRequest,
        response: ContentCachingResponseWrapper
    ): Long {
        // Wall-clock milliseconds around the chain only; request logging and body reading are
        // excluded. A start of 1000 and an end of 1042 give 42.
        val startTime = System.currentTimeMillis()
        filterChain.doFilter(request, response)
        return System.currentTimeMillis() - startTime
    }

    private fun generateTraceId(): String = UUID.randomUUID().toString()

    /**
     * The query is appended only when non-empty: path "/items" with query "a=1" gives
     * "/items?a=1", and no query gives "/items".
     */
    private fun resolvePath(wrappedRequest: ServletServerHttpRequest) =
        if (wrappedRequest.uri.query.isNullOrEmpty()) wrappedRequest.uri.path
        else wrappedRequest.uri.path + "?" + wrappedRequest.uri.query

    /**
     * Any failure, such as an unknown charset name, is logged as a warning and yields null instead
     * of breaking the request.
     */
    private fun getBody(content: ByteArray, characterEncoding: String): String? {
        try {
            return String(content, 0, content.size, Charset.forName(characterEncoding))
        } catch (e: Exception) {
            log.warn(e) { "Cannot read response body!" }
        }
        return null
    }

    companion object {
        private val log = KotlinLogging.logger {}
        /**
         * MDC key for the per-request id, which is a different UUID from the trace id passed in
         * the logging contexts.
         */
        private const val MDC_REQUEST_ID = "requestId"
        private const val FILE_PAYLOAD = "<FILE>"
    }
}
