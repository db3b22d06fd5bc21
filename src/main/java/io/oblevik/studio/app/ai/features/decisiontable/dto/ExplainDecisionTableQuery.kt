package io.oblevik.studio.app.ai.features.decisiontable.dto

/** Query for explaining the decision table [code], optionally as seen from a
 *  context-object [profileCode]. */
data class ExplainDecisionTableQuery(
    val code: String,
    val profileCode: String?
)
