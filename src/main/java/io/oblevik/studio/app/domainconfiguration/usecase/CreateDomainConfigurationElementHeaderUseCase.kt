/*
 * Creates an element header inside an existing collection. `handle` checks access, then resolves
 * the collection's numeric id through the collection-details port. It builds the event with that
 * id and validates it. It then uses the element-details port to make sure no element already sits
 * at the collection path plus the new code, and only then calls the create port. The lookups and
 * the create are separate port calls made in that fixed order, and each step stops the flow by
 * throwing.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.DomainPath
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementHeaderCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.CreateDomainConfigurationElementHeaderResult
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.CreateDomainConfigurationElementHeaderValidator
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainConfigurationBusinessValidationException
import io.oblevik.studio.app.exception.DomainConfigurationCollectionNotFoundException
import io.oblevik.studio.app.exception.DomainConfigurationElementAlreadyExistsException
import io.oblevik.studio.app.security.AuthorizationFacade

class CreateDomainConfigurationElementHeaderUseCase(
    private val createDomainConfigurationElementHeaderPort: CreateDomainConfigurationElementHeaderPort,
    private val getDomainConfigurationCollectionDetailsPort: GetDomainConfigurationCollectionDetailsPort,
    private val getDomainConfigurationElementDetailsPort: GetDomainConfigurationElementDetailsPort,
    private val authorizationFacade: AuthorizationFacade
) :
    UseCase<CreateDomainConfigurationElementHeaderCommand, CreateDomainConfigurationElementHeaderResult> {

    override fun handle(input: CreateDomainConfigurationElementHeaderCommand): CreateDomainConfigurationElementHeaderResult {
        authorizationFacade.checkCreateDomainConfigurationElementHeaderAccess(input.profileCode)

        // Throws `DomainConfigurationCollectionNotFoundException` when no returned collection
        // matches the path's last segment, so validation and creation never run for a missing
        // collection.
        val collectionId = getCollectionId(input.collectionPath, input.profileCode)
        val event = input.toEvent(collectionId)
        validate(event)

        // Runs after validation, so the element path is built from an event the validator has
        // already accepted.
        checkIfElementAlreadyExists(event)

        createDomainConfigurationElementHeaderPort.handle(event)

        return CreateDomainConfigurationElementHeaderResult.SUCCESS
    }

    // A successful details lookup means the element is already there.
    private fun checkIfElementAlreadyExists(event: CreateDomainConfigurationElementHeaderEvent) {
        // The new element's path is derived from the collection path and the new code, which is
        // the same path a later details lookup would use.
        val elementPath = DomainPath.concatElementPath(event.collectionPath, event.code)
        // `runCatching` swallows any exception from the lookup, so a failure of any kind, not only
        // not-found, counts as "element absent" and creation proceeds. The throw inside
        // `onSuccess` runs outside `runCatching`, so it reaches the caller.
        kotlin
            .runCatching {
                getDomainConfigurationElementDetailsPort.handle(
                    GetDomainConfigurationElementDetailsEvent(elementPath, event.profileCode)
                )
            }
            .onSuccess {
                throw DomainConfigurationElementAlreadyExistsException(elementPath)
            }
    }

    /**
     * Finds the id of the collection whose code equals the last path segment, among the
     * collections the details port returns for this path and profile.
     */
    private fun getCollectionId(collectionPath: String, profileCode: String): Int {
        // The first `let` ignores its receiver, so the port query is built from the full path. The
        // code is computed again inside `find` for the match.
        return getCollectionCode(collectionPath)
            .let { GetDomainConfigurationCollectionDetailsEvent(collectionPath, profileCode) }
            .let { getDomainConfigurationCollectionDetailsPort.handle(it) }
            .collections
            .find { it.code == getCollectionCode(collectionPath) }
            ?.id ?: throw DomainConfigurationCollectionNotFoundException(collectionPath)
    }

    private fun validate(event: CreateDomainConfigurationElementHeaderEvent) {
        val validator = CreateDomainConfigurationElementHeaderValidator(event)
        val validationResult = validator.validate()
        if (validationResult.isError()) {
            throw DomainConfigurationBusinessValidationException(validationResult)
        }
    }

    /**
     * Returns the text after the last slash, so "root/shapes" gives "shapes". With no slash,
     * `lastIndexOf` is -1 and the whole string comes back; a trailing slash gives an empty code.
     */
    private fun getCollectionCode(collectionPath: String): String {
        val lastIndexOf = collectionPath.lastIndexOf("/")
        return collectionPath.substring(lastIndexOf + 1)
    }
}
