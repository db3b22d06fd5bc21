/*
 * Picks one historical flow record by its integer id for GetHistoricalFlowPort.
 */
package io.oblevik.studio.app.flow.out.port

data class GetHistoricalFlowEvent(val id: Int)
