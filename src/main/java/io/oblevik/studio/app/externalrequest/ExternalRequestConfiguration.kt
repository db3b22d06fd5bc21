/*
 * Registers the external-request facade as a Spring bean, wrapping a new RuntimeRestInvokerUseCase
 * so the controller can receive it by constructor injection.
 */
package io.oblevik.studio.app.externalrequest

import io.oblevik.studio.app.externalrequest.usecases.DefaultExternalRequestFacade
import io.oblevik.studio.app.externalrequest.usecases.ExternalRequestFacade
import io.oblevik.studio.app.externalrequest.usecases.RuntimeRestInvokerUseCase
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With bean-method proxying off, calling these methods directly builds fresh instances; only the
 * container's call yields the shared singleton.
 */
@Configuration(proxyBeanMethods = false)
class ExternalRequestConfiguration {

    @Bean
    internal fun externalRequestFacade(): ExternalRequestFacade =
        DefaultExternalRequestFacade(
            RuntimeRestInvokerUseCase()
        )
}
