/*
 * Each selected section is queried through the JDBC adapters and turned into one pretty-printed
 * JSON entry. ZipCreator packs the entries, and the file gets a timestamped name. Unselected
 * sections cost no query, since their content lambdas are never called.
 */
package io.oblevik.studio.app.diagnostic.out.adapter.zip

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticResult
import io.oblevik.studio.app.diagnostic.dto.GetCurrentLicenseResult
import io.oblevik.studio.app.diagnostic.out.adapter.jdbc.DiagnosticJdbcAdapter
import io.oblevik.studio.app.diagnostic.out.adapter.jdbc.LicenseUsageJdbcAdapter
import io.oblevik.studio.app.diagnostic.out.port.ExportDiagnosticEvent
import io.oblevik.studio.app.diagnostic.out.port.ExportDiagnosticPort
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesEvent
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsageEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsEvent
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.common.util.ZipCreator
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import java.time.Duration
import java.time.LocalDateTime

/**
 * A ZIP of one JSON file per section the export selects, for the instance and time range asked:
 * runtime-info.json (the instance), runtime-metrics.json, cpu-usages.json (all instances, per
 * minute), license.json (the current licence and its usage since the range's start),
 * call-stack-reports.json, thread-states.json (the instance's snapshots, newest first) and
 * license-exceedances.json (the episodes overlapping the range).
 */
@Component
class DiagnosticExportZipAdapter(
    private val diagnostics: DiagnosticJdbcAdapter,
    private val licenses: LicenseUsageJdbcAdapter,
    private val objectMapper: ObjectMapper,
) : ExportDiagnosticPort {

    override fun handle(event: ExportDiagnosticEvent): ExportDiagnosticResult {
        val from = event.timestampFrom
        val to = event.timestampTo
        val sections = event.sections
        // listOfNotNull drops the null of each unselected section, so the ZIP holds only the
        // chosen files.
        val entries = listOfNotNull(
            section(sections.runtimeInfo, "runtime-info") {
                // Runtime info is read for the whole range and narrowed to the instance here.
                diagnostics.handle(GetRuntimeInfoEvent(from, to)).filter { it.instanceId == event.instanceId }
            },
            section(sections.runtimeMetrics, "runtime-metrics") { diagnostics.handle(GetRuntimeMetricsEvent(event.instanceId, from, to)) },
            section(sections.cpuUsages, "cpu-usages") { diagnostics.handle(GetCpuUsagesEvent(from, to)) },
            section(sections.license, "license") {
                val now = LocalDateTime.now()
                // Usage reaches back to the range's start in whole days plus one. A start 36 hours
                // ago gives 1 + 1 = 2 days; a start in the future gives 1.
                val days = Duration.between(from, now).toDays().coerceAtLeast(0) + 1
                mapOf(
                    "current" to licenses.handle(now)?.let { GetCurrentLicenseResult.from(it, now) },
                    "usage" to licenses.handle(GetLicenseUsageEvent(days.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())),
                )
            },
            section(sections.callStackReports, "call-stack-reports") { diagnostics.callStackReports(event.instanceId, from, to) },
            section(sections.threadState, "thread-states") { diagnostics.threadSnapshots(event.instanceId, from, to) },
            section(sections.licenseExceedances, "license-exceedances") {
                // Keeps the episodes overlapping the range: started by `to`, and either open or
                // ending at or after `from`. An end of exactly `from` still counts.
                licenses.exceedances().filter { !it.startTimestamp.isAfter(to) && (it.endTimestamp == null || !it.endTimestamp.isBefore(from)) }
            },
        )
        return ExportDiagnosticResult(
            FilenameAttachmentFormatter.withTimestamp(FILE_NAME, FileExtension.ZIP),
            ZipCreator.create(entries).toByteArray(),
        )
    }

    /**
     * The content is queried here, when the entry list is built; serialization waits until the
     * entry's write block runs. The entry is named after the section, with .json.
     */
    private fun section(selected: Boolean, name: String, content: () -> Any): ZipCreator.Entry? =
        if (!selected) null
        else content().let { value -> ZipCreator.Entry("$name.json") { write(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(value)) } }

    private companion object {
        const val FILE_NAME = "diagnostic"
    }
}
