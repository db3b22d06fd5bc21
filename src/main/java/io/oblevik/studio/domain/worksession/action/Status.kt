/*
 * Outcome of one action on one work session.
 */
package io.oblevik.studio.domain.worksession.action

/**
 * Outcome of one action (publish, reject) on one work session.
 */
enum class Status {
    SUCCESS,
    ERROR
}
