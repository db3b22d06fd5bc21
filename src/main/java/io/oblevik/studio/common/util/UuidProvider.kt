/*
 * Returns a new random UUID in its standard hyphenated string form, a fresh one on every call.
 */
package io.oblevik.studio.common.util

import java.util.UUID

object UuidProvider {
    fun get(): String = UUID.randomUUID().toString()
}
