/*
 * Carries the section toggles of a diagnostic export request at the web adapter and turns them
 * into the domain's ExportDiagnosticSections; every flag defaults to true, so an omitted flag
 * keeps its section in the export.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections

data class ExportDiagnosticRequestSections(
    val runtimeInfo: Boolean = true,
    val runtimeMetrics: Boolean = true,
    val cpuUsages: Boolean = true,
    val license: Boolean = true,
    val callStackReports: Boolean = true,
    val threadState: Boolean = true,
    val licenseExceedances: Boolean = true
) {

    /**
     * Copies each of the seven flags across unchanged by name; no flag is combined or derived.
     */
    fun toDomainSections(): ExportDiagnosticSections {
        return ExportDiagnosticSections(
            runtimeInfo = runtimeInfo,
            runtimeMetrics = runtimeMetrics,
            cpuUsages = cpuUsages,
            license = license,
            callStackReports = callStackReports,
            threadState = threadState,
            licenseExceedances = licenseExceedances
        )
    }

}
