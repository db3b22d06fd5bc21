/*
 * Carries the set of default-value action names for domain dictionaries.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

data class DomainDictionariesResponse(
    val dafaultValueActions: Set<String>
)
