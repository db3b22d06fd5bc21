/*
 * Carries the integer id that CheckContextTypeIsUsedPort receives for its check.
 */
package io.oblevik.studio.app.context.out.port

data class CheckContextTypeIsUsedEvent(val id: Int)
