/*
 * A log message from an evaluation, with its severity.
 */
package io.oblevik.studio.domain.test.vo

data class Message(
    val message: String,
    val type: Type
) {
    enum class Type {
        DEBUG,
        INFO,
        WARN,
        ERROR,
        TRACE
    }
}
