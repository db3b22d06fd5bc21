/*
 * Opens a decision table and returns its current state. After an access check on the code and the
 * requested profile, the table is read once to learn the profile it is stored under. The open port
 * is then called with that profile, and the table is read again with it to build the result. The
 * caller's profile code is used only for the check and the first lookup.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.OpenDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.OpenDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.OpenDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.UserDefinedType

class OpenDecisionTableUseCase(
    private val openDecisionTablePort: OpenDecisionTablePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<OpenDecisionTableCommand, OpenDecisionTableResult> {

    override fun handle(input: OpenDecisionTableCommand): OpenDecisionTableResult {
        authorizationFacade.checkOpenDecisionTableAccess(input.code, input.profileCode)
        // The table's own profileCode can differ from input.profileCode, and both later port calls
        // use the table's value.
        val dtProfileCode = getDecisionTablePort.handle(
            event = GetDecisionTableEvent(
                code = input.code,
                profileCode = input.profileCode,
            )
        ).profileCode
        openDecisionTablePort.handle(
            event = OpenDecisionTableEvent(
                code = input.code,
                profileCode = dtProfileCode
            )
        )

        // This second read happens after the open call, so the result shows the table as stored
        // after opening rather than the state from the first read.
        return getDecisionTablePort.handle(
            event = GetDecisionTableEvent(
                code = input.code,
                profileCode = dtProfileCode
            )
        ).toResult()
    }

    /**
     * This result is narrower than the historical one, with no aiModelSource, region, head or
     * profileCode. userDefinedType is derived from the runtime type, not copied from a field.
     */
    private fun DecisionTable.toResult(): OpenDecisionTableResult =
        OpenDecisionTableResult(
            code = this.code,
            name = this.name,
            description = this.description,
            matchRequired = this.matchRequired,
            distinct = this.distinct,
            inMemory = this.inMemory,
            externalSource = this.externalSource,
            lastUpdate = this.lastUpdate,
            input = this.input,
            output = this.output,
            alias = this.alias,
            masterName = this.masterName,
            aliasNames = this.aliasNames,
            userDefinedType = this is UserDefinedType,
            tags = this.tags
        )
}
