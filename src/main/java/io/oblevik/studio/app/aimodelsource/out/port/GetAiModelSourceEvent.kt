/*
 * Carries a decision table's id and code to the outbound port that loads that table's AI model
 * source.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

data class GetAiModelSourceEvent(val decisionTableId: Int, val decisionTableCode: String) {
	companion object {
		/**
		 * The table's id must be set, because a null id makes the !! throw a NullPointerException.
		 */
		fun from(decisionTable: DecisionTable): GetAiModelSourceEvent {
			return GetAiModelSourceEvent(
				decisionTableId = decisionTable.id!!,
				decisionTableCode = decisionTable.code
			)
		}
	}
}
