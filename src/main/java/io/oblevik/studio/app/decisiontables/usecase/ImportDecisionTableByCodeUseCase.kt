/*
 * Imports a decision table by code. It checks import rights for the profile, builds an xlsx import
 * event from the command and hands it to the xlsx port. In the port's result, each report entry's
 * info text is passed through MissingRightsMessageAliaser, and copy keeps every other field as
 * returned.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTableByCodeCommand
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportXlsxDecisionTablePort
import io.oblevik.studio.app.grant.MissingRightsMessageAliaser
import io.oblevik.studio.app.security.AuthorizationFacade

class ImportDecisionTableByCodeUseCase(
    private val importXlsxDecisionTablePort: ImportXlsxDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ImportDecisionTableByCodeCommand, ImportDecisionTablesResult> {

    override fun handle(input: ImportDecisionTableByCodeCommand): ImportDecisionTablesResult {
        authorizationFacade.checkImportDecisionTablesAccess(input.profileCode)
        val event = ImportXlsxDecisionTableEvent.from(input)
        // Only the report list is rewritten, and map is one-to-one, so the number and order of
        // entries stay the same.
        return importXlsxDecisionTablePort.handle(event)
            .let { result ->
                result.copy(
                    report = result.report.map { it.copy(info = MissingRightsMessageAliaser.alias(it.info)) }
                )
            }
    }
}
