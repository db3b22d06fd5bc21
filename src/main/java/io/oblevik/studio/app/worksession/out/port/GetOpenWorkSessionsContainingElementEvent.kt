/*
 * Identifies an element by its name and type, with an optional region version id.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.commons.ElementType

data class GetOpenWorkSessionsContainingElementEvent(val name: String, val type: ElementType, val regionVersionId: Int?)
