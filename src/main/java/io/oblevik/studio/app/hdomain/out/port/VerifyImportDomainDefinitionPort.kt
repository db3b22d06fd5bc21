/*
 * Outbound contract: handle takes a verify event and returns three boolean flags.
 */
package io.oblevik.studio.app.hdomain.out.port

interface VerifyImportDomainDefinitionPort {
    fun handle(event: VerifyImportDomainDefinitionEvent): VerifyImportDomainDefinitionPortResult
}
