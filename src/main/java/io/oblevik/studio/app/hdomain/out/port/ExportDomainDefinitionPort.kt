/*
 * Outbound port that takes an export event and produces its result as a String.
 */
package io.oblevik.studio.app.hdomain.out.port

interface ExportDomainDefinitionPort {
    fun handle(event: ExportDomainDefinitionEvent): String
}
