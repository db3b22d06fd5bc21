/*
 * Selects which AI model source to read; every field except code and head is nullable.
 */
package io.oblevik.studio.app.aimodelsource.dto

data class GetAiModelSourceQuery(
    val code: String,
    val profileCode: String?,
    val head: Boolean,
    val regionCode: String?,
    val versionNumber: String?
)
