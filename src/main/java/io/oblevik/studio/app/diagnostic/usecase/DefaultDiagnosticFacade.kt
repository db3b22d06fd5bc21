/*
 * Implements DiagnosticFacade by forwarding each call, unchanged, to the use case injected for it
 * and returning that use case's result as is. The class keeps no state besides these ten
 * references, so calls are independent and may come in any order. It adds no checks of its own;
 * access checks and validation belong to the use cases, as in ExportDiagnosticUseCase. Adding an
 * operation means a new use case parameter here and a matching override here and in
 * DiagnosticFacade.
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
import org.springframework.data.domain.Page

/**
 * Each constructor parameter is used by exactly one override below.
 */
class DefaultDiagnosticFacade(
    private val getCallstackReportHeadersUseCase: GetCallStackReportHeadersUseCase,
    private val getCallStackReportUseCase: GetCallStackReportUseCase,
    private val getRuntimeInfoUseCase: GetRuntimeInfoUseCase,
    private val getRuntimeMetricsUseCase: GetRuntimeMetricsUseCase,
    private val getCpuUsagesUseCase: GetCpuUsagesUseCase,
    private val getLicenseUsageUseCase: GetLicenseUsageUseCase,
    private val exportDiagnosticUseCase: ExportDiagnosticUseCase,
    private val getCurrentLicenseUseCase: GetCurrentLicenseUseCase,
    private val getLicenseExceedancesUseCase: GetLicenseExceedancesUseCase,
    private val getThreadStateSnapshotUseCase: GetThreadStateSnapshotUseCase
) : DiagnosticFacade {

    /**
     * The Page is returned unchanged; its window comes from the pageable inside the query, which
     * the use case copies into its event.
     */
    override fun getCallstackReportHeaders(query: GetCallStackReportHeadersQuery): Page<GetCallStackReportHeadersResult> =
        getCallstackReportHeadersUseCase.handle(query)

    override fun getCallStackReport(query: GetCallStackReportQuery): GetCallStackReportResult =
        getCallStackReportUseCase.handle(query)

    override fun getRuntimeInfo(query: GetRuntimeInfoQuery): List<GetRuntimeInfoResult> =
        getRuntimeInfoUseCase.handle(query)

    override fun getRuntimeMetrics(query: GetRuntimeMetricsQuery): List<GetRuntimeMetricsResult> =
        getRuntimeMetricsUseCase.handle(query)

    override fun getCpuUsages(query: GetCpuUsagesQuery): List<CpuUsageResult> =
        getCpuUsagesUseCase.handle(query)

    override fun getLicenseUsage(query: GetLicenseUsageQuery): GetLicenseUsageResult =
        getLicenseUsageUseCase.handle(query)

    /**
     * The only command here; the export use case validates it and throws
     * BusinessValidationException on errors before its port is called.
     */
    override fun exportDiagnostic(command: ExportDiagnosticCommand): ExportDiagnosticResult =
        exportDiagnosticUseCase.handle(command)

    /**
     * May throw CurrentLicenseNotFoundStudioException when the port finds no license; the facade
     * does not catch it.
     */
    override fun getCurrentLicense(query: GetCurrentLicenseQuery): GetCurrentLicenseResult =
        getCurrentLicenseUseCase.handle(query)

    override fun getLicenseExceedances(query: GetLicenseExceedancesQuery): Page<GetLicenseExceedancesResult> =
        getLicenseExceedancesUseCase.handle(query)

    /**
     * A null from the use case reaches the caller unchanged, so callers must handle it.
     */
    override fun getThreadStateSnapshot(query: GetThreadStateSnapshotQuery): GetThreadStateSnapshotResult? =
        getThreadStateSnapshotUseCase.handle(query)
}
