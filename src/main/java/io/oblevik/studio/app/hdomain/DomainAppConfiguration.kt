/*
 * Wires the domain-definition application layer into Spring. The constructor receives eight ports
 * and the AuthorizationFacade from the context, and a single bean method combines them into one
 * DomainFacade. Each use case gets exactly one port plus the same shared AuthorizationFacade
 * instance, so every operation behind the facade uses one authorization object. The facade is the
 * only bean this class declares; the use cases themselves are not registered in the context.
 */
package io.oblevik.studio.app.hdomain

import io.oblevik.studio.app.hdomain.`in`.port.DeleteAllDomainTypesPort
import io.oblevik.studio.app.hdomain.`in`.port.DeleteDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypePort
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPort
import io.oblevik.studio.app.hdomain.usecases.CreateDomainTypeUseCase
import io.oblevik.studio.app.hdomain.usecases.DefaultDomainFacade
import io.oblevik.studio.app.hdomain.usecases.DeleteAllDomainTypesUseCase
import io.oblevik.studio.app.hdomain.usecases.DeleteDomainTypeUseCase
import io.oblevik.studio.app.hdomain.usecases.DomainFacade
import io.oblevik.studio.app.hdomain.usecases.ExportDomainDefinitionUseCase
import io.oblevik.studio.app.hdomain.usecases.GetDomainDefinitionUseCase
import io.oblevik.studio.app.hdomain.usecases.ImportDomainDefinitionUseCase
import io.oblevik.studio.app.hdomain.usecases.UpdateDomainTypeUseCase
import io.oblevik.studio.app.hdomain.usecases.VerifyImportDomainDefinitionUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, bean methods are not intercepted, so calling domainFacade()
 * directly from code builds a fresh facade. Only the instance Spring creates is the shared bean.
 */
@Configuration(proxyBeanMethods = false)
internal class DomainAppConfiguration(
    private val deleteDomainTypePort: DeleteDomainTypePort,
    private val getDomainDefinitionPort: GetDomainDefinitionPort,
    private val createDomainTypePort: CreateDomainTypePort,
    private val updateDomainTypePort: UpdateDomainTypePort,
    private val deleteAllDomainTypesPort: DeleteAllDomainTypesPort,
    private val exportDomainDefinitionPort: ExportDomainDefinitionPort,
    private val importDomainDefinitionPort: ImportDomainDefinitionPort,
    private val verifyImportDomainDefinitionPort: VerifyImportDomainDefinitionPort,
    private val authorizationFacade: AuthorizationFacade
) {
    /**
     * Builds a DefaultDomainFacade from eight use cases, one per operation: reading, exporting,
     * creating, updating, deleting one type, deleting all types, importing, and verifying an
     * import. The use cases are passed to the facade by position, so this order has to follow
     * DefaultDomainFacade's constructor parameters whenever either side changes. Inside each use
     * case the arguments are named, so their order there does not matter. Under Spring's default
     * singleton scope, the container calls this method once. The resulting facade is then shared
     * by every injection point that asks for a DomainFacade.
     */
    @Bean
    internal fun domainFacade(): DomainFacade = DefaultDomainFacade(
        GetDomainDefinitionUseCase(
            getDomainDefinitionPort = getDomainDefinitionPort,
            authorizationFacade = authorizationFacade
        ),
        ExportDomainDefinitionUseCase(
            exportDomainDefinitionPort = exportDomainDefinitionPort,
            authorizationFacade = authorizationFacade
        ),
        CreateDomainTypeUseCase(
            createDomainTypePort = createDomainTypePort,
            authorizationFacade = authorizationFacade
        ),
        UpdateDomainTypeUseCase(
            updateDomainTypePort = updateDomainTypePort,
            authorizationFacade = authorizationFacade
        ),
        DeleteDomainTypeUseCase(
            deleteDomainTypePort = deleteDomainTypePort,
            authorizationFacade = authorizationFacade
        ),
        DeleteAllDomainTypesUseCase(
            deleteAllDomainTypesPort = deleteAllDomainTypesPort,
            authorizationFacade = authorizationFacade
        ),
        ImportDomainDefinitionUseCase(
            importDomainDefinitionPort = importDomainDefinitionPort,
            authorizationFacade = authorizationFacade
        ),
        VerifyImportDomainDefinitionUseCase(
            verifyImportDomainDefinitionPort = verifyImportDomainDefinitionPort,
            authorizationFacade = authorizationFacade
        )
    )
}
