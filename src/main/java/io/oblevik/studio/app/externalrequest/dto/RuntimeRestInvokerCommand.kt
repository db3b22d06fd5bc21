/*
 * Carries request data from the web layer to the use case; it is built by
 * RuntimeRestInvokerRequest.toCommand, with profile set from the optional profileCode query
 * parameter, or null when absent.
 */
package io.oblevik.studio.app.externalrequest.dto

import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.EffectiveVersionConfigurationDto
import io.oblevik.studio.app.test.`in`.adapter.mvc.ArgumentRequest
import io.oblevik.studio.app.test.`in`.adapter.mvc.ElementRequest

data class RuntimeRestInvokerCommand(
    val effectiveVersionConfiguration: EffectiveVersionConfigurationDto?,
    val requestElements: List<ElementRequest>,
    val requestArguments: List<ArgumentRequest>,
    val profile: String? = null
)
