package io.oblevik.studio.domain.decisiontables

/**
 * [id] is null until the level is stored. A null [matcher] means plain equality.
 */
data class InputLevel(
    val id: Int? = null,
    override val code: String,
    val name: String,
    override val type: String,
    val index: Int,
    val source: String,
    val matcher: String?,
    val reverseMatcher: Boolean,
    val union: Boolean,
) : Level
