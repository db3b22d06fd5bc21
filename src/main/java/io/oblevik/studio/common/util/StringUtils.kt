/*
 * Holds one string helper built on the basic Base64 decoder, which rejects URL-safe characters and
 * line breaks.
 */
package io.oblevik.studio.common.util

import java.util.Base64

object StringUtils {

    /**
     * Decodes Base64 text into a UTF-8 string; an empty input gives an empty string. Invalid
     * Base64 throws IllegalArgumentException.
     */
    fun base64Decode(value: String): String = String(Base64.getDecoder().decode(value), Charsets.UTF_8)
}
