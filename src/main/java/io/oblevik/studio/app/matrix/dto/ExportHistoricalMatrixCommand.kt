/*
 * Carries the inputs for exporting a historical matrix identified by code and event id, using the
 * given delimiter and optional profile.
 */
package io.oblevik.studio.app.matrix.dto

class ExportHistoricalMatrixCommand(
    val code: String,
    val eventId: Int,
    val delimiter: String,
    val profileCode: String?,
)
