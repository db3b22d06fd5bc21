package io.oblevik.studio.domain.decisiontables

/**
 * [id] is null until the level is stored.
 */
data class OutputLevel(
    val id: Int? = null,
    override val code: String,
    val name: String,
    override val type: String,
    val index: Int,
    val blob: Boolean,
    val array: Boolean,
) : Level
