/*
 * Lists context types after an access check and marks each with whether it is used as an
 * attribute. The list port supplies the types, the usage port is asked about each one by id, and
 * the converter joins each type with its flag into a result.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.ContextResult
import io.oblevik.studio.app.context.dto.ContextResultConverter
import io.oblevik.studio.app.context.dto.GetContextTypeListQuery
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedEvent
import io.oblevik.studio.app.context.out.port.CheckContextTypeIsUsedPort
import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class GetContextTypeListUseCase(
    private val getContextTypeListPort: GetContextTypeListPort,
    private val checkContextTypeIsUsedPort: CheckContextTypeIsUsedPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetContextTypeListQuery, List<ContextResult>> {

    override fun handle(input: GetContextTypeListQuery): List<ContextResult> {
        // The access check comes before any port call, so no context data is read when it fails.
        authorizationFacade.checkGetContextTypesAccess()
        // An empty list gives an empty result with no usage checks; otherwise the usage port is
        // called once per type, so three types mean three extra calls. requireNotNull throws
        // IllegalArgumentException for any type without an id.
        return getContextTypeListPort
            .handle(input.toEvent())
            .map { contextType ->
                ContextResultConverter.convert(
                    contextType = contextType,
                    isUsedAsAttribute = checkContextTypeIsUsedPort.handle(
                        event = CheckContextTypeIsUsedEvent(
                            requireNotNull(contextType.id)
                        )
                    )
                )
            }
    }
}
