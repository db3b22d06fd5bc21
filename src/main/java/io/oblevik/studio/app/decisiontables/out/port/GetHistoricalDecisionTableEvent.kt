/*
 * Selects a historical table by numeric id alone; as a data class, it compares by value.
 */
package io.oblevik.studio.app.decisiontables.out.port

data class GetHistoricalDecisionTableEvent(
    val id: Int
)
