/*
 * Outbound contract for removing elements from a work session; it returns nothing.
 */
package io.oblevik.studio.app.worksession.out.port

interface RemoveElementsFromWorkSessionPort {
  fun handle(event: RemoveElementsFromWorkSessionEvent)
}
