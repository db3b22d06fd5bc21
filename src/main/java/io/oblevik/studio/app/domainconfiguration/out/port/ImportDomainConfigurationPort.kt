/*
 * Outbound contract that imports the event's stream into its profile and returns an ImportResult.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.ImportResult

interface ImportDomainConfigurationPort {
    fun handle(
        event: ImportDomainConfigurationEvent
    ): ImportResult
}
