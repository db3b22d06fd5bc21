/*
 * Session states: open for editing, or closed by publishing or by rejection.
 */
package io.oblevik.studio.domain.commons

/**
 * The state of a work session, also reported on the history events it produced. Only an OPEN
 * session can be changed; PUBLISHED and REJECTED are final.
 */
enum class Status {
    OPEN,
    PUBLISHED,
    REJECTED,
}
