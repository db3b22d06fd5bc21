/*
 * Wires the external-source application layer for Spring: the constructor receives the outbound
 * ports and the AuthorizationFacade, and one bean method builds the three use cases from them and
 * wraps them in DefaultExternalSourceFacade. All three use cases share the same
 * AuthorizationFacade, and the historical lookup also reads decision table history.
 */
package io.oblevik.studio.app.externalsource

import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort
import io.oblevik.studio.app.externalsource.usecase.GetExternalSourceUseCase
import io.oblevik.studio.app.externalsource.usecase.GetHistoricalExternalSourceUseCase
import io.oblevik.studio.app.externalsource.usecase.UpdateExternalSourceUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods set to false, calling externalSourceFacade() directly builds a new facade
 * instead of returning the container's instance.
 */
@Configuration(proxyBeanMethods = false)
class ExternalSourceAppConfiguration(
        private val updateExternalSourcePort: UpdateExternalSourcePort,
        private val getExternalSourcePort: GetExternalSourcePort,
        private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
        private val getHistoricalExternalSourcePort: GetHistoricalExternalSourcePort,
        private val authorizationFacade: AuthorizationFacade
) {

    @Bean
    internal fun externalSourceFacade(): ExternalSourceFacade {
        // The use cases are built inline, so only the facade becomes a bean.
        return DefaultExternalSourceFacade(
                UpdateExternalSourceUseCase(updateExternalSourcePort, authorizationFacade),
                GetExternalSourceUseCase(getExternalSourcePort, authorizationFacade),
                GetHistoricalExternalSourceUseCase(getDecisionTableHistoryPort, getHistoricalExternalSourcePort, authorizationFacade)
        )
    }
}
