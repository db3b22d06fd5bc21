/*
 * Outbound port that carries out a rename and returns no result.
 */
package io.oblevik.studio.app.flow.out.port

interface RenameFlowPort {
  fun handle(event: RenameFlowEvent)
}
