/*
 * Order directions; ALL lists their stored names in declaration order, "asc" then "desc".
 */
package io.oblevik.studio.domain.dictionary

/**
 * Order directions of an output sort, by the name stored on the sort.
 */
enum class Sorting(val sorting: String) {
    ASCENDING("asc"),
    DESCENDING("desc");

    companion object {
        val ALL: List<String> = entries.map { it.sorting }
    }
}
