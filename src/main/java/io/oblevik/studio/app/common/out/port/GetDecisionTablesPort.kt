/*
 * Outbound port that returns the decision tables for a GetDecisionTablesEvent request.
 */
package io.oblevik.studio.app.common.out.port

interface GetDecisionTablesPort {
    fun handle(event: GetDecisionTablesEvent): List<DecisionTable>
}
