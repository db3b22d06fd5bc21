/*
 * Names a work session, the element ids to drop from it, and a nullable profile code.
 */
package io.oblevik.studio.app.worksession.out.port

data class RemoveElementsFromWorkSessionEvent(
  val workSessionId: Int,
  val workSessionElementIds: List<Int>,
  val profileCode: String?
)
