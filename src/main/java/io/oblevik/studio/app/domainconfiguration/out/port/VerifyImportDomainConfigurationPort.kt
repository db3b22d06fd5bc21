/*
 * Declares one handler that takes an import verification event and returns a
 * VerifyImportDomainConfigurationPortResult.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface VerifyImportDomainConfigurationPort {

        fun handle(event: VerifyImportDomainConfigurationEvent) : VerifyImportDomainConfigurationPortResult
}
