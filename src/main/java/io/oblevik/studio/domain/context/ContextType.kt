package io.oblevik.studio.domain.context

import java.time.LocalDate

/**
 * A context type of a profile. [id] is null until the type is stored; a profile has one [root] type.
 */
data class ContextType(
    val id: Int? = null,
    val name: String,
    val description: String?,
    val gmoTableName: String?,
    val root: Boolean,
    val lastUpdate: LocalDate,
    val attributes: List<ContextTypeAttribute>,
)
