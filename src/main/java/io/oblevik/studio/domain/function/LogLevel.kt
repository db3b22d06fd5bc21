/*
 * Log severities, declared from most to least verbose.
 */
package io.oblevik.studio.domain.function

enum class LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
}
