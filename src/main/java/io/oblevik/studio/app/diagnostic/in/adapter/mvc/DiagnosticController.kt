/*
 * Exposes the diagnostic REST endpoints under the diagnostic path. Every handler follows the same
 * sequence: it logs the bound parameters through RequestLogger, turns the request object into a
 * query or command, and calls the matching DiagnosticFacade method. It then maps the result into a
 * response type through that type's from factory. The controller holds no state beyond the facade
 * and a logger, so requests are independent of each other. Call-stack headers and license
 * exceedances are paged, the export returns a file body, and only the thread-state lookup can
 * answer 404.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportQuery
import io.oblevik.studio.app.diagnostic.dto.GetCurrentLicenseQuery
import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesQuery
import io.oblevik.studio.app.diagnostic.usecase.DiagnosticFacade
import io.oblevik.studio.app.utils.MvcUtils
import org.springdoc.core.annotations.ParameterObject
import org.springframework.data.domain.Pageable
import org.springframework.data.web.PageableDefault
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController
import org.springframework.core.io.Resource

@RestController
@RequestMapping("diagnostic")
class DiagnosticController(private val diagnosticFacade: DiagnosticFacade) : DiagnosticRestApi {

    /**
     * KotlinLogging names this logger after the enclosing class, and the logger is passed to
     * RequestLogger so each request line is attributed to this controller.
     */
    private val logger = KotlinLogging.logger {}

    /**
     * When the client sends no size parameter, the page size defaults to Int.MAX_VALUE, so a plain
     * request asks for every matching header in one page; the filters are bound from the remaining
     * query parameters.
     */
    @GetMapping("callstack", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getCallStackReportHeaders(
        @PageableDefault(size = Int.MAX_VALUE) @ParameterObject pageable: Pageable,
        @ParameterObject filters: GetCallStackReportHeadersRequestFilters,
    ): GetCallStackReportHeadersResponse {
        RequestLogger.logRequest(logger, "pageable=$pageable filters=$filters")
        // The pageable is folded into the filter query, so paging and filtering reach the facade
        // as a single object.
        val callstackReportHeaders = diagnosticFacade.getCallstackReportHeaders(filters.toQuery(pageable))
        return GetCallStackReportHeadersResponse.from(callstackReportHeaders)
    }

    /**
     * An id that cannot be converted to Long is rejected by Spring before this method runs.
     */
    @GetMapping("callstack/{id}", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getCallStackReport(
        @PathVariable id: Long
    ): GetCallStackReportResponse {
        RequestLogger.logRequest(logger, "id=$id")
        return diagnosticFacade.getCallStackReport(GetCallStackReportQuery(id)).let(GetCallStackReportResponse::from)
    }

    @GetMapping("runtime/info", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getRuntimeInfo(
        @ParameterObject filters: GetRuntimeInfoRequestFilters,
    ): GetRuntimeInfoResponse {
        RequestLogger.logRequest(logger, "filters=$filters")
        val runtimeInfo = diagnosticFacade.getRuntimeInfo(filters.toQuery())
        return GetRuntimeInfoResponse.from(runtimeInfo)
    }

    @GetMapping("runtime/metrics", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getRuntimeMetrics(
        @ParameterObject filters: GetRuntimeMetricsRequestFilters,
    ): GetRuntimeMetricsResponse {
        RequestLogger.logRequest(logger, "filters=$filters")
        val runtimeMetrics = diagnosticFacade.getRuntimeMetrics(filters.toQuery())
        return GetRuntimeMetricsResponse.from(runtimeMetrics)
    }


    @GetMapping("cpu-usages", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getCpuUsages(
        @ParameterObject filters: GetCpuUsagesRequestFilters,
    ): GetCpuUsagesResponse {
        RequestLogger.logRequest(logger, "filters=$filters")
        val cpuUsages = diagnosticFacade.getCpuUsages(filters.toQuery())
        return GetCpuUsagesResponse.from(cpuUsages)
    }

    /**
     * This endpoint takes no input, but the facade is still called with a GetCurrentLicenseQuery
     * built with no arguments.
     */
    @GetMapping("license/current", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getCurrentLicense(): GetCurrentLicenseResponse {
        RequestLogger.logRequest(logger)
        return diagnosticFacade.getCurrentLicense(GetCurrentLicenseQuery()).let(GetCurrentLicenseResponse::from)
    }

    @GetMapping("license/usage", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getLicenseUsage(
        @ParameterObject filters: GetLicenseUsageRequestFilters,
    ): GetLicenseUsageResponse {
        RequestLogger.logRequest(logger, "filters=$filters")
        return diagnosticFacade.getLicenseUsage(filters.toQuery()).let(GetLicenseUsageResponse::from)
    }

    /**
     * This uses the same unbounded default page size as the call-stack headers endpoint; there are
     * no filters, so the pageable alone forms the query.
     */
    @GetMapping("license/exceedances", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getLicenseExceedances(
        @PageableDefault(size = Int.MAX_VALUE) @ParameterObject pageable: Pageable,
    ): GetLicenseExceedancesResponse {
        RequestLogger.logRequest(logger, "pageable=$pageable")
        return diagnosticFacade.getLicenseExceedances(GetLicenseExceedancesQuery(pageable))
            .let(GetLicenseExceedancesResponse::from)
    }

    /**
     * This endpoint accepts only JSON bodies and produces only the vendor type
     * application/studio.octet-stream+json, so a client's Accept header must admit that type or
     * Spring rejects the request before the method runs.
     */
    @PostMapping("export", consumes = [MediaType.APPLICATION_JSON_VALUE], produces = ["application/studio.octet-stream+json"])
    override fun exportDiagnostic(
        @RequestBody request: ExportDiagnosticRequest,
    ): ResponseEntity<Resource> {
        // Only instanceId is logged; the time range and the sections are left out of the log line.
        RequestLogger.logRequest(logger, "instanceId=${request.instanceId}")
        val result = diagnosticFacade.exportDiagnostic(request.toCommand())
        // The facade result supplies both the file name and the raw bytes, and MvcUtils wraps them
        // into a 200 response that carries the byte content.
        return MvcUtils.byteArrayResource(ResponseEntity.ok(), result.fileName, result.content)
    }

    @GetMapping("jvm/thread-states", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getThreadStateSnapshot(
        @ParameterObject filters: GetThreadStateSnapshotRequestFilters,
    ): ResponseEntity<GetThreadStateSnapshotResponse> {
        RequestLogger.logRequest(logger, "filters=$filters")
        val result = diagnosticFacade.getThreadStateSnapshot(filters.toQuery())
        // A null snapshot from the facade becomes an empty 404 instead of a body, which is why
        // this handler alone returns a ResponseEntity.
        return result?.let { ResponseEntity.ok(GetThreadStateSnapshotResponse.from(it)) }
            ?: ResponseEntity.notFound().build()
    }
}
