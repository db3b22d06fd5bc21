/*
 * Holds one search's matches in a list per element kind; each match is tagged with the searched
 * part through the SearchElement interface, which the element enums implement.
 */
package io.oblevik.studio.domain.search

/**
 * Matches of one search, grouped by the kind of element they were found in. searchReachedLimit
 * tells that the search stopped at its result cap, so the lists may be incomplete.
 */
data class SearchResult(
    val decisionTable: List<Entry>,
    val decisionTableMatrix: List<Entry>,
    val function: List<Entry>,
    val flow: List<Entry>,
    val domain: List<Entry>,
    val context: List<Entry>,
    val searchReachedLimit: Boolean
) {
    /**
     * The part of an element that was searched, e.g. a function body.
     */
    interface SearchElement {
        /**
         * The enums implementing this return their constant name, so it serves as a stable key for
         * the part.
         */
        fun elementName(): String
    }

    /**
     * location.name is the code of the element holding the match (flow codes without their prefix);
     * additionalName is a further locator inside it, when there is one.
     */
    data class Entry(
        val searchElement: SearchElement,
        val location: Location,
        val matchesCount: Int,
        val value: String?
    ) {
        /**
         * additionalName is typed Any?, so a reader must check its runtime type before using it.
         */
        data class Location(
            val name: String?,
            val additionalName: Any?
        )
    }
}
