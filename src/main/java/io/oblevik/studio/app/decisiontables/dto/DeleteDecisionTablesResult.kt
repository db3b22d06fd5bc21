/*
 * Wraps one Status; SUCCESS is a single shared instance holding Status.SUCCESS, as for creation.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.Status

data class DeleteDecisionTablesResult(
  val status: Status
) {
  companion object {
    val SUCCESS = DeleteDecisionTablesResult(Status.SUCCESS)
  }
}
