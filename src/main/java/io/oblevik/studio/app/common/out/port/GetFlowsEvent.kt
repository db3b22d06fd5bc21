/*
 * Request for GetFlowsDescriptorsPort, carrying an optional profile code; its equality uses that
 * code.
 */
package io.oblevik.studio.app.common.out.port

data class GetFlowsEvent(val profileCode: String?)
