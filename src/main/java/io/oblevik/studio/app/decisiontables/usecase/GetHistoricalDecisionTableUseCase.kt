/*
 * Returns a past snapshot of a decision table. It first runs an access check on the table code and
 * profile, then loads that table's history and picks the entry matching the requested event id.
 * Finally it loads the snapshot that entry points to and copies it field by field into the result
 * DTO.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement
import io.oblevik.studio.domain.decisiontables.UserDefinedType

class GetHistoricalDecisionTableUseCase(
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val getHistoricalDecisionTablePort: GetHistoricalDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetHistoricalDecisionTableQuery, GetHistoricalDecisionTableResult> {
    /**
     * The access check runs before either port is called, so nothing is read for a caller whose
     * check fails.
     */
    override fun handle(input: GetHistoricalDecisionTableQuery): GetHistoricalDecisionTableResult {
        authorizationFacade.checkGetHistoricalDecisionTableAccess(input.code, input.profileCode)
        // The whole history for the code and profile is fetched and searched in memory;
        // input.eventId is matched against each element's id here and is not passed to the port.
        val historyElement = getDecisionTableHistoryPort.handle(
            GetDecisionTableHistoryEvent(
                code = input.code,
                profileCode = input.profileCode
            )
        ).findOrThrow(
            input.eventId,
            input.code
        )
        // The snapshot is looked up by the history element's elementId, a separate key from the
        // event id that was matched above.
        return getHistoricalDecisionTablePort.handle(GetHistoricalDecisionTableEvent(historyElement.elementId)).toResult()
    }

    /**
     * Returns the first element, in the port's list order, whose id equals eventId and whose
     * operation is not DELETE. An empty list, an unknown id, or an id whose only entry is a DELETE
     * all throw DecisionTableNotFoundStudioException carrying the event id and table code. If ids
     * repeat, the earliest non-delete match wins.
     */
    private fun List<DecisionTableHistoryElement>.findOrThrow(
        eventId: Int,
        code: String
    ): DecisionTableHistoryElement =
        this.firstOrNull { it.id == eventId && it.operation != Operation.DELETE }
            ?: throw DecisionTableNotFoundStudioException(eventId, code)

    /**
     * userDefinedType is not a stored field: it is true when the snapshot is a dictionary.
     */
    private fun DecisionTable.toResult(): GetHistoricalDecisionTableResult {
        // This result carries aiModelSource, region, head and profileCode in addition to the
        // fields the open-table result has.
        return GetHistoricalDecisionTableResult(
            code = this.code,
            name = this.name,
            description = this.description,
            matchRequired = this.matchRequired,
            distinct = this.distinct,
            inMemory = this.inMemory,
            aiModelSource = this.aiModelSource,
            externalSource = this.externalSource,
            lastUpdate = this.lastUpdate,
            input = this.input,
            output = this.output,
            alias = this.alias,
            masterName = this.masterName,
            aliasNames = this.aliasNames,
            userDefinedType = this is UserDefinedType,
            region = this.region,
            tags = this.tags,
            head = this.head,
            profileCode = this.profileCode
        )
    }
}
