/*
 * Nullable code, functionBody, modifiedBy and publish-date bounds; types, tags and regions lists
 * default to empty rather than null.
 */
package io.oblevik.studio.app.bookmark.dto

import java.time.LocalDate

class FunctionListFilter (
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val functionBody: String?,
    val types: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val regions: List<String> = emptyList(),
    val modifiedBy: String?
)
