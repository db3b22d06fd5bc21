/*
 * Outbound port that consumes an import event and returns an ImportResult.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.domain.domainconfiguration.ImportResult

interface ImportDomainDefinitionPort {
    fun handle(event: ImportDomainDefinitionEvent): ImportResult
}
