/*
 * Declares the application-side contract for diagnostics by extending DiagnosticPort and restating
 * ten of its operations with override. Restating them keeps every signature visible in this
 * package, so DefaultDiagnosticFacade implements a single interface and callers holding a
 * DiagnosticPort reach the same methods. Queries go in and results come out, with exportDiagnostic
 * the one exception.
 */
package io.oblevik.studio.app.diagnostic.usecase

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
import io.oblevik.studio.app.diagnostic.`in`.port.DiagnosticPort
import org.springframework.data.domain.Page

/**
 * Every member is marked override, so a signature change here must still match DiagnosticPort; a
 * return type may narrow but not widen.
 */
interface DiagnosticFacade : DiagnosticPort {

    /**
     * A paged result whose window is set by the query, not fixed here.
     */
    override fun getCallstackReportHeaders(query: GetCallStackReportHeadersQuery): Page<GetCallStackReportHeadersResult>
    override fun getCallStackReport(query: GetCallStackReportQuery): GetCallStackReportResult
    override fun getRuntimeInfo(query: GetRuntimeInfoQuery): List<GetRuntimeInfoResult>
    override fun getRuntimeMetrics(query: GetRuntimeMetricsQuery): List<GetRuntimeMetricsResult>
    override fun getCpuUsages(query: GetCpuUsagesQuery): List<CpuUsageResult>
    override fun getLicenseUsage(query: GetLicenseUsageQuery): GetLicenseUsageResult
    /**
     * The only operation that takes a command instead of a query.
     */
    override fun exportDiagnostic(command: ExportDiagnosticCommand): ExportDiagnosticResult
    override fun getCurrentLicense(query: GetCurrentLicenseQuery): GetCurrentLicenseResult
    override fun getLicenseExceedances(query: GetLicenseExceedancesQuery): Page<GetLicenseExceedancesResult>
    /**
     * The only nullable return in the contract; implementations may yield null and callers must
     * check for it.
     */
    override fun getThreadStateSnapshot(query: GetThreadStateSnapshotQuery): GetThreadStateSnapshotResult?
}
