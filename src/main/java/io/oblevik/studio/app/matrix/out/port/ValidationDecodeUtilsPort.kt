/*
 * Reports whether a string value can be decoded as the named type.
 */
package io.oblevik.studio.app.matrix.out.port

interface ValidationDecodeUtilsPort {
    fun canDecode(value: String, type: String): Boolean
}
