package io.oblevik.studio.app.ai.features.decisiontable.dto

/** Business explanation of a decision-table definition. */
data class ExplainDecisionTableResult(val explanation: String)
