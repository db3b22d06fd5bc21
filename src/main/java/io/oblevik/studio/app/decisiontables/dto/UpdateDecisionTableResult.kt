/*
 * Wraps a Status; the shared SUCCESS instance compares equal to any result built from
 * Status.SUCCESS, being a data class.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.Status

data class UpdateDecisionTableResult(val status: Status)   {
    companion object {
        val SUCCESS = UpdateDecisionTableResult(Status.SUCCESS)
    }
}
