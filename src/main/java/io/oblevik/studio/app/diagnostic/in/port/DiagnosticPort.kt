/*
 * Declares the diagnostic operations offered to inbound adapters: each operation takes one query
 * or command DTO and returns result DTOs. Header and exceedance reads return Spring Data Page
 * objects, the runtime and CPU reads return plain lists, and the other calls return a single
 * result. getThreadStateSnapshot is the only operation with a nullable return type.
 */
package io.oblevik.studio.app.diagnostic.`in`.port

import io.oblevik.studio.app.diagnostic.dto.CpuUsageResult
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticCommand
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticResult
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersQuery
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersResult
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportQuery
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult
import io.oblevik.studio.app.diagnostic.dto.GetCpuUsagesQuery
import io.oblevik.studio.app.diagnostic.dto.GetCurrentLicenseQuery
import io.oblevik.studio.app.diagnostic.dto.GetCurrentLicenseResult
import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesQuery
import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesResult
import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageQuery
import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageResult
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoQuery
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoResult
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsQuery
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsResult
import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotQuery
import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult
import org.springframework.data.domain.Page

interface DiagnosticPort {
    fun getCallstackReportHeaders(query: GetCallStackReportHeadersQuery): Page<GetCallStackReportHeadersResult>
    fun getCallStackReport(query: GetCallStackReportQuery): GetCallStackReportResult
    fun getRuntimeInfo(query: GetRuntimeInfoQuery): List<GetRuntimeInfoResult>
    fun getRuntimeMetrics(query: GetRuntimeMetricsQuery): List<GetRuntimeMetricsResult>
    fun getCpuUsages(query: GetCpuUsagesQuery): List<CpuUsageResult>
    fun getLicenseUsage(query: GetLicenseUsageQuery): GetLicenseUsageResult
    /**
     * The only operation that takes a command object; every other method here takes a query
     * object.
     */
    fun exportDiagnostic(command: ExportDiagnosticCommand): ExportDiagnosticResult
    fun getCurrentLicense(query: GetCurrentLicenseQuery): GetCurrentLicenseResult
    /**
     * Paged like getCallstackReportHeaders, so callers get one Page of exceedances along with
     * Spring Data's total counts.
     */
    fun getLicenseExceedances(query: GetLicenseExceedancesQuery): Page<GetLicenseExceedancesResult>
    /**
     * Nullable result, so callers must handle the case where no snapshot is returned.
     */
    fun getThreadStateSnapshot(query: GetThreadStateSnapshotQuery): GetThreadStateSnapshotResult?
}
