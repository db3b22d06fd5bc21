/*
 * Search criteria for a decision table list, where null or an empty list leaves that criterion
 * unset.
 */
package io.oblevik.studio.app.bookmark.dto

import java.time.LocalDate

class DecisionTableListFilter(
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val levels: List<String> = listOf(),
    val tags: List<String> = listOf(),
    val regions: List<String> = listOf(),
    val modifiedBy: String?
)
