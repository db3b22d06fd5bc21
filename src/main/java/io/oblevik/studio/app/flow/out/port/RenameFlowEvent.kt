/*
 * Asks for the flow with oldCode in the given profile to be renamed to newCode.
 */
package io.oblevik.studio.app.flow.out.port

data class RenameFlowEvent(val oldCode: String, val newCode: String, val profileCode: String?)
