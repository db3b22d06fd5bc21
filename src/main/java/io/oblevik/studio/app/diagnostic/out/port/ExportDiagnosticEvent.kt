package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import java.time.LocalDateTime

/**
 * Carries one instance's export request: a from/to timestamp window and the
 * ExportDiagnosticSections selection, passed to ExportDiagnosticPort.
 */
class ExportDiagnosticEvent(
    val instanceId: String,
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
    val sections: ExportDiagnosticSections,
)
