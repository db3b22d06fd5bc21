/*
 * Yes/no answer from a right check; compared by identity, not value.
 */
package io.oblevik.studio.app.security.port.out

class CheckRightResult(
    val authorized: Boolean
)
