/*
 * Declares the single entry point through which callers run a runtime REST invoker command and
 * receive its response.
 */
package io.oblevik.studio.app.externalrequest.usecases

import io.oblevik.studio.app.externalrequest.dto.RuntimeRestInvokerCommand
import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.RuntimeRestInvokerResponse

interface ExternalRequestFacade{
    fun runtimeRestInvokerUseCase(command: RuntimeRestInvokerCommand): RuntimeRestInvokerResponse
}
