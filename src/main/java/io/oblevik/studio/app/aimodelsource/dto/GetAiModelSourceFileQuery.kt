/*
 * Carries the lookup keys for fetching a stored AI model source file; profileCode may be null.
 */
package io.oblevik.studio.app.aimodelsource.dto

data class GetAiModelSourceFileQuery(
    val code: String,
    val profileCode: String?
)
