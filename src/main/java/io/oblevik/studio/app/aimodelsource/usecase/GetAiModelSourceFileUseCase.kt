/*
 * Serves the AI model source file attached to a decision table. handle checks access for code and
 * profile, loads the decision table by those two keys, builds the file event from that table, and
 * maps the port's reply into the result.
 */
package io.oblevik.studio.app.aimodelsource.usecase

import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileResult
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFileEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFilePort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetAiModelSourceFileUseCase(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getAiModelSourceFilePort: GetAiModelSourceFilePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetAiModelSourceFileQuery, GetAiModelSourceFileResult> {
    override fun handle(input: GetAiModelSourceFileQuery): GetAiModelSourceFileResult {
        // The access check runs before any port call, so a refused caller causes no lookup.
        authorizationFacade.checkGetAiModelSourceFileAccess(input.code, input.profileCode)
        val decisionTable = getDecisionTablePort
            .handle(GetDecisionTableEvent(input.code, input.profileCode))
        return getAiModelSourceFilePort
            .handle(GetAiModelSourceFileEvent.from(decisionTable))
            .let(GetAiModelSourceFileResult::from)
    }
}
