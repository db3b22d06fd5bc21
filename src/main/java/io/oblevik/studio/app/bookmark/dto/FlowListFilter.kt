/*
 * Nullable code, flowBody, modifiedBy and publish-date bounds; tags and regions default to empty
 * lists, never null.
 */
package io.oblevik.studio.app.bookmark.dto

import java.time.LocalDate

class FlowListFilter (
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val flowBody: String?,
    val tags: List<String> = emptyList(),
    val regions: List<String> = emptyList(),
    val modifiedBy: String?
)
