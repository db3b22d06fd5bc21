/*
 * Wraps a work session id as its own type.
 */
package io.oblevik.studio.domain.worksession.vo

data class WorkSessionId(val value: Int)
