/*
 * Request for GetDecisionTablesPort, carrying an optional profile code to query by.
 */
package io.oblevik.studio.app.common.out.port

class GetDecisionTablesEvent(val profileCode: String?)
