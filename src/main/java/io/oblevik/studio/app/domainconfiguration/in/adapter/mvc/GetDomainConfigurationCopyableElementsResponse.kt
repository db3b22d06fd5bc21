/*
 * Wraps the port's copyable-elements result for the MVC response; from() passes the result's
 * elementsToCopy list straight through, so its order and contents, including an empty list, stay
 * as the port returned them.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCopyableElementsResult

data class GetDomainConfigurationCopyableElementsResponse(
    val elementsToCopy: List<String>
) {
    companion object {
        fun from(result: GetDomainConfigurationCopyableElementsResult) =
            GetDomainConfigurationCopyableElementsResponse(
                elementsToCopy = result.elementsToCopy
            )
    }
}
