/*
 * Batch of imported flows for a profile; unauthorized profile codes default to an empty set and
 * may contain null.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.usecase.import_.ImportedFlow

data class ImportFlowsEvent(
  val flows: List<ImportedFlow>,
  val profileCode: String?,
  val unauthorizedProfileCodes: Set<String?> = emptySet(),
)
