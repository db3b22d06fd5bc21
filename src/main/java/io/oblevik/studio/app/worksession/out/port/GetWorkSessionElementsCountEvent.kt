/*
 * Request for an element count, keyed by a plain Int id rather than a WorkSessionId.
 */
package io.oblevik.studio.app.worksession.out.port

data class GetWorkSessionElementsCountEvent(val id: Int)
