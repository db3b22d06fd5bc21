/*
 * Builds per-element permission flags for the domain-configuration collections found at a path for
 * a profile. handle first checks that the caller may ask at all, then fetches the collections
 * through the port. For every element, createElementAccessInfo runs five authorization checks,
 * each wrapped by hasAccess so that a denial becomes false instead of an error.
 */
package io.oblevik.studio.app.security.usecase

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoResult

class GetDomainConfigurationCollectionAccessInfoUseCase(
    private val getDomainConfigurationCollectionDetailsPort: GetDomainConfigurationCollectionDetailsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDomainConfigurationCollectionAccessInfoQuery, GetDomainConfigurationCollectionAccessInfoResult> {
    companion object {
        private val logger = KotlinLogging.logger {}
    }

    override fun handle(input: GetDomainConfigurationCollectionAccessInfoQuery): GetDomainConfigurationCollectionAccessInfoResult {
        // Runs before the port is called, so if this check throws, nothing is fetched and the
        // exception reaches the caller instead of becoming a false flag.
        authorizationFacade.checkGetDomainConfigurationCollectionAccessInfoAccess(input.profileCode);
        val event = GetDomainConfigurationCollectionDetailsEvent(
            input.path,
            input.profileCode
        )
        val collections =
            getDomainConfigurationCollectionDetailsPort.handle(event).collections
        // Keeps the port's order of collections and of elements, and each element keeps its own
        // path and code so the flags can be matched back to it.
        return GetDomainConfigurationCollectionAccessInfoResult(
            collections.map {
                GetDomainConfigurationCollectionAccessInfoResult.CollectionAccessInfo(
                    it.code,
                    it.elements.map { element ->
                        createElementAccessInfo(element.path, element.code, input.profileCode)
                    }
                )
            }
        )
    }

    private fun createElementAccessInfo(
        path: String,
        code: String,
        profileCode: String
    ): GetDomainConfigurationCollectionAccessInfoResult.ElementAccessInfo {
        // Flags are passed by position in this order: details, update, header update, delete,
        // clone. Each check runs on its own, so a collection of 3 elements costs 15 facade checks.
        return GetDomainConfigurationCollectionAccessInfoResult.ElementAccessInfo(
            path,
            code,
            hasAccess {
                authorizationFacade.checkGetDomainConfigurationElementDetailsAccess(
                    path,
                    profileCode
                )
            },
            hasAccess {
                authorizationFacade.checkUpdateDomainConfigurationElementAccess(
                    path,
                    profileCode
                )
            },
            hasAccess {
                authorizationFacade.checkUpdateDomainConfigurationElementHeaderAccess(
                    path,
                    profileCode
                )
            },
            hasAccess {
                authorizationFacade.checkDeleteDomainConfigurationElementAccess(
                    path,
                    profileCode
                )
            },
            hasAccess {
                authorizationFacade.checkCloneDomainConfigurationElementAccess(
                    path,
                    profileCode
                )
            }
        )
    }

    /**
     * Turns a throwing check into a boolean. A normal return gives true, and a StudioException
     * gives false and is logged only at trace level. Any other exception type is not caught and
     * aborts the whole handle call.
     */
    private fun hasAccess(check: () -> Unit): Boolean {
        return try {
            check()
            true
        } catch (e: StudioException) {
            logger.trace(e, { "Access denied" })
            false
        }
    }
}
