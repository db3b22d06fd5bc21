/*
 * Names a decision table and one of its history events, to select an earlier AI model source.
 */
package io.oblevik.studio.app.aimodelsource.out.port

data class GetHistoricalAiModelSourceEvent(val decisionTableId: Int, val decisionTableHistoryEventId: Int)
