/*
 * Wraps the status of an element removal, using the Status type from the app common package.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.app.common.Status

class RemoveElementsFromWorkSessionResult(val status: Status) {
    companion object {
        /**
         * Shared instance for the success case, which can be reused because status is read-only.
         */
        val SUCCESS = RemoveElementsFromWorkSessionResult(Status.SUCCESS)
    }
}
