/*
 * Serves only the decision-table part of the dictionaries by delegating to GetDictionariesUseCase.
 */
package io.oblevik.studio.app.dictionary.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.dictionary.dto.DecisionTableDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDecisionTableDictionariesQuery
import io.oblevik.studio.app.dictionary.dto.GetDictionaryQuery

class GetDecisionTableDictionariesUseCase(
        private val getDictionariesUseCase: GetDictionariesUseCase
) : UseCase<GetDecisionTableDictionariesQuery, DecisionTableDictionariesResult> {

    /**
     * Builds the whole dictionaries result, with every port call it makes, and keeps only
     * decisionTable; only profileCode is forwarded, so other query fields such as locale are not
     * passed on.
     */
    override fun handle(input: GetDecisionTableDictionariesQuery): DecisionTableDictionariesResult =
            getDictionariesUseCase.handle(GetDictionaryQuery(input.profileCode)).decisionTable

}
