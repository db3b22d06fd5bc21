/*
 * Creates a profile and seeds it with a default root domain type and a default root context type.
 * After the access check, the command becomes a CreateProfileEvent, and that event's code keys
 * both follow-up events. The three port calls run in a fixed order: the profile first, then the
 * domain type, then the context type.
 */
package io.oblevik.studio.app.profile.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.out.port.CreateContextTypeEvent
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.profile.dto.CreateProfileCommand
import io.oblevik.studio.app.profile.dto.CreateProfileResult
import io.oblevik.studio.app.profile.out.port.CreateProfileEvent
import io.oblevik.studio.app.profile.out.port.CreateProfilePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.context.ContextTypeFactory
import io.oblevik.studio.domain.hdomain.DomainTypeFactory

class CreateProfileUseCase(
    private val createProfilePort: CreateProfilePort,
    private val createDomainTypePort: CreateDomainTypePort,
    private val createContextTypePort: CreateContextTypePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CreateProfileCommand, CreateProfileResult> {

    override fun handle(input: CreateProfileCommand): CreateProfileResult {

        authorizationFacade.checkCreateProfileAccess()

        val createProfileEvent = CreateProfileEvent.from(input)
        createProfilePort.handle(createProfileEvent)

        // Takes the event's code rather than the command's, so the seeded types refer to the same
        // code that was sent to the profile port.
        createDomainTypePort.handle(
            createRootDomainTypeEvent(createProfileEvent.code)
        )

        createContextTypePort.handle(
            createContextTypeEvent(createProfileEvent.code)
        )

        return CreateProfileResult.SUCCESS
    }

    /**
     * Copies the code, name, description and root flag from the factory's default root domain
     * type; the two trailing lists are passed empty.
     */
    private fun createRootDomainTypeEvent(profile: String) =
        DomainTypeFactory.createDefaultRootDomainType().let {
            CreateDomainTypeEvent(
                profile,
                it.code,
                it.name,
                it.description,
                it.root,
                listOf(),
                listOf()
            )
        }

    private fun createContextTypeEvent(profileCode: String) =
        CreateContextTypeEvent(
            ContextTypeFactory.createDefaultRootContextType(), profileCode
        )
}
