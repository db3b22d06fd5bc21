/*
 * Returns the outcome of an import verification as three flags. The companion's from copies each
 * flag by name from the result, so the response always holds the same values as the result it came
 * from.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationResult

data class VerifyImportDomainConfigurationResponse(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean
) {
    companion object {
        fun from(result: VerifyImportDomainConfigurationResult) =
            VerifyImportDomainConfigurationResponse(
                rootTypeOverride = result.rootTypeOverride,
                definitionAndConfigurationRemoval = result.definitionAndConfigurationRemoval,
                definitionRemoval = result.definitionRemoval
            )
    }
}
