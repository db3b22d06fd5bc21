package io.oblevik.studio.domain.decisiontables

/**
 * Sorts the results by the output level named by [outputLevelCode]. A null [language] means no
 * language-specific collation.
 */
data class Sort(
    val order: Int,
    val outputLevelCode: String,
    val orderDirection: String,
    val language: String?,
    val sensitive: Boolean,
    val alphanumeric: Boolean,
)
