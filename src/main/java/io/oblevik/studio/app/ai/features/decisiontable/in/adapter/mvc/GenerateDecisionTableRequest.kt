/*
 * JSON body of the generate endpoint, holding the free-text description forwarded to the facade.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

data class GenerateDecisionTableRequest(
    val description: String,
)
