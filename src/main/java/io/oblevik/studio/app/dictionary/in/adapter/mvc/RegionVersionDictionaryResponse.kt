/*
 * Describes one region version entry; description may be null.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

data class RegionVersionDictionaryResponse(
    val number: String,
    val description: String?,
    val systemActive: Boolean
)
