/*
 * Runs a flow import. It reads flows from the uploaded zip and checks which of their profile codes
 * the caller may not import into. It hands both to the import port and returns the port's result
 * with the report messages rewritten.
 */
package io.oblevik.studio.app.flow.usecase.import_

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.ImportFlowsCommand
import io.oblevik.studio.app.flow.dto.ImportFlowsResult
import io.oblevik.studio.app.flow.out.port.ImportFlowsEvent
import io.oblevik.studio.app.flow.out.port.ImportFlowsPort
import io.oblevik.studio.app.grant.MissingRightsMessageAliaser
import io.oblevik.studio.app.security.AuthorizationFacade

class ImportFlowsUseCase(
    private val flowsZipReader: FlowsZipReader,
    private val importFlowsPort: ImportFlowsPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ImportFlowsCommand, ImportFlowsResult> {

    override fun handle(input: ImportFlowsCommand): ImportFlowsResult {
        val flows = flowsZipReader.read(input.file, input.profileCode)

        val unauthorizedProfileCodes = checkUnauthorizedProfileCodes(input, flows)

        return importFlowsPort.handle(
            ImportFlowsEvent(flows, input.profileCode, unauthorizedProfileCodes),
        ).run {
            // Only the report changes: each entry's info goes through MissingRightsMessageAliaser,
            // and the rest of the result is kept.
            copy(
                report = report.map {
                    it.copy(info = MissingRightsMessageAliaser.alias(it.info))
                },
            )
        }
    }

    private fun checkUnauthorizedProfileCodes(
        input: ImportFlowsCommand,
        flows: List<ImportedFlow>,
    ): Set<String?> {
        // Collects the distinct profile codes across all flows, and a flow without one contributes
        // null.
        val profileCodes = flows.map { it.profileCode }.toSet()
        return authorizationFacade.checkImportFlowsAccess(input.profileCode, profileCodes)
    }
}
