/*
 * Wraps a list of PublishWorkSessionResult values for a multi-session publish.
 */
package io.oblevik.studio.app.worksession.dto

data class PublishMultipleWorkSessionResult (
        val sessions: List<PublishWorkSessionResult>
)
