/*
 * Carries a single flow lookup to GetFlowPort, identified by code with optional profile, head
 * flag, region and version.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.dto.GetFlowQuery

data class GetFlowEvent(
  val code: String,
  val profileCode: String?,
  val head: Boolean = false,
  val regionCode: String? = null,
  val versionNumber: String? = null,
) {
  companion object {
    /**
     * Copies all five query fields in order, so the defaults above apply only to direct
     * construction.
     */
    fun from(query: GetFlowQuery) = GetFlowEvent(query.code, query.profileCode, query.head, query.regionCode, query.versionNumber)
  }
}
