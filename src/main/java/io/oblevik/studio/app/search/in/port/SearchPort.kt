/*
 * Declares a phrase search and a usage lookup, each taking and returning its own wrapper type.
 */
package io.oblevik.studio.app.search.`in`.port

interface SearchPort {
    fun search(query: SearchQuery): SearchResult

    fun findUsages(query: FindUsagesQuery): FindUsagesResult
}
