/*
 * Handles a matrix update command in a fixed order: it checks the caller's update access for the
 * table and profile, loads the decision table through a port, validates the command against that
 * table, and only then builds the event and passes it to the update port. Validation needs the
 * loaded table because entry values are checked against its levels.
 */
package io.oblevik.studio.app.matrix.usecase

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.matrix.dto.UpdateMatrixResult
import io.oblevik.studio.app.matrix.out.port.UpdateMatrixPort
import io.oblevik.studio.app.matrix.usecase.validator.UpdateMatrixValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.decisiontables.DecisionTable

class UpdateMatrixUseCase(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val updateMatrixPort: UpdateMatrixPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateMatrixCommand, UpdateMatrixResult> {

    override fun handle(input: UpdateMatrixCommand): UpdateMatrixResult {
        authorizationFacade.checkUpdateMatrixAccess(input.decisionTableCode, input.profileCode)
        val event = GetDecisionTableEvent(input.decisionTableCode, input.profileCode)
        val table = getDecisionTablePort.handle(event)

        validate(input, table)

        val updateEvent = UpdateMatrixEvent.from(input, table)
        updateMatrixPort.handle(updateEvent)

        // Success is returned once the port call returns; failures reach the caller only as
        // exceptions.
        return UpdateMatrixResult(Status.SUCCESS)
    }

    private fun validate(input: UpdateMatrixCommand, decisionTable: DecisionTable) {
        val validationResult = UpdateMatrixValidator(input, decisionTable).validate()
        // A failed validation throws BusinessValidationException carrying the whole result, so the
        // update port is not called.
        if (validationResult.isError()) {
            throw BusinessValidationException(validationResult)
        }
    }
}
