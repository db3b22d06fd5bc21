/*
 * Names one work session by Int id, with a description that may be null.
 */
package io.oblevik.studio.app.worksession.out.port

data class PublishWorkSessionEvent(
        val id: Int,
        val description: String?
)
