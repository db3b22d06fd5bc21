/*
 * A flow's id and code; as a data class, its equality uses both fields.
 */
package io.oblevik.studio.app.common.out.port

data class FlowDescriptor(val id: Int, val code: String)
