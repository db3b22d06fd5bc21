/*
 * Carries the three flags of a verify-import result to the MVC layer for the client to read.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.hdomain.dto.VerifyImportDomainDefinitionResult

data class VerifyImportDomainDefinitionResponse(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean
) {
    companion object {
        /**
         * Copies each flag by name from the result, so a new flag on the result needs a matching
         * field here and a line in this call.
         */
        fun from(result: VerifyImportDomainDefinitionResult): VerifyImportDomainDefinitionResponse {
            return VerifyImportDomainDefinitionResponse(
                rootTypeOverride = result.rootTypeOverride,
                definitionAndConfigurationRemoval = result.definitionAndConfigurationRemoval,
                definitionRemoval = result.definitionRemoval
            )
        }
    }
}
