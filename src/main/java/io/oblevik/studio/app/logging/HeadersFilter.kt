/*
 * Returns a copy of the headers for logging, with the Authorization value replaced and the query
 * string of each Referer value masked.
 */
package io.oblevik.studio.app.logging

import org.springframework.http.HttpHeaders

internal object HeadersFilter {
    fun filter(headers: HttpHeaders): HttpHeaders =
        HttpHeaders().apply {
            putAll(headers)
            if (containsHeader(HttpHeaders.AUTHORIZATION)) {
                put(HttpHeaders.AUTHORIZATION, listOf("****"))
            }

            if (containsHeader(HttpHeaders.REFERER)) {
                put(HttpHeaders.REFERER, headers[HttpHeaders.REFERER].refererReplace())
            }
        }

    // Masks the query string of each Referer value.
    private fun List<String>?.refererReplace(): List<String> = this?.map { "${it.substringBefore("?")}?***********" } ?: emptyList()
}
