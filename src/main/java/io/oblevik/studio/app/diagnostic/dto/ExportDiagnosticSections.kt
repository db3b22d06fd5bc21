/*
 * Flags that select which sections a diagnostic export includes; every flag defaults to true.
 */
package io.oblevik.studio.app.diagnostic.dto

data class ExportDiagnosticSections(
    val runtimeInfo: Boolean = true,
    val runtimeMetrics: Boolean = true,
    val cpuUsages: Boolean = true,
    val license: Boolean = true,
    val callStackReports: Boolean = true,
    val threadState: Boolean = true,

    val licenseExceedances: Boolean = true
) {
    /**
     * True when any flag is set; false only if all seven are off.
     */
    fun atLeastOneEnabled() =
        runtimeInfo || runtimeMetrics || cpuUsages || license || callStackReports || threadState || licenseExceedances
}
