/*
 * Builds the application's domain configuration facade from outgoing ports and one authorization
 * facade, as Spring configuration. Spring injects every port into the constructor. The single bean
 * method then wraps each port in its use case, gives every use case the same AuthorizationFacade
 * instance, and passes the use cases by name into DefaultDomainConfigurationFacade. A call
 * therefore travels from the facade to one use case and from there to its port or ports. The use
 * cases are created here with plain constructors and are not beans themselves, so they can be
 * reached only through the facade this method returns.
 */
package io.oblevik.studio.app.domainconfiguration

import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferencePort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationElementReferencePort
import io.oblevik.studio.app.domainconfiguration.out.port.DeleteDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeTreePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCopyableElementsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationReferableElementsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.usecase.CloneDomainConfigurationElementUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.CreateDomainConfigurationElementHeaderUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.CreateDomainConfigurationElementReferenceUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.DeleteDomainConfigurationElementReferenceUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.DeleteDomainConfigurationElementUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.DeleteDomainConfigurationUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.ExportDomainConfigurationUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationAttributeTreeUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationCollectionDetailsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationCopyableElementsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationElementDetailsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationReferableElementsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationTreeUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.ImportDomainConfigurationUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.UpdateDomainConfigurationElementHeaderUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.UpdateDomainConfigurationElementUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.VerifyImportDomainConfigurationUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods set to false, Spring does not subclass this class. Calling
 * domainConfigurationFacade directly from other code would therefore build a new facade with new
 * use cases each time, instead of returning the container's instance. The container calls it once
 * to make the singleton. Each constructor parameter is resolved by type from the application
 * context, and startup fails if any of the eighteen port types or AuthorizationFacade has no
 * usable bean. The ports are held only to be passed on, and the class keeps no other state.
 */
@Configuration(proxyBeanMethods = false)
class DomainConfigurationAppConfiguration(
    private val deleteDomainConfigurationPort: DeleteDomainConfigurationPort,
    private val getDomainConfigurationTreePort: GetDomainConfigurationTreePort,
    private val getDomainConfigurationAttributeTreePort: GetDomainConfigurationAttributeTreePort,
    private val getDomainConfigurationCollectionDetailsPort: GetDomainConfigurationCollectionDetailsPort,
    private val getDomainConfigurationElementDetailsPort: GetDomainConfigurationElementDetailsPort,
    private val getDomainConfigurationReferableElementsPort: GetDomainConfigurationReferableElementsPort,
    private val getDomainConfigurationCopyableElementsPort: GetDomainConfigurationCopyableElementsPort,
    private val updateDomainConfigurationElementPort: UpdateDomainConfigurationElementPort,
    private val exportDomainConfigurationPort: ExportDomainConfigurationPort,
    private val importDomainConfigurationPort: ImportDomainConfigurationPort,
    private val createDomainConfigurationElementHeaderPort: CreateDomainConfigurationElementHeaderPort,
    private val updateDomainConfigurationElementHeaderPort: UpdateDomainConfigurationElementHeaderPort,
    private val createDomainConfigurationElementReferencePort: CreateDomainConfigurationElementReferencePort,
    private val deleteDomainConfigurationElementReferencePort: DeleteDomainConfigurationElementReferencePort,
    private val deleteDomainConfigurationElementPort: DeleteDomainConfigurationElementPort,
    private val getDomainConfigurationElementPort: GetDomainConfigurationElementPort,
    private val cloneDomainConfigurationElementPort: CloneDomainConfigurationElementPort,
    private val verifyImportDomainConfigurationPort: VerifyImportDomainConfigurationPort,
    private val authorizationFacade: AuthorizationFacade
) {

    // Two ports are each shared by two use cases: the collection-details port and the
    // element-details port each feed their own read use case and also
    // CreateDomainConfigurationElementHeaderUseCase. The element lookup port goes only to
    // DeleteDomainConfigurationElementUseCase, beside its delete port. Use case constructors take
    // arguments by position, ports first and AuthorizationFacade last, so that order must follow
    // each use case's own parameter list. The facade's arguments are named and may appear in any
    // order. Adding an operation means adding its port to the constructor, building its use case
    // here, and passing it under the matching name.
    @Bean
    internal fun domainConfigurationFacade(): DomainConfigurationFacade = DefaultDomainConfigurationFacade(
        getDomainConfigurationTreeUseCase = GetDomainConfigurationTreeUseCase(
            getDomainConfigurationTreePort,
            authorizationFacade
        ),
        getDomainConfigurationAttributeTreeUseCase = GetDomainConfigurationAttributeTreeUseCase(
            getDomainConfigurationAttributeTreePort,
            authorizationFacade
        ),
        getDomainConfigurationCollectionDetailsUseCase = GetDomainConfigurationCollectionDetailsUseCase(
            getDomainConfigurationCollectionDetailsPort,
            authorizationFacade
        ),
        getDomainConfigurationElementDetailsUseCase = GetDomainConfigurationElementDetailsUseCase(
            getDomainConfigurationElementDetailsPort,
            authorizationFacade
        ),
        getDomainConfigurationReferableElementsUseCase = GetDomainConfigurationReferableElementsUseCase(
            getDomainConfigurationReferableElementsPort,
            authorizationFacade
        ),
        getDomainConfigurationCopyableElementsUseCase = GetDomainConfigurationCopyableElementsUseCase(
            getDomainConfigurationCopyableElementsPort,
            authorizationFacade
        ),
        createDomainConfigurationElementHeaderUseCase = CreateDomainConfigurationElementHeaderUseCase(
            createDomainConfigurationElementHeaderPort,
            getDomainConfigurationCollectionDetailsPort,
            getDomainConfigurationElementDetailsPort,
            authorizationFacade
        ),
        createDomainConfigurationElementReferenceUseCase = CreateDomainConfigurationElementReferenceUseCase(
            createDomainConfigurationElementReferencePort,
            authorizationFacade
        ),
        deleteDomainConfigurationElementReferenceUseCase = DeleteDomainConfigurationElementReferenceUseCase(
            deleteDomainConfigurationElementReferencePort,
            authorizationFacade
        ),
        updateDomainConfigurationElementHeaderUseCase = UpdateDomainConfigurationElementHeaderUseCase(
            updateDomainConfigurationElementHeaderPort,
            authorizationFacade
        ),
        updateDomainConfigurationElementUseCase = UpdateDomainConfigurationElementUseCase(
            updateDomainConfigurationElementPort,
            authorizationFacade
        ),
        cloneDomainConfigurationElementUseCase = CloneDomainConfigurationElementUseCase(
            cloneDomainConfigurationElementPort,
            authorizationFacade
        ),
        deleteConfigurationUseCase = DeleteDomainConfigurationUseCase(deleteDomainConfigurationPort, authorizationFacade),
        deleteConfigurationElementUseCase = DeleteDomainConfigurationElementUseCase(deleteDomainConfigurationElementPort, getDomainConfigurationElementPort, authorizationFacade),
        exportDomainConfigurationUseCase = ExportDomainConfigurationUseCase(exportDomainConfigurationPort, authorizationFacade),
        importDomainConfigurationUseCase = ImportDomainConfigurationUseCase(importDomainConfigurationPort, authorizationFacade),
        verifyImportDomainConfigurationUseCase = VerifyImportDomainConfigurationUseCase(verifyImportDomainConfigurationPort, authorizationFacade)
    )
}
