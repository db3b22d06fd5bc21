/*
 * Implements the facade by passing each command straight to the injected use case. The facade adds
 * no logic of its own.
 */
package io.oblevik.studio.app.externalrequest.usecases

import io.oblevik.studio.app.externalrequest.dto.RuntimeRestInvokerCommand
import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.RuntimeRestInvokerResponse

class DefaultExternalRequestFacade(
    private val runtimeRestInvokerUseCase: RuntimeRestInvokerUseCase
): ExternalRequestFacade {
    /**
     * Returns exactly what the use case's handle produces. Nothing is checked, caught or
     * transformed here.
     */
    override fun runtimeRestInvokerUseCase(command: RuntimeRestInvokerCommand): RuntimeRestInvokerResponse {
        return runtimeRestInvokerUseCase.handle(command)
    }
}
