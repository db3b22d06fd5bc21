/*
 * Carries an updated table to the update port. The factory maps the command's table into the
 * domain DecisionTable and bundles it with the profile code and a level code supplier.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.common.DecisionTableCommandMapper
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableCommand
import io.oblevik.studio.domain.decisiontables.DecisionTable

data class UpdateDecisionTableEvent(
    val decisionTable: DecisionTable,
    val profileCode: String?,
    val updatedLevelCodeSupplier: UpdatedLevelCodeSupplier?
) {
    companion object {
        /**
         * The factory requires a non-null supplier, but the constructor also accepts null when the
         * event is built directly.
         */
        fun from(command: UpdateDecisionTableCommand, updatedLevelCodeSupplier: UpdatedLevelCodeSupplier): UpdateDecisionTableEvent {
            val decisionTable = DecisionTableCommandMapper.map(command.decisionTable)
            return UpdateDecisionTableEvent(decisionTable, command.profileCode, updatedLevelCodeSupplier)
        }
    }
}
