/*
 * Requests a diagnostic export for one instance, a time window and chosen sections.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class ExportDiagnosticCommand(
    val instanceId: String,
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
    val sections: ExportDiagnosticSections
)
