/*
 * Reads a stream fully into memory so the bytes can be read again.
 */
package io.oblevik.studio.app.utils

import java.io.ByteArrayInputStream
import java.io.InputStream
import org.apache.commons.io.IOUtils

object StreamCopyUtils {

    fun InputStream.toByteArrayInputStream(): ByteArrayInputStream {
        return IOUtils.toByteArray(this).let(::ByteArrayInputStream)
    }
}
