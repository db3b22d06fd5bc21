/*
 * Wires the diagnostic application layer for Spring. The configuration receives ten outbound ports
 * plus the authorization facade through its constructor. It pairs each port with the use case of
 * the same subject and hands all ten use cases to one DefaultDiagnosticFacade, exposed as the
 * DiagnosticFacade bean. Every use case gets the same AuthorizationFacade instance alongside its
 * port. Adding a diagnostic operation means adding a port parameter here, building its use case
 * and passing that use case to the facade.
 */
package io.oblevik.studio.app.diagnostic

import io.oblevik.studio.app.diagnostic.out.port.ExportDiagnosticPort
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersPort
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportPort
import io.oblevik.studio.app.diagnostic.out.port.GetCpuUsagesPort
import io.oblevik.studio.app.diagnostic.out.port.GetCurrentLicensePort
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseExceedancesPort
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsagePort
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoPort
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsPort
import io.oblevik.studio.app.diagnostic.out.port.GetThreadStateSnapshotPort
import io.oblevik.studio.app.diagnostic.usecase.DefaultDiagnosticFacade
import io.oblevik.studio.app.diagnostic.usecase.DiagnosticFacade
import io.oblevik.studio.app.diagnostic.usecase.ExportDiagnosticUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetCallStackReportHeadersUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetCallStackReportUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetCpuUsagesUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetCurrentLicenseUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetLicenseExceedancesUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetLicenseUsageUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetRuntimeInfoUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetRuntimeMetricsUseCase
import io.oblevik.studio.app.diagnostic.usecase.GetThreadStateSnapshotUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Spring must find a bean for each constructor parameter when it creates this configuration, so a
 * missing port or authorization facade stops context startup before the facade bean is built.
 */
@Configuration
class DiagnosticAppConfiguration(
    private val getCallstackReportHeadersPort: GetCallStackReportHeadersPort,
    private val getCallStackReportPort: GetCallStackReportPort,
    private val getCpuUsagesPort: GetCpuUsagesPort,
    private val getLicenseUsagePort: GetLicenseUsagePort,
    private val getRuntimeInfoPort: GetRuntimeInfoPort,
    private val getRuntimeMetricsPort: GetRuntimeMetricsPort,
    private val exportDiagnosticPort: ExportDiagnosticPort,
    private val getCurrentLicensePort: GetCurrentLicensePort,
    private val getLicenseExceedancesPort: GetLicenseExceedancesPort,
    private val getThreadStateSnapshotPort: GetThreadStateSnapshotPort,
    private val authorizationFacade: AuthorizationFacade
) {
    /**
     * Builds the facade once for this bean definition, which in Spring's default singleton scope
     * gives one shared instance. The arguments are positional, so their order has to follow the
     * DefaultDiagnosticFacade constructor, and it differs from the order of the fields above.
     */
    @Bean
    fun diagnosticFacade(): DiagnosticFacade =
        DefaultDiagnosticFacade(
            GetCallStackReportHeadersUseCase(getCallstackReportHeadersPort, authorizationFacade),
            GetCallStackReportUseCase(getCallStackReportPort, authorizationFacade),
            GetRuntimeInfoUseCase(getRuntimeInfoPort, authorizationFacade),
            GetRuntimeMetricsUseCase(getRuntimeMetricsPort, authorizationFacade),
            GetCpuUsagesUseCase(getCpuUsagesPort, authorizationFacade),
            GetLicenseUsageUseCase(getLicenseUsagePort, authorizationFacade),
            ExportDiagnosticUseCase(exportDiagnosticPort, authorizationFacade),
            GetCurrentLicenseUseCase(getCurrentLicensePort, authorizationFacade),
            GetLicenseExceedancesUseCase(getLicenseExceedancesPort, authorizationFacade),
            GetThreadStateSnapshotUseCase(getThreadStateSnapshotPort, authorizationFacade)
        )
}
