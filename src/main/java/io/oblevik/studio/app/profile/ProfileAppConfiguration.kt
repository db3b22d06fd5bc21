/*
 * Wires the profile module for Spring: outbound ports and the authorization facade arrive by
 * constructor injection, and a single bean method builds the six use cases by hand and hands them
 * to DefaultProfileFacade. The use cases are not beans themselves, so they exist only inside the
 * facade, and the bean is exposed under the ProfileFacade type.
 */
package io.oblevik.studio.app.profile

import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.profile.out.port.ChangeProfilePort
import io.oblevik.studio.app.profile.out.port.CreateProfilePort
import io.oblevik.studio.app.profile.out.port.DeleteProfilePort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.profile.out.port.UpdateProfilePort
import io.oblevik.studio.app.profile.usecase.AssignToProfileUseCase
import io.oblevik.studio.app.profile.usecase.CreateProfileUseCase
import io.oblevik.studio.app.profile.usecase.DeleteProfileUseCase
import io.oblevik.studio.app.profile.usecase.DetachFromProfileUseCase
import io.oblevik.studio.app.profile.usecase.GetProfilesUseCase
import io.oblevik.studio.app.profile.usecase.UpdateProfileUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, Spring does not intercept calls between bean methods, which does not
 * matter here because only one bean method exists and it calls no other.
 */
@Configuration(proxyBeanMethods = false)
open class ProfileAppConfiguration (
    private val getProfilesPort: GetProfilesPort,
    private val deleteProfilePort: DeleteProfilePort,
    private val createProfilePort: CreateProfilePort,
    private val updateProfilePort: UpdateProfilePort,
    private val changeProfilePort: ChangeProfilePort,
    private val createDomainTypePort: CreateDomainTypePort,
    private val createContextTypePort: CreateContextTypePort,
    private val authorizationFacade: AuthorizationFacade,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getFunctionPort: GetFunctionPort,
    private val getFlowPort: GetFlowPort
) {
    /**
     * Every use case shares the same authorization facade; create also gets the domain-type and
     * context-type creation ports, while assign and detach both receive the change port plus the
     * decision table, function and flow lookups.
     */
    @Bean
    internal open fun profileFacade(): ProfileFacade = DefaultProfileFacade(
        getProfilesUseCase = GetProfilesUseCase(getProfilesPort, authorizationFacade),
        deleteProfileUseCase = DeleteProfileUseCase(deleteProfilePort, authorizationFacade),
        createProfileUseCase = CreateProfileUseCase(createProfilePort, createDomainTypePort, createContextTypePort, authorizationFacade),
        updateProfileUseCase = UpdateProfileUseCase(updateProfilePort, authorizationFacade),
        assignToProfileUseCase = AssignToProfileUseCase(changeProfilePort, getDecisionTablePort, getFunctionPort, getFlowPort, authorizationFacade),
        detachFromProfileUseCase = DetachFromProfileUseCase(changeProfilePort, getDecisionTablePort, getFunctionPort, getFlowPort, authorizationFacade)
    )
}
