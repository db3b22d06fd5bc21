/*
 * Carries a decision table's id and code to the outbound port that loads that table's AI model
 * source file.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

data class GetAiModelSourceFileEvent(val decisionTableId: Int, val decisionTableCode: String) {
	companion object {
		/**
		 * Only pass tables whose id is set, because a null id makes the !! throw a
		 * NullPointerException.
		 */
		fun from(decisionTable: DecisionTable): GetAiModelSourceFileEvent {
			return GetAiModelSourceFileEvent(
				decisionTableId = decisionTable.id!!,
				decisionTableCode = decisionTable.code
			)
		}
	}
}
