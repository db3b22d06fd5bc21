/*
 * Wraps a Status; SUCCESS is one shared instance, which still equals any new result built from
 * Status.SUCCESS.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.Status

data class RenameDecisionTableResult(val status: Status) {
    companion object {
        val SUCCESS = RenameDecisionTableResult(Status.SUCCESS)
    }
}
