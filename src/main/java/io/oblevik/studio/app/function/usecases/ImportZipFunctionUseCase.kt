/*
 * Imports several functions from an uploaded archive and reports the outcome. The reader turns the
 * file into ImportedFunction values, the authorization facade checks the caller's profile against
 * the profiles those functions name, and the port performs the import. The port receives the
 * functions together with the set of profile codes the facade returned, so it decides what to do
 * with them.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipCommand
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult
import io.oblevik.studio.app.function.out.port.ImportFunctionsEvent
import io.oblevik.studio.app.function.out.port.ImportFunctionsPort
import io.oblevik.studio.app.grant.MissingRightsMessageAliaser
import io.oblevik.studio.app.security.AuthorizationFacade

class ImportZipFunctionUseCase(
    private val functionsZipReader: FunctionsZipReader,
    private val importFunctionsPort: ImportFunctionsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ImportMultipleFunctionsZipCommand, ImportMultipleFunctionsZipResult> {

    override fun handle(input: ImportMultipleFunctionsZipCommand): ImportMultipleFunctionsZipResult {
        val functions: List<ImportedFunction> = functionsZipReader.read(input.file)

        // Profile codes are collected into a set, so functions sharing a profile are checked once;
        // functions without a profile add a single null entry.
        val unauthorizedProfileCodes = checkUnauthorizedProfileCodes(input, functions)
        val result = importFunctionsPort.handle(ImportFunctionsEvent(functions, input.profileCode, unauthorizedProfileCodes))
        // Only each report entry's info text is rewritten through the aliaser; every other field
        // of the result and its entries is kept by copy.
        return result.copy(report = result.report.map { it.copy(info = MissingRightsMessageAliaser.alias(it.info)) })
    }

    private fun checkUnauthorizedProfileCodes(input: ImportMultipleFunctionsZipCommand, functions: List<ImportedFunction>) =
        authorizationFacade.checkImportFunctionsAccess(input.profileCode, functions.map { it.profileCode }.toSet())
}
