package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticResult

/**
 * Outbound port that turns an ExportDiagnosticEvent into an ExportDiagnosticResult.
 */
interface ExportDiagnosticPort {
    fun handle(event: ExportDiagnosticEvent): ExportDiagnosticResult
}
