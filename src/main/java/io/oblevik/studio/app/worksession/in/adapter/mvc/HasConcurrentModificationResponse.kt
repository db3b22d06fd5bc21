/*
 * Reduces the open sessions found for an element to one flag.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementResult

data class HasConcurrentModificationResponse(
    val editedInOtherSession: Boolean,
) {
    companion object {
        /**
         * Any returned session counts as a conflict, so a non-empty list gives true and an empty
         * list gives false.
         */
        fun from(result: List<GetOpenWorkSessionsContainingElementResult>) = HasConcurrentModificationResponse(
            editedInOtherSession = result.isNotEmpty(),
        )
    }
}
