/*
 * Declares the diagnostic HTTP contract that DiagnosticController implements, with the OpenAPI tag
 * and a summary for each operation. Routing, parameter binding and defaults are set on the
 * controller's overrides, while this interface carries the validation markers.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.core.io.Resource
import org.springframework.data.domain.Pageable
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated

@Validated
@Tag(name = "Diagnostic")
interface DiagnosticRestApi {

    @Operation(summary = "Returns callstack report headers")
    fun getCallStackReportHeaders(
        pageable: Pageable,
        filters: GetCallStackReportHeadersRequestFilters,
    ): GetCallStackReportHeadersResponse

    @Operation(summary = "Returns callstack report by id")
    fun getCallStackReport(
        id: Long
    ): GetCallStackReportResponse

    @Operation(summary = "Returns runtime info for all registered instances, optionally filtered to those active within the range")
    fun getRuntimeInfo(filters: GetRuntimeInfoRequestFilters): GetRuntimeInfoResponse

    @Operation(summary = "Returns runtime metrics filtered by instance and timestamp range")
    fun getRuntimeMetrics(filters: GetRuntimeMetricsRequestFilters): GetRuntimeMetricsResponse

    @Operation(summary = "Returns per-minute vCPU usage samples filtered by timestamp range")
    fun getCpuUsages(filters: GetCpuUsagesRequestFilters): GetCpuUsagesResponse

    @Operation(summary = "Returns current license (active or latest inactive)")
    fun getCurrentLicense(): GetCurrentLicenseResponse

    /**
     * A filter that breaks a constraint rejects the request before the facade is reached.
     */
    @Operation(summary = "Returns vCPU licence usage metrics for the last N days")
    fun getLicenseUsage(@Valid filters: GetLicenseUsageRequestFilters): GetLicenseUsageResponse

    @Operation(summary = "Returns paginated history of vCPU limit exceedance episodes")
    fun getLicenseExceedances(pageable: Pageable): GetLicenseExceedancesResponse

    @Operation(summary = "Exports a diagnostic ZIP archive for the given instance and time range")
    fun exportDiagnostic(@Valid request: ExportDiagnosticRequest): ResponseEntity<Resource>

    @Operation(summary = "Returns the most recent JVM thread state snapshot within the given date range, or 404 if none found")
    fun getThreadStateSnapshot(filters: GetThreadStateSnapshotRequestFilters): ResponseEntity<GetThreadStateSnapshotResponse>
}
