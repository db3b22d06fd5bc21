/*
 * Fulfils the generic use case contract by delegating each command to a JSON mapper.
 */
package io.oblevik.studio.app.externalrequest.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.externalrequest.dto.RuntimeRestInvokerCommand
import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.RuntimeRestInvokerResponse

class RuntimeRestInvokerUseCase : UseCase<RuntimeRestInvokerCommand, RuntimeRestInvokerResponse> {
    override fun handle(input: RuntimeRestInvokerCommand): RuntimeRestInvokerResponse {
        // The response comes entirely from the mapper call. This class holds no state, so one
        // instance can serve every call.
        return RuntimeRestJsonMapper.mapToExecutedJson(input)
    }
}
