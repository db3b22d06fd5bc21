/*
 * Names an open work session's owner and its numeric id.
 */
package io.oblevik.studio.app.worksession.dto

data class GetOpenWorkSessionsContainingElementResult(
    val owner: String,
    val workSessionId: Int
)
