/*
 * Names an element by its name and ElementType so callers can ask whether it is being edited
 * concurrently.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.domain.commons.ElementType

data class HasConcurrentModificationRequest(
    val name: String,
    val type: ElementType,
)
