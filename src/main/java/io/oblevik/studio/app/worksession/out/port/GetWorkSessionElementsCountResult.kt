/*
 * Element count held as a Long, matching the Long total used in paged element results.
 */
package io.oblevik.studio.app.worksession.out.port

data class GetWorkSessionElementsCountResult(val count: Long)
