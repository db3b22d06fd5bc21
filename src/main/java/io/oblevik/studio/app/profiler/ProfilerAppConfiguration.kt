package io.oblevik.studio.app.profiler

import io.oblevik.studio.app.profiler.out.port.ClearCompiledFunctionsCachePort
import io.oblevik.studio.app.profiler.out.port.ClearDecisionTablesStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearDomainStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearFlowsStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearFunctionsStatsPort
import io.oblevik.studio.app.profiler.out.port.ClearJdbcUsagePort
import io.oblevik.studio.app.profiler.out.port.ClearPreparedDecisionTablesCachePort
import io.oblevik.studio.app.profiler.out.port.GetCompiledFunctionsCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetDecisionTablesStatsPort
import io.oblevik.studio.app.profiler.out.port.GetDomainStatsPort
import io.oblevik.studio.app.profiler.out.port.GetFlowsStatsPort
import io.oblevik.studio.app.profiler.out.port.GetFunctionsCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetFunctionsStatsPort
import io.oblevik.studio.app.profiler.out.port.GetJdbcUsagePort
import io.oblevik.studio.app.profiler.out.port.GetPreparedDecisionTablesCacheStatePort
import io.oblevik.studio.app.profiler.out.port.GetVersionsCacheStatePort
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.usecase.CacheProfilerFacade
import io.oblevik.studio.app.profiler.usecase.ClearCompiledFunctionsCacheUseCase
import io.oblevik.studio.app.profiler.usecase.ClearDecisionTablesStatsUseCase
import io.oblevik.studio.app.profiler.usecase.ClearDomainStatsUseCase
import io.oblevik.studio.app.profiler.usecase.ClearFlowsStatsUseCase
import io.oblevik.studio.app.profiler.usecase.ClearFunctionsStatsUseCase
import io.oblevik.studio.app.profiler.usecase.ClearJdbcUsageUseCase
import io.oblevik.studio.app.profiler.usecase.ClearPreparedDecisionTablesCacheUseCase
import io.oblevik.studio.app.profiler.usecase.DefaultCacheProfilerFacade
import io.oblevik.studio.app.profiler.usecase.DefaultProfilerFacade
import io.oblevik.studio.app.profiler.usecase.GetCompiledFunctionsCacheStateUseCase
import io.oblevik.studio.app.profiler.usecase.GetDecisionTablesCacheStateUseCase
import io.oblevik.studio.app.profiler.usecase.GetDecisionTablesStatsUseCase
import io.oblevik.studio.app.profiler.usecase.GetDomainStatsUseCase
import io.oblevik.studio.app.profiler.usecase.GetFlowsStatsUseCase
import io.oblevik.studio.app.profiler.usecase.GetFunctionsCacheStateUseCase
import io.oblevik.studio.app.profiler.usecase.GetFunctionsStatsUseCase
import io.oblevik.studio.app.profiler.usecase.GetJdbcUsageUseCase
import io.oblevik.studio.app.profiler.usecase.GetPreparedDecisionTablesCacheStateUseCase
import io.oblevik.studio.app.profiler.usecase.GetVersionsCacheStateUseCase
import io.oblevik.studio.app.profiler.usecase.ProfilerFacade
import io.oblevik.studio.app.profiler.usecase.RepairDecisionTablesSha1UseCase
import io.oblevik.studio.app.profiler.usecase.VerifyDecisionTablesSha1UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Profiler use-case wiring. [ProfilerFacade] and [CacheProfilerFacade] are exported as beans.
 */
@Configuration
class ProfilerAppConfiguration(
    private val getJdbcUsagePort: GetJdbcUsagePort,
    private val clearJdbcUsagePort: ClearJdbcUsagePort,
    private val getDomainStatsPort: GetDomainStatsPort,
    private val clearDomainStatsPort: ClearDomainStatsPort,
    private val getDecisionTablesCacheStatePort: GetDecisionTablesCacheStatePort,
    private val getFunctionsCacheStatePort: GetFunctionsCacheStatePort,
    private val getVersionsCacheStatePort: GetVersionsCacheStatePort,
    private val authorizationFacade: AuthorizationFacade,
    private val getDecisionTablesStatsPort: GetDecisionTablesStatsPort,
    private val clearDecisionTablesStatsPort: ClearDecisionTablesStatsPort,
    private val getFunctionsStatsPort: GetFunctionsStatsPort,
    private val clearFunctionsStatsPort: ClearFunctionsStatsPort,
    private val getFlowsStatsPort: GetFlowsStatsPort,
    private val clearFlowsStatsPort: ClearFlowsStatsPort,
    private val getPreparedDecisionTablesCacheStatePort: GetPreparedDecisionTablesCacheStatePort,
    private val clearPreparedDecisionTablesCachePort: ClearPreparedDecisionTablesCachePort,
    private val getCompiledFunctionsCacheStatePort: GetCompiledFunctionsCacheStatePort,
    private val verifyDecisionTablesSha1Port: VerifyDecisionTablesSha1Port,
    private val repairDecisionTablesSha1Port: RepairDecisionTablesSha1Port,
    private val clearCompiledFunctionsCachePort: ClearCompiledFunctionsCachePort,
) {

    /** The JDBC, decision table, function, flow and domain stats profiler use cases. */
    @Bean
    internal fun profilerFacade(): ProfilerFacade =
        DefaultProfilerFacade(
            GetJdbcUsageUseCase(getJdbcUsagePort, authorizationFacade),
            ClearJdbcUsageUseCase(clearJdbcUsagePort, authorizationFacade),
            GetDecisionTablesStatsUseCase(getDecisionTablesStatsPort, authorizationFacade),
            ClearDecisionTablesStatsUseCase(clearDecisionTablesStatsPort, authorizationFacade),
            GetFunctionsStatsUseCase(getFunctionsStatsPort, authorizationFacade),
            ClearFunctionsStatsUseCase(clearFunctionsStatsPort, authorizationFacade),
            GetFlowsStatsUseCase(getFlowsStatsPort, authorizationFacade),
            ClearFlowsStatsUseCase(clearFlowsStatsPort, authorizationFacade),
            GetDomainStatsUseCase(getDomainStatsPort, authorizationFacade),
            ClearDomainStatsUseCase(clearDomainStatsPort, authorizationFacade),
            VerifyDecisionTablesSha1UseCase(verifyDecisionTablesSha1Port, authorizationFacade),
            RepairDecisionTablesSha1UseCase(repairDecisionTablesSha1Port, authorizationFacade),
        )

    /** The cache profiler use cases. */
    @Bean
    internal fun profilerCoreFacade(): CacheProfilerFacade =
        DefaultCacheProfilerFacade(
            GetDecisionTablesCacheStateUseCase(getDecisionTablesCacheStatePort, authorizationFacade),
            GetFunctionsCacheStateUseCase(getFunctionsCacheStatePort, authorizationFacade),
            GetVersionsCacheStateUseCase(getVersionsCacheStatePort, authorizationFacade),
            GetPreparedDecisionTablesCacheStateUseCase(getPreparedDecisionTablesCacheStatePort, authorizationFacade),
            ClearPreparedDecisionTablesCacheUseCase(clearPreparedDecisionTablesCachePort, authorizationFacade),
            GetCompiledFunctionsCacheStateUseCase(getCompiledFunctionsCacheStatePort, authorizationFacade),
            ClearCompiledFunctionsCacheUseCase(clearCompiledFunctionsCachePort, authorizationFacade),
        )
}
