package io.oblevik.studio.app.ai.features.decisiontable.dto

/** Query for generating the definition of a decision table named [code], from a free-text
 *  [description], under the decision-table context-object [profileCode]. */
data class GenerateDecisionTableQuery(
    val code: String,
    val profileCode: String?,
    val description: String
)
