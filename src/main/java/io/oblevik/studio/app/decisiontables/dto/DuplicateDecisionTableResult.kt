/*
 * The private constructor leaves SUCCESS as the only instance; as a plain class it compares by
 * identity.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.Status

class DuplicateDecisionTableResult private constructor(
  val status: Status
) {
  companion object {
    val SUCCESS = DuplicateDecisionTableResult(Status.SUCCESS)
  }
}
