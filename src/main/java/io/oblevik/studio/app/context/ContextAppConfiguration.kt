/*
 * Builds the single ContextFacade Spring bean by wiring the context use cases to their output
 * ports. Spring injects nine output ports and the AuthorizationFacade through the constructor. The
 * bean method gives each use case its own port plus the same AuthorizationFacade. It then passes
 * all eight use cases to DefaultContextFacade. The class keeps no state beyond these injected
 * references, and the facade is built once, when the container creates the bean.
 */
package io.oblevik.studio.app.context

import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedPort
import io.oblevik.studio.app.context.out.port.ClearContextPort
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.context.out.port.DeleteContextTypePort
import io.oblevik.studio.app.context.out.port.ExportContextPort
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.context.out.port.ImportContextPort
import io.oblevik.studio.app.context.out.port.UpdateContextTypePort
import io.oblevik.studio.app.context.usecases.ClearContextUseCase
import io.oblevik.studio.app.context.usecases.ContextFacade
import io.oblevik.studio.app.context.usecases.CreateContextTypeUseCase
import io.oblevik.studio.app.context.usecases.DefaultContextFacade
import io.oblevik.studio.app.context.usecases.DeleteContextTypeUseCase
import io.oblevik.studio.app.context.usecases.ExportContextUseCase
import io.oblevik.studio.app.context.usecases.GetContextTypeListUseCase
import io.oblevik.studio.app.context.usecases.GetContextTypePathsUseCase
import io.oblevik.studio.app.context.usecases.ImportContextUseCase
import io.oblevik.studio.app.context.usecases.UpdateContextTypeUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, Spring does not subclass this class. A direct call to contextFacade()
 * would therefore build a new facade rather than return the registered bean, so only the container
 * should call it.
 */
@Configuration(proxyBeanMethods = false)
class ContextAppConfiguration(
    private val getContextTypeListPort: GetContextTypeListPort,
    private val getContextTypePathsPort: GetContextTypePathsPort,
    private val createContextTypePort: CreateContextTypePort,
    private val updateContextTypePort: UpdateContextTypePort,
    private val clearContextPort: ClearContextPort,
    private val deleteContextTypePort: DeleteContextTypePort,
    private val importContextPort: ImportContextPort,
    private val exportContextPort: ExportContextPort,
    private val checkContextTypeIsUsedPort: CheckContextTypeIsUsedPort,
    private val authorizationFacade: AuthorizationFacade
) {
    @Bean
    internal fun contextFacade(): ContextFacade {

        // Only GetContextTypeListUseCase also receives checkContextTypeIsUsedPort. Every use case
        // shares the one injected AuthorizationFacade instance.
        return DefaultContextFacade(
            GetContextTypeListUseCase(getContextTypeListPort, checkContextTypeIsUsedPort, authorizationFacade),
            GetContextTypePathsUseCase(getContextTypePathsPort, authorizationFacade),
            CreateContextTypeUseCase(createContextTypePort, authorizationFacade),
            UpdateContextTypeUseCase(updateContextTypePort, authorizationFacade),
            ClearContextUseCase(clearContextPort, authorizationFacade),
            DeleteContextTypeUseCase(deleteContextTypePort, authorizationFacade),
            ImportContextUseCase(importContextPort, authorizationFacade),
            ExportContextUseCase(exportContextPort, authorizationFacade)
        )
    }
}
