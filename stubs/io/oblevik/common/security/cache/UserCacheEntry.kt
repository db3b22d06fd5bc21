// Stand-in for the common security library's UserCacheEntry (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.cache

/**
 * What is cached for a signed-in user: the rights granted and the user's preferences by code.
 */
class UserCacheEntry {
    private val grantedRights = LinkedHashSet<String>()

    val rights: Set<String>
        get() = grantedRights

    val preferences: MutableMap<String, String> = LinkedHashMap()

    fun addRight(right: String) {
        grantedRights.add(right)
    }
}
