/*
 * Reads the whole request body into memory once and serves every later getInputStream or getReader
 * call from a new stream over those bytes, so the body can be read more than once. It exposes only
 * blocking reads.
 */
package io.oblevik.studio.app.logging

import jakarta.servlet.ReadListener
import jakarta.servlet.ServletInputStream
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletRequestWrapper
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import org.springframework.util.StreamUtils

class CachedBodyHttpServletRequest(
    request: HttpServletRequest,
) : HttpServletRequestWrapper(request) {
    /**
     * This consumes the wrapped request's stream during construction, so the wrapper has to be
     * created before anything else reads the body; an empty body gives an empty array.
     */
    private val cachedBody: ByteArray = StreamUtils.copyToByteArray(request.inputStream)

    override fun getInputStream(): ServletInputStream = CachedBodyServletInputStream(cachedBody)

    /**
     * No charset is passed, so the bytes are decoded with the platform default charset rather than
     * the request's encoding.
     */
    override fun getReader(): BufferedReader = BufferedReader(InputStreamReader(ByteArrayInputStream(cachedBody)))

    class CachedBodyServletInputStream(
        cachedBody: ByteArray,
    ) : ServletInputStream() {
        private val cachedBodyInputStream: InputStream = ByteArrayInputStream(cachedBody)

        override fun isFinished(): Boolean = cachedBodyInputStream.available() == 0

        // The data is already in memory, so a read never waits; registering an async ReadListener
        // throws instead.
        override fun isReady(): Boolean = true

        override fun setReadListener(readListener: ReadListener) {
            throw UnsupportedOperationException()
        }

        override fun read(): Int = cachedBodyInputStream.read()
    }
}
