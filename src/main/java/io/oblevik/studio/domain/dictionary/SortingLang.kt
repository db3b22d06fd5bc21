/*
 * Collation languages; ALL holds their codes "pl" and "en" in declaration order.
 */
package io.oblevik.studio.domain.dictionary

/**
 * Languages whose collation an output sort may use, by language code.
 */
enum class SortingLang(val code: String) {
    PL("pl"),
    EN("en");

    companion object {
        val ALL: List<String> = entries.map { it.code }
    }
}
