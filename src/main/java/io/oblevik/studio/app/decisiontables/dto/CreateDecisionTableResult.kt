/*
 * Wraps one Status; SUCCESS is a single shared instance holding Status.SUCCESS.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.Status

data class CreateDecisionTableResult(
  val status: Status
) {
  companion object {
    val SUCCESS = CreateDecisionTableResult(Status.SUCCESS)
  }
}
