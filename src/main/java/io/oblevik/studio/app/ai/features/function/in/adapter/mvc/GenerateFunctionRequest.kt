/*
 * JSON body of the generate endpoint, whose description is declared non-null.
 */
package io.oblevik.studio.app.ai.features.function.`in`.adapter.mvc

data class GenerateFunctionRequest(val description: String)
