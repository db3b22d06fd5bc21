/*
 * Names one right to test through CheckRightPort.hasRight; instances compare by value.
 */
package io.oblevik.studio.app.security.port.out

data class CheckRightEvent(
    val right: String,
)
