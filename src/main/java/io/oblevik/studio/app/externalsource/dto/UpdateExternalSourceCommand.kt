/*
 * Input for updating one decision table's external source, combining the path code, optional
 * profile and request body fields.
 */
package io.oblevik.studio.app.externalsource.dto

class UpdateExternalSourceCommand(
    val code: String,
    val profileCode: String?,
    val inMemoryQuery: String?,
    val nonMemoryQuery: String?,
    val datasource: String,
    val autoRefresh: Boolean,
    val autoRefreshPeriod: String?
)
