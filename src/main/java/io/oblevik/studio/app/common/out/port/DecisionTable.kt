/*
 * A decision table reduced to its numeric id and code; returned by GetDecisionTablesPort.
 */
package io.oblevik.studio.app.common.out.port

class DecisionTable(val id: Int, val code: String)
