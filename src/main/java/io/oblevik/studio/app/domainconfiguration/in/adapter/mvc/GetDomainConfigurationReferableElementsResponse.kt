/*
 * Wraps the reference strings of a referable-elements port result in a response object, passing
 * the list through unchanged.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationReferableElementsResult

data class GetDomainConfigurationReferableElementsResponse(val references: List<String>) {
    companion object {
        fun from(result: GetDomainConfigurationReferableElementsResult) =
            GetDomainConfigurationReferableElementsResponse(result.references)
    }
}
