/*
 * Input for a clear-context request, carrying only a profile code.
 */
package io.oblevik.studio.app.context.dto

class ClearContextQuery(
    val profileCode: String
)
