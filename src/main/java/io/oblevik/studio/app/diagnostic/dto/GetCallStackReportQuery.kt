/*
 * Identifies one call stack report to fetch by its numeric id.
 */
package io.oblevik.studio.app.diagnostic.dto

class GetCallStackReportQuery(
    val id: Long
)
