/*
 * Declares one synchronous call that turns a search query into its result.
 */
package io.oblevik.studio.app.search.out.port

interface SearchExternalPort {
    fun search(query: SearchExternalQuery): SearchExternalResult
}
