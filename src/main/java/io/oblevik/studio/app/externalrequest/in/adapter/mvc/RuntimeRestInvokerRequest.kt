/*
 * Models the JSON body of the runtime-invoker endpoint and converts it into the use-case command,
 * adding the profile that arrives separately as a query parameter.
 */
package io.oblevik.studio.app.externalrequest.`in`.adapter.mvc

import io.oblevik.studio.app.externalrequest.dto.RuntimeRestInvokerCommand
import io.oblevik.studio.app.test.`in`.adapter.mvc.ArgumentRequest
import io.oblevik.studio.app.test.`in`.adapter.mvc.ElementRequest
import jakarta.validation.Valid
import jakarta.validation.constraints.NotEmpty

data class RuntimeRestInvokerRequest(
    @field:NotEmpty
    @field:Valid
    val requestElement: List<ElementRequest>,
    @field:Valid
    val requestArguments: List<ArgumentRequest>,
    @field:Valid
    val effectiveVersionConfiguration: EffectiveVersionConfigurationDto? = null
) {
    fun toCommand(profile: String?): RuntimeRestInvokerCommand = RuntimeRestInvokerCommand(
        effectiveVersionConfiguration = effectiveVersionConfiguration,
        requestElements = requestElement,
        requestArguments = requestArguments,
        profile = profile
    )
}
