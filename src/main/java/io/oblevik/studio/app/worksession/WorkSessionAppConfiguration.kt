/*
 * Builds the single work session facade that the rest of the application calls, wiring eight use
 * cases from ports and security services that Spring injects into the constructor. Each use case
 * gets only the ports it needs, but several are shared: authorizationFacade goes to all eight,
 * getWorkSessionElementsPort to three, and the bookmark list and delete ports to both the reject
 * and the remove-elements use cases. The facade then delegates its calls to these use case
 * objects. None of them is exposed as a bean of its own.
 */
package io.oblevik.studio.app.worksession

import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.region.out.port.GetRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsPort
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionPort
import io.oblevik.studio.app.worksession.usecases.DefaultWorkSessionFacade
import io.oblevik.studio.app.worksession.usecases.GetOpenWorkSessionsContainingElementUseCase
import io.oblevik.studio.app.worksession.usecases.GetWorkSessionElementsUseCase
import io.oblevik.studio.app.worksession.usecases.GetWorkSessionListingUseCase
import io.oblevik.studio.app.worksession.usecases.GetWorkSessionUseCase
import io.oblevik.studio.app.worksession.usecases.PublishMultipleWorkSessionUseCase
import io.oblevik.studio.app.worksession.usecases.RejectMultipleWorkSessionUseCase
import io.oblevik.studio.app.worksession.usecases.RemoveElementsFromWorkSessionUseCase
import io.oblevik.studio.app.worksession.usecases.VerifyWorkSessionCohesionUseCase
import io.oblevik.studio.app.worksession.usecases.WorkSessionFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The constructor holds one injected reference per dependency and keeps no other state. Every
 * field is read only inside workSessionFacade, so a port listed here but not passed to any use
 * case would still need a matching bean for the context to start. Adding a dependency to a use
 * case means adding a parameter here as well.
 */
@Configuration
internal class WorkSessionAppConfiguration(
    private val getWorkSessionPort: GetWorkSessionPort,
    private val getWorkSessionElementsCountPort: GetWorkSessionElementsCountPort,
    private val getWorkSessionElementsPort: GetWorkSessionElementsPort,
    private val getWorkSessionsPort: GetWorkSessionsPort,
    private val publishWorkSessionPort: PublishWorkSessionPort,
    private val rejectWorkSessionPort: RejectWorkSessionPort,
    private val removeElementsFromWorkSessionPort: RemoveElementsFromWorkSessionPort,
    private val verifyWorkSessionCohesionPort: VerifyWorkSessionCohesionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val securityProvider: SecurityProvider,
    private val getOpenWorkSessionsContainingElementPort: GetOpenWorkSessionsContainingElementPort,
    private val getFunctionPort: GetFunctionPort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getFlowPort: GetFlowPort,
    private val getDomainConfigurationElementPort: GetDomainConfigurationElementPort,
    private val getRegionPort: GetRegionPort,
    private val getBookmarkListPort: GetBookmarkListPort,
    private val deleteBookmarkPort: DeleteBookmarkPort
) {

    /**
     * Because the class is a Spring configuration, the facade built here is a singleton by
     * default, so all its use cases share the same port instances. The use case constructors take
     * named arguments, so their order is free. The use cases themselves go to
     * DefaultWorkSessionFacade by position, so their order must follow that constructor's
     * parameters. Moving one use case means checking that constructor first.
     */
    @Bean
    internal fun workSessionFacade(): WorkSessionFacade =
        DefaultWorkSessionFacade(
            GetWorkSessionUseCase(getWorkSessionPort = getWorkSessionPort, authorizationFacade = authorizationFacade),
            GetWorkSessionElementsUseCase(getWorkSessionElementsPort = getWorkSessionElementsPort, getWorkSessionPort = getWorkSessionPort, authorizationFacade = authorizationFacade),
            GetWorkSessionListingUseCase(getWorkSessionsPort = getWorkSessionsPort, getWorkSessionElementsCountPort = getWorkSessionElementsCountPort, securityProvider = securityProvider, authorizationFacade = authorizationFacade),
            PublishMultipleWorkSessionUseCase(publishWorkSessionPort = publishWorkSessionPort, authorizationFacade = authorizationFacade, localizedMessageFactory = localizedMessageFactory),
            RejectMultipleWorkSessionUseCase(
                rejectWorkSessionPort = rejectWorkSessionPort,
                authorizationFacade = authorizationFacade,
                localizedMessageFactory = localizedMessageFactory,
                getWorkSessionElementsPort = getWorkSessionElementsPort,
                getBookmarkListPort = getBookmarkListPort,
                deleteBookmarkPort = deleteBookmarkPort,
            ),
            RemoveElementsFromWorkSessionUseCase(
                removeElementsFromWorkSessionPort = removeElementsFromWorkSessionPort,
                getWorkSessionElementsPort = getWorkSessionElementsPort,
                getBookmarkListPort = getBookmarkListPort,
                deleteBookmarkPort = deleteBookmarkPort,
                authorizationFacade = authorizationFacade
            ),
            VerifyWorkSessionCohesionUseCase(verifyWorkSessionCohesionPort = verifyWorkSessionCohesionPort, authorizationFacade = authorizationFacade),
            GetOpenWorkSessionsContainingElementUseCase(
                getOpenWorkSessionsContainingElementPort = getOpenWorkSessionsContainingElementPort,
                getFunctionPort = getFunctionPort,
                getDecisionTablePort = getDecisionTablePort,
                getFlowPort = getFlowPort,
                getDomainConfigurationElementPort = getDomainConfigurationElementPort,
                getRegionPort = getRegionPort,
                securityProvider = securityProvider,
                authorizationFacade = authorizationFacade
            )
        )

}
