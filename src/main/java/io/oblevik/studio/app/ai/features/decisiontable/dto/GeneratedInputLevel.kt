/*
 * Describes one input level of a generated decision table; blank, "null" or "none" matcher text is
 * read as null.
 */
package io.oblevik.studio.app.ai.features.decisiontable.dto

import tools.jackson.databind.annotation.JsonDeserialize

data class GeneratedInputLevel(
    val code: String,
    val name: String,
    val type: String,
    @JsonDeserialize(using = NullableMatcherDeserializer::class)
    val matcher: String? = null,
    val source: String? = null,
    val union: Boolean = false,
)
