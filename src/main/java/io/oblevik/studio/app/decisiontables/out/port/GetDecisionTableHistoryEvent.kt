/*
 * Names the table whose history is read; the profile code defaults to null.
 */
package io.oblevik.studio.app.decisiontables.out.port

class GetDecisionTableHistoryEvent(
    val code: String,
    val profileCode: String? = null,
)
